// Stand-in for Graphiti's CreateContext.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.mm.pictograms.ContainerShape;

/**
 * No width or height here, unlike Graphiti's CreateContext.
 */
public class CreateContext {
	private int x, y;
	private ContainerShape targetContainer;

	public void setLocation(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	public void setTargetContainer(final ContainerShape targetContainer) { this.targetContainer = targetContainer; }

	public int getX() { return x; }

	public int getY() { return y; }

	public ContainerShape getTargetContainer() { return targetContainer; }
}
