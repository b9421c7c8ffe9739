// Stand-in for Graphiti's RoundedRectangle.
package org.eclipse.graphiti.mm.algorithms;

import org.eclipse.graphiti.mm.MmPackage;

public interface RoundedRectangle extends GraphicsAlgorithm {
	default int getCornerWidth() { return MmPackage.get(this, "cornerWidth"); }
	default void setCornerWidth(final int value) { MmPackage.set(this, "cornerWidth", value); }
	default int getCornerHeight() { return MmPackage.get(this, "cornerHeight"); }
	default void setCornerHeight(final int value) { MmPackage.set(this, "cornerHeight", value); }
}
