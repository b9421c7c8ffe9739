// Stand-in for Graphiti's ILinkService.
package org.eclipse.graphiti.services;

import static org.eclipse.graphiti.mm.MmPackage.*;

import java.util.*;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.pictograms.*;

public interface ILinkService {
	default EObject getBusinessObjectForLinkedPictogramElement(final PictogramElement element) {
		final PictogramLink link = element == null ? null : element.getLink();
		return link == null || link.getBusinessObjects().isEmpty() ? null : link.getBusinessObjects().get(0);
	}

	default List<PictogramElement> getPictogramElements(final Diagram diagram, final EObject businessObject) {
		final List<PictogramElement> found = new ArrayList<>();
		final List<EObject> all = new ArrayList<>(List.of(diagram));
		diagram.eAllContents().forEachRemaining(all::add);
		for (final EObject o : all)
			if (o instanceof final PictogramElement pe && pe.getLink() != null && pe.getLink().getBusinessObjects().contains(businessObject))
				found.add(pe);
		return found;
	}

	default void link(final PictogramElement element, final Object... businessObjects) {
		if (element.getLink() == null) element.setLink(create("PictogramLink"));
		element.getLink().getBusinessObjects().clear();
		for (final Object object : businessObjects) if (object instanceof final EObject eObject) element.getLink().getBusinessObjects().add(eObject);
	}
}
