// Stand-in for Graphiti's LineStyle.
package org.eclipse.graphiti.mm.algorithms.styles;

import org.eclipse.emf.common.util.Enumerator;

/** The values of the LineStyle EEnum of graphiti.ecore (literal = name, value = ordinal). */
public enum LineStyle implements Enumerator {
	SOLID, DASH, DOT, DASHDOT;

	@Override
	public int getValue() { return ordinal(); }

	@Override
	public String getName() { return name(); }

	@Override
	public String getLiteral() { return name(); }
}
