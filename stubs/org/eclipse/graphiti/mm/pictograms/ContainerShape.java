// Stand-in for Graphiti's ContainerShape.
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.MmPackage;

public interface ContainerShape extends Shape {
	default EList<Shape> getChildren() { return MmPackage.get(this, "children"); }
}
