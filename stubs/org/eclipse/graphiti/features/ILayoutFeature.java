// Stand-in for Graphiti's ILayoutFeature.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.ILayoutContext;

public interface ILayoutFeature extends IFeature {
	boolean canLayout(ILayoutContext context);

	/** True when the layout changed something. */
	boolean layout(ILayoutContext context);
}
