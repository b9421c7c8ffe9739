// Stand-in for Graphiti's DefaultFeatureProvider.
package org.eclipse.graphiti.features.impl;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.IDeleteFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.ILayoutFeature;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.IDeleteContext;
import org.eclipse.graphiti.features.context.ILayoutContext;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.ui.features.DefaultDeleteFeature;

/** Offers no features but delete; subclasses override the getters of the ones they have. */
public class DefaultFeatureProvider implements IFeatureProvider {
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
	public IUpdateFeature getUpdateFeature(final IUpdateContext context) { return null; }

	@Override
	public ILayoutFeature getLayoutFeature(final ILayoutContext context) { return null; }

	@Override
	public IDeleteFeature getDeleteFeature(final IDeleteContext context) { return new DefaultDeleteFeature(this); }

	@Override
	public ICreateConnectionFeature[] getCreateConnectionFeatures() { return new ICreateConnectionFeature[0]; }

	@Override
	public ICustomFeature[] getCustomFeatures(final ICustomContext context) { return new ICustomFeature[0]; }

	@Override
	public Object getBusinessObjectForPictogramElement(final PictogramElement element) {
		return Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(element);
	}

	/** The first element of the diagram, in containment order, linked to the object (outer shapes come first). */
	@Override
	public PictogramElement getPictogramElementForBusinessObject(final Object businessObject) {
		final Diagram diagram = diagramTypeProvider.getDiagram();
		if (diagram == null || !(businessObject instanceof EObject object)) return null;
		final var elements = Graphiti.getLinkService().getPictogramElements(diagram, object);
		return elements.isEmpty() ? null : elements.get(0);
	}

	@Override
	public void link(final PictogramElement element, final Object businessObject) {
		Graphiti.getLinkService().link(element, businessObject);
	}
}
