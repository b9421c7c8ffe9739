// Stand-in for Graphiti's AbstractText.
package org.eclipse.graphiti.mm.algorithms;

import static org.eclipse.graphiti.mm.MmPackage.*;

import org.eclipse.graphiti.mm.algorithms.styles.*;

public interface AbstractText extends GraphicsAlgorithm {
	default String getValue() { return get(this, "value"); }
	default void setValue(final String value) { set(this, "value", value); }
	default Font getFont() { return get(this, "font"); }
	default void setFont(final Font value) { set(this, "font", value); }
	default Orientation getHorizontalAlignment() { return get(this, "horizontalAlignment"); }
	default void setHorizontalAlignment(final Orientation value) { set(this, "horizontalAlignment", value); }
	default Orientation getVerticalAlignment() { return get(this, "verticalAlignment"); }
	default void setVerticalAlignment(final Orientation value) { set(this, "verticalAlignment", value); }
	default Double getRotation() { return get(this, "rotation"); }
	default void setRotation(final Double value) { set(this, "rotation", value); }
}
