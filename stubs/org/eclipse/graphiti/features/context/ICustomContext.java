// Stand-in for Graphiti's ICustomContext.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public interface ICustomContext extends IContext {
	PictogramElement[] getPictogramElements();

	/** The element under the pointer inside the selected one, null when not known. */
	PictogramElement getInnerPictogramElement();
}
