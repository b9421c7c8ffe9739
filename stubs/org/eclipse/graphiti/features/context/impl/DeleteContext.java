// Stand-in for Graphiti's DeleteContext.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IDeleteContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class DeleteContext extends PictogramElementContext implements IDeleteContext {
	public DeleteContext(final PictogramElement pictogramElement) { super(pictogramElement); }
}
