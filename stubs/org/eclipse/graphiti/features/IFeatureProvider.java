// Stand-in for Graphiti's IFeatureProvider.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.IDeleteContext;
import org.eclipse.graphiti.features.context.ILayoutContext;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

/** Hands out the features of one diagram type; null where it has none. */
public interface IFeatureProvider {
	IDiagramTypeProvider getDiagramTypeProvider();

	/** Runs the add feature of the context when it can add; the new element, or null. */
	PictogramElement addIfPossible(IAddContext context);

	IAddFeature getAddFeature(IAddContext context);

	IUpdateFeature getUpdateFeature(IUpdateContext context);

	ILayoutFeature getLayoutFeature(ILayoutContext context);

	IDeleteFeature getDeleteFeature(IDeleteContext context);

	ICreateConnectionFeature[] getCreateConnectionFeatures();

	ICustomFeature[] getCustomFeatures(ICustomContext context);

	Object getBusinessObjectForPictogramElement(PictogramElement element);

	PictogramElement getPictogramElementForBusinessObject(Object businessObject);

	void link(PictogramElement element, Object businessObject);
}
