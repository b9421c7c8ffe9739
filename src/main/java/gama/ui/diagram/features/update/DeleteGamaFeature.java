/*
 * Extends the default Graphiti delete. After the shape and its business object are removed, it
 * scans the whole diagram resource for links whose source or target is now null and deletes them
 * too. The links are collected first and deleted afterwards, so the resource is not changed while
 * its content iterator runs.
 */
package gama.ui.diagram.features.update;

import gama.ui.diagram.metamodel.EGamaLink;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IDeleteContext;
import org.eclipse.graphiti.ui.features.DefaultDeleteFeature;

/** Deletes a shape and its model object, and with a node the links that lost an end. */
public class DeleteGamaFeature extends DefaultDeleteFeature {

	public DeleteGamaFeature(final IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void delete(final IDeleteContext context) {
		super.delete(context);
		final List<EGamaLink> dangling = new ArrayList<>();
		getDiagram().eResource().getAllContents().forEachRemaining(object -> {
			if (object instanceof EGamaLink link && (link.getSource() == null || link.getTarget() == null))
				dangling.add(link);
		});
		for (final EGamaLink link : dangling) EcoreUtil.delete(link, true);
	}
}
