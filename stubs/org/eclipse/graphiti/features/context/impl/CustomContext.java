// Stand-in for Graphiti's CustomContext.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class CustomContext implements ICustomContext {
	private final PictogramElement[] pictogramElements;

	public CustomContext(final PictogramElement[] pictogramElements) { this.pictogramElements = pictogramElements; }

	@Override
	public PictogramElement[] getPictogramElements() { return pictogramElements; }
}
