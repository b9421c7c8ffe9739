// Stand-in for Graphiti's IDeleteContext.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public interface IDeleteContext {
	PictogramElement getPictogramElement();
}
