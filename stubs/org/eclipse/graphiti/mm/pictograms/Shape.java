// Stand-in for Graphiti's Shape.
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.graphiti.mm.MmPackage;

public interface Shape extends AnchorContainer {
	default ContainerShape getContainer() { return MmPackage.get(this, "container"); }
}
