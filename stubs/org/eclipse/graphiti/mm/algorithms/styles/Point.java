// Stand-in for Graphiti's Point.
package org.eclipse.graphiti.mm.algorithms.styles;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.MmPackage;

public interface Point extends EObject {
	default int getX() { return MmPackage.get(this, "x"); }
	default void setX(final int value) { MmPackage.set(this, "x", value); }
	default int getY() { return MmPackage.get(this, "y"); }
	default void setY(final int value) { MmPackage.set(this, "y", value); }
}
