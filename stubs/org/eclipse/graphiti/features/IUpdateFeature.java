// Stand-in for Graphiti's IUpdateFeature.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.IUpdateContext;

/**
 * Unlike Graphiti's IUpdateFeature, this stub does not extend IFeature.
 */
public interface IUpdateFeature {
	boolean canUpdate(IUpdateContext context);
	IReason updateNeeded(IUpdateContext context);
	boolean update(IUpdateContext context);
}
