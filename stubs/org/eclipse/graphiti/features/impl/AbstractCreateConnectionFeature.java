// Stand-in for Graphiti's AbstractCreateConnectionFeature.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.*;
import org.eclipse.graphiti.features.context.*;

public abstract class AbstractCreateConnectionFeature extends AbstractFeature implements ICreateConnectionFeature {
	private final String name, description;

	protected AbstractCreateConnectionFeature(final IFeatureProvider fp, final String name, final String description) {
		super(fp);
		this.name = name;
		this.description = description;
	}

	@Override
	public boolean canExecute(final IContext context) { return context instanceof final ICreateConnectionContext c && canCreate(c); }

	@Override
	public void execute(final IContext context) { create((ICreateConnectionContext) context); }

	@Override
	public String getName() { return name; }

	@Override
	public String getDescription() { return description; }

	@Override
	public String getCreateName() { return name; }

	@Override
	public String getCreateDescription() { return description; }

	@Override
	public String getCreateImageId() { return null; }
}
