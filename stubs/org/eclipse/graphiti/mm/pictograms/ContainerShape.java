// Stand-in for Graphiti's ContainerShape.
package org.eclipse.graphiti.mm.pictograms;

import static org.eclipse.graphiti.mm.MmPackage.*;

import org.eclipse.emf.common.util.EList;

public interface ContainerShape extends Shape {
	default EList<Shape> getChildren() { return get(this, "children"); }
}
