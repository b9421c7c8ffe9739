// Stand-in for Graphiti's RoundedRectangle.
package org.eclipse.graphiti.mm.algorithms;

import static org.eclipse.graphiti.mm.MmPackage.*;

/**
 * Only setters here; Graphiti's RoundedRectangle also has getters for both corner sizes.
 */
public interface RoundedRectangle extends GraphicsAlgorithm {
	default void setCornerWidth(final int value) { set(this, "cornerWidth", value); }
	default void setCornerHeight(final int value) { set(this, "cornerHeight", value); }
}
