// Stand-in for Graphiti's AbstractUpdateFeature.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.IUpdateContext;

public abstract class AbstractUpdateFeature extends AbstractFeature implements IUpdateFeature {
	protected AbstractUpdateFeature(final IFeatureProvider fp) { super(fp); }

	@Override
	public boolean canExecute(final IContext context) {
		return context instanceof IUpdateContext update && canUpdate(update);
	}

	@Override
	public void execute(final IContext context) { update((IUpdateContext) context); }
}
