// Stand-in for Graphiti's AbstractLayoutFeature.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.ILayoutFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ILayoutContext;

public abstract class AbstractLayoutFeature extends AbstractFeature implements ILayoutFeature {
	protected AbstractLayoutFeature(final IFeatureProvider fp) { super(fp); }

	@Override
	public boolean canExecute(final IContext context) {
		return context instanceof ILayoutContext layout && canLayout(layout);
	}

	@Override
	public void execute(final IContext context) { layout((ILayoutContext) context); }
}
