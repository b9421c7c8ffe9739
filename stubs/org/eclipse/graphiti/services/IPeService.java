// Stand-in for Graphiti's IPeService.
package org.eclipse.graphiti.services;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.mm.MmPackage;
import org.eclipse.graphiti.mm.pictograms.*;

public interface IPeService {
	default Diagram createDiagram(final String diagramTypeId, final String name, final boolean snapToGrid) {
		final Diagram diagram = MmPackage.create("Diagram");
		MmPackage.set(diagram, "diagramTypeId", diagramTypeId);
		MmPackage.set(diagram, "snapToGrid", snapToGrid);
		diagram.setName(name);
		return diagram;
	}

	default ContainerShape createContainerShape(final ContainerShape parent, final boolean active) {
		return add(parent.getChildren(), MmPackage.create("ContainerShape"), active);
	}

	default Shape createShape(final ContainerShape parent, final boolean active) {
		return add(parent.getChildren(), MmPackage.create("Shape"), active);
	}

	default ChopboxAnchor createChopboxAnchor(final AnchorContainer parent) {
		return add(parent.getAnchors(), MmPackage.create("ChopboxAnchor"), true);
	}

	default FreeFormConnection createFreeFormConnection(final Diagram diagram) {
		return add(diagram.getConnections(), MmPackage.create("FreeFormConnection"), true);
	}

	default ConnectionDecorator createConnectionDecorator(final Connection connection, final boolean active,
			final double location, final boolean relative) {
		final ConnectionDecorator decorator = add(connection.getConnectionDecorators(), MmPackage.create("ConnectionDecorator"), active);
		decorator.setLocation(location);
		decorator.setLocationRelative(relative);
		return decorator;
	}

	private static <T extends PictogramElement> T add(final List<? super T> container, final T element, final boolean active) {
		element.setActive(active);
		container.add(element);
		return element;
	}

	default ChopboxAnchor getChopboxAnchor(final AnchorContainer container) {
		for (final Anchor anchor : container.getAnchors()) if (anchor instanceof final ChopboxAnchor chopbox) return chopbox;
		return null;
	}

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
}
