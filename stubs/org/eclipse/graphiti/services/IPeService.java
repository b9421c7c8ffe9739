// Stand-in for Graphiti's IPeService.
package org.eclipse.graphiti.services;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.ChopboxAnchor;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public interface IPeService extends IPeCreateService {
	/** The container's chopbox anchor, null when it has none. */
	default ChopboxAnchor getChopboxAnchor(final AnchorContainer container) {
		for (final Anchor anchor : container.getAnchors()) if (anchor instanceof final ChopboxAnchor chopbox) return chopbox;
		return null;
	}

	/** Removes the element, and for an anchor container every connection at its or its children's anchors. */
	default void deletePictogramElement(final PictogramElement element) {
		if (element instanceof final AnchorContainer container) {
			final List<Anchor> anchors = new ArrayList<>(container.getAnchors());
			container.eAllContents().forEachRemaining(o -> { if (o instanceof final Anchor anchor) anchors.add(anchor); });
			final List<Connection> attached = new ArrayList<>();
			for (final Anchor anchor : anchors) {
				attached.addAll(anchor.getIncomingConnections());
				attached.addAll(anchor.getOutgoingConnections());
			}
			attached.stream().distinct().forEach(this::deletePictogramElement);
		}
		if (element instanceof final Connection connection) {
			connection.setStart(null);
			connection.setEnd(null);
		}
		EcoreUtil.remove(element);
	}

	/** The diagram holding the element (the element itself for a diagram), null when detached. */
	default Diagram getDiagramForPictogramElement(final PictogramElement element) {
		for (EObject o = element; o != null; o = o.eContainer()) if (o instanceof final Diagram diagram) return diagram;
		return null;
	}
}
