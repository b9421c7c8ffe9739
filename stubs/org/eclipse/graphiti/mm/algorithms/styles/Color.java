// Stand-in for Graphiti's Color.
package org.eclipse.graphiti.mm.algorithms.styles;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.MmPackage;

public interface Color extends EObject {
	default int getRed() { return MmPackage.get(this, "red"); }
	default void setRed(final int value) { MmPackage.set(this, "red", value); }
	default int getGreen() { return MmPackage.get(this, "green"); }
	default void setGreen(final int value) { MmPackage.set(this, "green", value); }
	default int getBlue() { return MmPackage.get(this, "blue"); }
	default void setBlue(final int value) { MmPackage.set(this, "blue", value); }
}
