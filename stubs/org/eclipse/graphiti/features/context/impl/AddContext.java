// Stand-in for Graphiti's AddContext.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.IAreaContext;
import org.eclipse.graphiti.features.context.ITargetContext;
import org.eclipse.graphiti.mm.pictograms.Connection;

public class AddContext extends AreaContext implements IAddContext {
	private Object newObject;
	private Connection targetConnection;

	public AddContext() {}

	/** Takes the area's location and size, and its target container when it has one. */
	public AddContext(final IAreaContext area, final Object newObject) {
		setLocation(area.getX(), area.getY());
		setSize(area.getWidth(), area.getHeight());
		if (area instanceof ITargetContext target) setTargetContainer(target.getTargetContainer());
		this.newObject = newObject;
	}

	public void setNewObject(final Object newObject) { this.newObject = newObject; }

	public void setTargetConnection(final Connection targetConnection) { this.targetConnection = targetConnection; }

	@Override
	public Object getNewObject() { return newObject; }

	@Override
	public Connection getTargetConnection() { return targetConnection; }
}
