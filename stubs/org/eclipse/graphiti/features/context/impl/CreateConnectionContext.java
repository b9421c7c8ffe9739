// Stand-in for Graphiti's CreateConnectionContext.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.*;
import org.eclipse.graphiti.mm.pictograms.*;

public class CreateConnectionContext implements ICreateConnectionContext {
	private Anchor sourceAnchor, targetAnchor;
	private PictogramElement sourcePictogramElement;
	private ILocation targetLocation;

	public void setSourceAnchor(final Anchor anchor) { sourceAnchor = anchor; }


	public void setTargetAnchor(final Anchor anchor) { targetAnchor = anchor; }

	public void setSourcePictogramElement(final PictogramElement element) { sourcePictogramElement = element; }

	public void setTargetLocation(final ILocation location) { targetLocation = location; }

	@Override
	public Anchor getSourceAnchor() { return sourceAnchor; }

	@Override
	public Anchor getTargetAnchor() { return targetAnchor; }

	@Override
	public PictogramElement getSourcePictogramElement() { return sourcePictogramElement; }

	@Override
	public ILocation getTargetLocation() { return targetLocation; }
}
