// Stand-in for Graphiti's PictogramElement.
package org.eclipse.graphiti.mm.pictograms;

import static org.eclipse.graphiti.mm.MmPackage.*;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;

public interface PictogramElement extends EObject {
	default GraphicsAlgorithm getGraphicsAlgorithm() { return get(this, "graphicsAlgorithm"); }
	default void setGraphicsAlgorithm(final GraphicsAlgorithm value) { set(this, "graphicsAlgorithm", value); }
	default PictogramLink getLink() { return get(this, "link"); }
	default void setLink(final PictogramLink value) { set(this, "link", value); }
	default boolean isActive() { return get(this, "active"); }
	default void setActive(final boolean value) { set(this, "active", value); }
}
