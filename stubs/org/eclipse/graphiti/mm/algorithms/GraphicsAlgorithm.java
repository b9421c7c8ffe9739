// Stand-in for Graphiti's GraphicsAlgorithm.
package org.eclipse.graphiti.mm.algorithms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.MmPackage;
import org.eclipse.graphiti.mm.algorithms.styles.Color;
import org.eclipse.graphiti.mm.algorithms.styles.LineStyle;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

/**
 * The drawing of a pictogram element, or of a part of a parent algorithm. Colours are references to the
 * diagram's colours; the style values are null until set.
 */
public interface GraphicsAlgorithm extends EObject {
	default int getX() { return MmPackage.get(this, "x"); }
	default void setX(final int value) { MmPackage.set(this, "x", value); }
	default int getY() { return MmPackage.get(this, "y"); }
	default void setY(final int value) { MmPackage.set(this, "y", value); }
	default int getWidth() { return MmPackage.get(this, "width"); }
	default void setWidth(final int value) { MmPackage.set(this, "width", value); }
	default int getHeight() { return MmPackage.get(this, "height"); }
	default void setHeight(final int value) { MmPackage.set(this, "height", value); }
	default Color getForeground() { return MmPackage.get(this, "foreground"); }
	default void setForeground(final Color value) { MmPackage.set(this, "foreground", value); }
	default Color getBackground() { return MmPackage.get(this, "background"); }
	default void setBackground(final Color value) { MmPackage.set(this, "background", value); }
	default Integer getLineWidth() { return MmPackage.get(this, "lineWidth"); }
	default void setLineWidth(final Integer value) { MmPackage.set(this, "lineWidth", value); }
	default LineStyle getLineStyle() { return MmPackage.get(this, "lineStyle"); }
	default void setLineStyle(final LineStyle value) { MmPackage.set(this, "lineStyle", value); }
	default Boolean getLineVisible() { return MmPackage.get(this, "lineVisible"); }
	default void setLineVisible(final Boolean value) { MmPackage.set(this, "lineVisible", value); }
	default Boolean getFilled() { return MmPackage.get(this, "filled"); }
	default void setFilled(final Boolean value) { MmPackage.set(this, "filled", value); }
	default Double getTransparency() { return MmPackage.get(this, "transparency"); }
	default void setTransparency(final Double value) { MmPackage.set(this, "transparency", value); }
	default EList<GraphicsAlgorithm> getGraphicsAlgorithmChildren() {
		return MmPackage.get(this, "graphicsAlgorithmChildren");
	}
	default GraphicsAlgorithm getParentGraphicsAlgorithm() { return MmPackage.get(this, "parentGraphicsAlgorithm"); }
	default PictogramElement getPictogramElement() { return MmPackage.get(this, "pictogramElement"); }
}
