// Stand-in for Graphiti's ICustomContext.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public interface ICustomContext extends IContext {
	PictogramElement[] getPictogramElements();
}
