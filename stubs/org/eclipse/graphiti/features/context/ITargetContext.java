// Stand-in for Graphiti's ITargetContext.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.pictograms.ContainerShape;

public interface ITargetContext extends IContext {
	ContainerShape getTargetContainer();
}
