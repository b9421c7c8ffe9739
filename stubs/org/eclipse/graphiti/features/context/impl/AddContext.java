// Stand-in for Graphiti's AddContext.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IAddContext;

public class AddContext extends CreateContext implements IAddContext {
	private Object newObject;

	public AddContext() {}

	public AddContext(final CreateContext area, final Object newObject) {
		setLocation(area.getX(), area.getY());
		setTargetContainer(area.getTargetContainer());
		this.newObject = newObject;
	}

	public void setNewObject(final Object newObject) { this.newObject = newObject; }

	@Override
	public Object getNewObject() { return newObject; }
}
