// Stand-in for Graphiti's IAddConnectionContext.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.pictograms.Anchor;

public interface IAddConnectionContext extends IAddContext {
	Anchor getSourceAnchor();
	Anchor getTargetAnchor();
}
