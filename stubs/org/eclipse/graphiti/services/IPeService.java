// Stand-in for Graphiti's IPeService.
package org.eclipse.graphiti.services;

import static org.eclipse.graphiti.mm.MmPackage.*;

import java.util.*;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.mm.pictograms.*;

public interface IPeService {
	default Diagram createDiagram(final String diagramTypeId, final String name, final boolean snapToGrid) {
		final Diagram diagram = create("Diagram");
		set(diagram, "diagramTypeId", diagramTypeId);
		set(diagram, "snapToGrid", snapToGrid);
		diagram.setName(name);
		return diagram;
	}

	default ContainerShape createContainerShape(final ContainerShape parent, final boolean active) {
		return add(parent.getChildren(), create("ContainerShape"), active);
	}

	default Shape createShape(final ContainerShape parent, final boolean active) {
		return add(parent.getChildren(), create("Shape"), active);
	}

	default ChopboxAnchor createChopboxAnchor(final AnchorContainer parent) {
		return add(parent.getAnchors(), create("ChopboxAnchor"), true);
	}

	default FreeFormConnection createFreeFormConnection(final Diagram diagram) {
		return add(diagram.getConnections(), create("FreeFormConnection"), true);
	}

	default ConnectionDecorator createConnectionDecorator(final Connection connection, final boolean active,
			final double location, final boolean relative) {
		final ConnectionDecorator decorator = add(connection.getConnectionDecorators(), create("ConnectionDecorator"), active);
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
		final List<Connection> attached = new ArrayList<>(); // at the anchors of the element and of its children
		element.eAllContents().forEachRemaining(o -> {
			if (o instanceof final Anchor anchor) {
				attached.addAll(anchor.getIncomingConnections());
				attached.addAll(anchor.getOutgoingConnections());
			}
		});
		attached.stream().distinct().forEach(this::deletePictogramElement);
		if (element instanceof final Connection connection) {
			connection.setStart(null);
			connection.setEnd(null);
		}
		EcoreUtil.remove(element);
	}
}
