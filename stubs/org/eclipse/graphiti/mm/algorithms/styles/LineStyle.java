// Stand-in for Graphiti's LineStyle.
package org.eclipse.graphiti.mm.algorithms.styles;

import org.eclipse.graphiti.mm.MmPackage;

public enum LineStyle implements MmPackage.Literal {
	SOLID, DASH, DOT, DASHDOT
}
