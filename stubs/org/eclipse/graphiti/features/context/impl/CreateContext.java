// Stand-in for Graphiti's CreateContext.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.mm.pictograms.ContainerShape;

public class CreateContext {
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

	public int getX() { return x; }

	public int getY() { return y; }

	public int getWidth() { return width; }

	public int getHeight() { return height; }

	public ContainerShape getTargetContainer() { return targetContainer; }
}
