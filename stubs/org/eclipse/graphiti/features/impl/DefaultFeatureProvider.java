// Stand-in for Graphiti's DefaultFeatureProvider.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.*;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;

public abstract class DefaultFeatureProvider implements IFeatureProvider {
	private final IDiagramTypeProvider diagramTypeProvider;

	public DefaultFeatureProvider(final IDiagramTypeProvider diagramTypeProvider) {
		this.diagramTypeProvider = diagramTypeProvider;
	}

	@Override
	public IDiagramTypeProvider getDiagramTypeProvider() { return diagramTypeProvider; }

	@Override
	public PictogramElement addIfPossible(final IAddContext context) {
		final IAddFeature feature = getAddFeature(context);
		return feature != null && feature.canAdd(context) ? feature.add(context) : null;
	}

	@Override
	public IAddFeature getAddFeature(final IAddContext context) { return null; }

	@Override
	public Object getBusinessObjectForPictogramElement(final PictogramElement element) {
		return Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(element);
	}

	@Override
	public void link(final PictogramElement element, final Object businessObject) {
		Graphiti.getLinkService().link(element, businessObject);
	}
}
