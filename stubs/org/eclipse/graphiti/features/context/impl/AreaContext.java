// Stand-in for Graphiti's AreaContext.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IAreaContext;
import org.eclipse.graphiti.features.context.ITargetContext;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;

/** Location, size and target container shared by the add and create contexts. */
public class AreaContext implements IAreaContext, ITargetContext {
	private int x, y, width, height;
	private ContainerShape targetContainer;

	public void setLocation(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	public void setTargetContainer(final ContainerShape targetContainer) { this.targetContainer = targetContainer; }

	@Override
	public int getX() { return x; }

	@Override
	public int getY() { return y; }

	@Override
	public int getWidth() { return width; }

	@Override
	public int getHeight() { return height; }

	@Override
	public ContainerShape getTargetContainer() { return targetContainer; }
}
