// Stand-in for Graphiti's DoubleClickContext.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IDoubleClickContext;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class DoubleClickContext extends CustomContext implements IDoubleClickContext {
	private final GraphicsAlgorithm innerGraphicsAlgorithm;

	public DoubleClickContext(final PictogramElement element) { this(element, null, null); }

	/** The clicked element, and the inner element and algorithm under the pointer (may be null). */
	public DoubleClickContext(final PictogramElement element, final PictogramElement innerElement,
			final GraphicsAlgorithm innerGraphicsAlgorithm) {
		super(new PictogramElement[] { element });
		setInnerPictogramElement(innerElement);
		this.innerGraphicsAlgorithm = innerGraphicsAlgorithm;
	}

	@Override
	public GraphicsAlgorithm getInnerGraphicsAlgorithm() { return innerGraphicsAlgorithm; }
}
