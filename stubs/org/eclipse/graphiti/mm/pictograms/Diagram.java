// Stand-in for Graphiti's Diagram.
package org.eclipse.graphiti.mm.pictograms;

import static org.eclipse.graphiti.mm.MmPackage.*;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.algorithms.styles.*;

/**
 * Lacks Graphiti's getDiagramTypeId and isSnapToGrid accessors.
 */
public interface Diagram extends ContainerShape {
	default String getName() { return get(this, "name"); }
	default void setName(final String value) { set(this, "name", value); }
	default EList<Connection> getConnections() { return get(this, "connections"); }
	default EList<Color> getColors() { return get(this, "colors"); }
	default EList<Font> getFonts() { return get(this, "fonts"); }
}
