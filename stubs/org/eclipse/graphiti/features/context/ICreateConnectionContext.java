// Stand-in for Graphiti's ICreateConnectionContext.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

/** A connection drawn with a palette tool: its ends, and where the pointer was pressed and released. */
public interface ICreateConnectionContext extends IContext {
	Anchor getSourceAnchor();

	Anchor getTargetAnchor();

	PictogramElement getSourcePictogramElement();

	PictogramElement getTargetPictogramElement();

	ILocation getSourceLocation();

	ILocation getTargetLocation();
}
