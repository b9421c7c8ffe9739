// Stand-in for Graphiti's IAddContext.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.pictograms.Connection;

/** Asks to draw an existing business object. */
public interface IAddContext extends IAreaContext, ITargetContext {
	Object getNewObject();

	Connection getTargetConnection();
}
