// Stand-in for Graphiti's AbstractText.
package org.eclipse.graphiti.mm.algorithms;

import org.eclipse.graphiti.mm.MmPackage;
import org.eclipse.graphiti.mm.algorithms.styles.Font;
import org.eclipse.graphiti.mm.algorithms.styles.Orientation;

public interface AbstractText extends GraphicsAlgorithm {
	default String getValue() { return MmPackage.get(this, "value"); }
	default void setValue(final String value) { MmPackage.set(this, "value", value); }
	default Font getFont() { return MmPackage.get(this, "font"); }
	default void setFont(final Font value) { MmPackage.set(this, "font", value); }
	default Orientation getHorizontalAlignment() { return MmPackage.get(this, "horizontalAlignment"); }
	default void setHorizontalAlignment(final Orientation value) { MmPackage.set(this, "horizontalAlignment", value); }
	default Orientation getVerticalAlignment() { return MmPackage.get(this, "verticalAlignment"); }
	default void setVerticalAlignment(final Orientation value) { MmPackage.set(this, "verticalAlignment", value); }
	default Double getRotation() { return MmPackage.get(this, "rotation"); }
	default void setRotation(final Double value) { MmPackage.set(this, "rotation", value); }
}
