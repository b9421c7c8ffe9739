// Stand-in for Graphiti's ConnectionDecorator.
package org.eclipse.graphiti.mm.pictograms;

import static org.eclipse.graphiti.mm.MmPackage.*;

public interface ConnectionDecorator extends Shape {
	default boolean isLocationRelative() { return get(this, "locationRelative"); }
	default void setLocationRelative(final boolean value) { set(this, "locationRelative", value); }
	default double getLocation() { return get(this, "location"); }
	default void setLocation(final double value) { set(this, "location", value); }
}
