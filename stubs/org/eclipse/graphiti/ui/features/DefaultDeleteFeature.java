// Stand-in for Graphiti's DefaultDeleteFeature.
package org.eclipse.graphiti.ui.features;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.features.*;
import org.eclipse.graphiti.features.context.IDeleteContext;
import org.eclipse.graphiti.features.impl.AbstractFeature;
import org.eclipse.graphiti.mm.pictograms.*;
import org.eclipse.graphiti.services.Graphiti;

public class DefaultDeleteFeature extends AbstractFeature implements IDeleteFeature {
	public DefaultDeleteFeature(final IFeatureProvider fp) { super(fp); }

	@Override
	public boolean canDelete(final IDeleteContext context) {
		return context.getPictogramElement() != null && !(context.getPictogramElement() instanceof Diagram);
	}

	/**
	 * No confirmation dialog and no preDelete or postDelete hooks here, unlike Graphiti's
	 * DefaultDeleteFeature, which asks the user first.
	 */
	@Override
	public void delete(final IDeleteContext context) {
		final PictogramElement element = context.getPictogramElement();
		final List<EObject> businessObjects = element.getLink() == null ? List.of() : List.copyOf(element.getLink().getBusinessObjects());
		Graphiti.getPeService().deletePictogramElement(element);
		// Removes the objects and every reference to them in their resource set.
		for (final EObject object : businessObjects) EcoreUtil.delete(object, true);
	}
}
