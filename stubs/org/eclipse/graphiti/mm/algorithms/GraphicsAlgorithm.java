// Stand-in for Graphiti's GraphicsAlgorithm.
package org.eclipse.graphiti.mm.algorithms;

import static org.eclipse.graphiti.mm.MmPackage.*;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.algorithms.styles.*;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

/**
 * Unlike Graphiti's GraphicsAlgorithm, this stub has no style support and no getters for
 * parentGraphicsAlgorithm or pictogramElement, though SPEC defines both features.
 */
public interface GraphicsAlgorithm extends EObject {
	default int getX() { return get(this, "x"); }
	default void setX(final int value) { set(this, "x", value); }
	default int getY() { return get(this, "y"); }
	default void setY(final int value) { set(this, "y", value); }
	default int getWidth() { return get(this, "width"); }
	default void setWidth(final int value) { set(this, "width", value); }
	default int getHeight() { return get(this, "height"); }
	default void setHeight(final int value) { set(this, "height", value); }
	default Color getForeground() { return get(this, "foreground"); }
	default void setForeground(final Color value) { set(this, "foreground", value); }
	default Color getBackground() { return get(this, "background"); }
	default void setBackground(final Color value) { set(this, "background", value); }
	default Integer getLineWidth() { return get(this, "lineWidth"); }
	default void setLineWidth(final Integer value) { set(this, "lineWidth", value); }
	default LineStyle getLineStyle() { return get(this, "lineStyle"); }
	default void setLineStyle(final LineStyle value) { set(this, "lineStyle", value); }
	default Boolean getLineVisible() { return get(this, "lineVisible"); }
	default void setLineVisible(final Boolean value) { set(this, "lineVisible", value); }
	default Boolean getFilled() { return get(this, "filled"); }
	default void setFilled(final Boolean value) { set(this, "filled", value); }
	default Double getTransparency() { return get(this, "transparency"); }
	default void setTransparency(final Double value) { set(this, "transparency", value); }
	default EList<GraphicsAlgorithm> getGraphicsAlgorithmChildren() { return get(this, "graphicsAlgorithmChildren"); }
}
