// Stand-in for Graphiti's AbstractFeature.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.ILayoutFeature;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.impl.LayoutContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.platform.IDiagramBehavior;

public abstract class AbstractFeature implements IFeature {
	private final IFeatureProvider featureProvider;

	protected AbstractFeature(final IFeatureProvider featureProvider) { this.featureProvider = featureProvider; }

	@Override
	public IFeatureProvider getFeatureProvider() { return featureProvider; }

	protected Diagram getDiagram() { return featureProvider.getDiagramTypeProvider().getDiagram(); }

	protected IDiagramBehavior getDiagramBehavior() { return featureProvider.getDiagramTypeProvider().getDiagramBehavior(); }

	protected Object getBusinessObjectForPictogramElement(final PictogramElement element) {
		return featureProvider.getBusinessObjectForPictogramElement(element);
	}

	protected void link(final PictogramElement element, final Object businessObject) {
		featureProvider.link(element, businessObject);
	}

	/** Runs the provider's update feature for the element when it can update it. */
	protected void updatePictogramElement(final PictogramElement element) {
		final UpdateContext context = new UpdateContext(element);
		final IUpdateFeature feature = featureProvider.getUpdateFeature(context);
		if (feature != null && feature.canUpdate(context)) feature.update(context);
	}

	/** Runs the provider's layout feature for the element when it can lay it out. */
	protected void layoutPictogramElement(final PictogramElement element) {
		final LayoutContext context = new LayoutContext(element);
		final ILayoutFeature feature = featureProvider.getLayoutFeature(context);
		if (feature != null && feature.canLayout(context)) feature.layout(context);
	}

	@Override
	public boolean hasDoneChanges() { return true; }

	@Override
	public String getName() { return getClass().getSimpleName(); }

	@Override
	public String getDescription() { return getName(); }
}
