// Stand-in for Graphiti's ILayoutFeature.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.ILayoutContext;

/**
 * Unlike Graphiti's ILayoutFeature, this stub does not extend IFeature.
 */
public interface ILayoutFeature {
	boolean canLayout(ILayoutContext context);
	boolean layout(ILayoutContext context);
}
