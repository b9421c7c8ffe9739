// Stand-in for Graphiti's IFeatureProvider.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.context.*;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public interface IFeatureProvider {
	IDiagramTypeProvider getDiagramTypeProvider();
	PictogramElement addIfPossible(IAddContext context);
	IAddFeature getAddFeature(IAddContext context);
	IUpdateFeature getUpdateFeature(IUpdateContext context);
	ILayoutFeature getLayoutFeature(ILayoutContext context);
	IDeleteFeature getDeleteFeature(IDeleteContext context);
	ICreateConnectionFeature[] getCreateConnectionFeatures();
	ICustomFeature[] getCustomFeatures(ICustomContext context);
	Object getBusinessObjectForPictogramElement(PictogramElement element);
	void link(PictogramElement element, Object businessObject);
}
