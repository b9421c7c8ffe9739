// Stand-in for Graphiti's AbstractFeature.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.*;
import org.eclipse.graphiti.features.context.*;
import org.eclipse.graphiti.mm.pictograms.*;

public abstract class AbstractFeature {
	private final IFeatureProvider featureProvider;

	protected AbstractFeature(final IFeatureProvider featureProvider) { this.featureProvider = featureProvider; }

	public IFeatureProvider getFeatureProvider() { return featureProvider; }

	protected Diagram getDiagram() { return featureProvider.getDiagramTypeProvider().getDiagram(); }

	protected Object getBusinessObjectForPictogramElement(final PictogramElement element) {
		return featureProvider.getBusinessObjectForPictogramElement(element);
	}

	protected void link(final PictogramElement element, final Object businessObject) {
		featureProvider.link(element, businessObject);
	}

	protected void updatePictogramElement(final PictogramElement element) {
		final IUpdateContext context = () -> element;
		final IUpdateFeature feature = featureProvider.getUpdateFeature(context);
		if (feature != null && feature.canUpdate(context)) feature.update(context);
	}

	protected void layoutPictogramElement(final PictogramElement element) {
		final ILayoutContext context = () -> element;
		final ILayoutFeature feature = featureProvider.getLayoutFeature(context);
		if (feature != null && feature.canLayout(context)) feature.layout(context);
	}

	public boolean hasDoneChanges() { return true; }

	public String getName() { return getClass().getSimpleName(); }

	public String getDescription() { return getName(); }
}
