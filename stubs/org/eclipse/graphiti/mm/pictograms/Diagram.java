// Stand-in for Graphiti's Diagram.
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.MmPackage;
import org.eclipse.graphiti.mm.algorithms.styles.Color;
import org.eclipse.graphiti.mm.algorithms.styles.Font;

/** The root shape; it also contains the connections and the colours and fonts its algorithms use. */
public interface Diagram extends ContainerShape {
	default String getName() { return MmPackage.get(this, "name"); }
	default void setName(final String value) { MmPackage.set(this, "name", value); }
	default String getDiagramTypeId() { return MmPackage.get(this, "diagramTypeId"); }
	default void setDiagramTypeId(final String value) { MmPackage.set(this, "diagramTypeId", value); }
	default boolean isSnapToGrid() { return MmPackage.get(this, "snapToGrid"); }
	default void setSnapToGrid(final boolean value) { MmPackage.set(this, "snapToGrid", value); }
	default EList<Connection> getConnections() { return MmPackage.get(this, "connections"); }
	default EList<Color> getColors() { return MmPackage.get(this, "colors"); }
	default EList<Font> getFonts() { return MmPackage.get(this, "fonts"); }
}
