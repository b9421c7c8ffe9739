// Stand-in for Graphiti's ConnectionDecorator.
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.graphiti.mm.MmPackage;

/** A shape placed along its connection: location is a fraction of the length when relative. */
public interface ConnectionDecorator extends Shape {
	default boolean isLocationRelative() { return MmPackage.get(this, "locationRelative"); }
	default void setLocationRelative(final boolean value) { MmPackage.set(this, "locationRelative", value); }
	default double getLocation() { return MmPackage.get(this, "location"); }
	default void setLocation(final double value) { MmPackage.set(this, "location", value); }
	default Connection getConnection() { return MmPackage.get(this, "connection"); }
}
