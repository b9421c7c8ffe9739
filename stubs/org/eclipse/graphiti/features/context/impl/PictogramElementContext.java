// Stand-in for Graphiti's PictogramElementContext.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IPictogramElementContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

/** Base of the contexts about one element (update, layout, delete). */
public class PictogramElementContext implements IPictogramElementContext {
	private final PictogramElement pictogramElement;

	public PictogramElementContext(final PictogramElement pictogramElement) { this.pictogramElement = pictogramElement; }

	@Override
	public PictogramElement getPictogramElement() { return pictogramElement; }
}
