// Stand-in for Graphiti's Point.
package org.eclipse.graphiti.mm.algorithms.styles;

import static org.eclipse.graphiti.mm.MmPackage.*;

import org.eclipse.emf.ecore.EObject;

public interface Point extends EObject {
	default int getX() { return get(this, "x"); }
	default void setX(final int value) { set(this, "x", value); }
	default int getY() { return get(this, "y"); }
	default void setY(final int value) { set(this, "y", value); }
}
