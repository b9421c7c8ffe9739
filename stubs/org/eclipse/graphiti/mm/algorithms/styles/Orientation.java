// Stand-in for Graphiti's Orientation.
package org.eclipse.graphiti.mm.algorithms.styles;

import org.eclipse.graphiti.mm.MmPackage;

/**
 * Lacks Graphiti's UNSPECIFIED constant.
 */
public enum Orientation implements MmPackage.Literal {
	ALIGNMENT_LEFT, ALIGNMENT_RIGHT, ALIGNMENT_CENTER, ALIGNMENT_TOP, ALIGNMENT_BOTTOM, ALIGNMENT_MIDDLE
}
