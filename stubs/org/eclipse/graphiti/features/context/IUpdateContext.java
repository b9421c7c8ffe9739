// Stand-in for Graphiti's IUpdateContext.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public interface IUpdateContext {
	PictogramElement getPictogramElement();
}
