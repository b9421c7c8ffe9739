// Stand-in for Graphiti's Color.
package org.eclipse.graphiti.mm.algorithms.styles;

import static org.eclipse.graphiti.mm.MmPackage.*;

import org.eclipse.emf.ecore.EObject;

public interface Color extends EObject {
	default int getRed() { return get(this, "red"); }
	default void setRed(final int value) { set(this, "red", value); }
	default int getGreen() { return get(this, "green"); }
	default void setGreen(final int value) { set(this, "green", value); }
	default int getBlue() { return get(this, "blue"); }
	default void setBlue(final int value) { set(this, "blue", value); }
}
