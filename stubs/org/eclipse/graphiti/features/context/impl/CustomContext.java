// Stand-in for Graphiti's CustomContext.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class CustomContext implements ICustomContext {
	private PictogramElement[] pictogramElements;
	private PictogramElement innerPictogramElement;

	public CustomContext() { this(new PictogramElement[0]); }

	public CustomContext(final PictogramElement[] pictogramElements) { this.pictogramElements = pictogramElements; }

	public void setPictogramElements(final PictogramElement[] elements) { pictogramElements = elements; }

	public void setInnerPictogramElement(final PictogramElement element) { innerPictogramElement = element; }

	@Override
	public PictogramElement[] getPictogramElements() { return pictogramElements; }

	@Override
	public PictogramElement getInnerPictogramElement() { return innerPictogramElement; }
}
