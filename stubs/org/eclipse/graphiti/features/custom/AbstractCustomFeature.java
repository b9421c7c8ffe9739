// Stand-in for Graphiti's AbstractCustomFeature.
package org.eclipse.graphiti.features.custom;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.*;
import org.eclipse.graphiti.features.impl.AbstractFeature;

public abstract class AbstractCustomFeature extends AbstractFeature implements ICustomFeature {
	protected AbstractCustomFeature(final IFeatureProvider fp) { super(fp); }

	@Override
	public boolean canExecute(final ICustomContext context) { return true; }

	@Override
	public boolean canExecute(final IContext context) { return context instanceof final ICustomContext c && canExecute(c); }

	@Override
	public void execute(final IContext context) { execute((ICustomContext) context); }
}
