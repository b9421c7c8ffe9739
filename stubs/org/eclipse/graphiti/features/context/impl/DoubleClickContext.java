// Stand-in for Graphiti's DoubleClickContext.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IDoubleClickContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class DoubleClickContext extends CustomContext implements IDoubleClickContext {
	public DoubleClickContext(final PictogramElement element) { super(new PictogramElement[] { element }); }
}
