// Stand-in for Graphiti's PictogramElement.
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.MmPackage;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;

public interface PictogramElement extends EObject {
	default GraphicsAlgorithm getGraphicsAlgorithm() { return MmPackage.get(this, "graphicsAlgorithm"); }
	default void setGraphicsAlgorithm(final GraphicsAlgorithm value) { MmPackage.set(this, "graphicsAlgorithm", value); }
	/** The link to the business objects, null when none was made. */
	default PictogramLink getLink() { return MmPackage.get(this, "link"); }
	default void setLink(final PictogramLink value) { MmPackage.set(this, "link", value); }
	default boolean isActive() { return MmPackage.get(this, "active"); }
	default void setActive(final boolean value) { MmPackage.set(this, "active", value); }
	default boolean isVisible() { return MmPackage.get(this, "visible"); }
	default void setVisible(final boolean value) { MmPackage.set(this, "visible", value); }
}
