// Stand-in for Graphiti's AbstractAddFeature.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.IContext;

public abstract class AbstractAddFeature extends AbstractFeature implements IAddFeature {
	protected AbstractAddFeature(final IFeatureProvider fp) { super(fp); }

	@Override
	public boolean canExecute(final IContext context) { return context instanceof IAddContext add && canAdd(add); }

	@Override
	public void execute(final IContext context) { add((IAddContext) context); }
}
