// Stand-in for Graphiti's IAddContext.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.pictograms.ContainerShape;

public interface IAddContext {
	Object getNewObject();
	ContainerShape getTargetContainer();
	int getX();
	int getY();
}
