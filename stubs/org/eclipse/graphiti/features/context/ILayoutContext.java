// Stand-in for Graphiti's ILayoutContext.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public interface ILayoutContext {
	PictogramElement getPictogramElement();
}
