// Stand-in for Graphiti's Orientation.
package org.eclipse.graphiti.mm.algorithms.styles;

import org.eclipse.emf.common.util.Enumerator;

/** The values of the Orientation EEnum of graphiti.ecore (literal = name, value = ordinal). */
public enum Orientation implements Enumerator {
	ALIGNMENT_LEFT, ALIGNMENT_RIGHT, ALIGNMENT_CENTER, ALIGNMENT_TOP, ALIGNMENT_BOTTOM, ALIGNMENT_MIDDLE;

	@Override
	public int getValue() { return ordinal(); }

	@Override
	public String getName() { return name(); }

	@Override
	public String getLiteral() { return name(); }
}
