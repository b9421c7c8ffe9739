// Stand-in for Graphiti's IPeCreateService.
package org.eclipse.graphiti.services;

import org.eclipse.graphiti.mm.MmPackage;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.ChopboxAnchor;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ConnectionDecorator;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;
import org.eclipse.graphiti.mm.pictograms.Shape;

/** Creates pictogram elements already placed in their container. */
public interface IPeCreateService {
	default Diagram createDiagram(final String diagramTypeId, final String name, final boolean snapToGrid) {
		final Diagram diagram = MmPackage.create("Diagram");
		diagram.setDiagramTypeId(diagramTypeId);
		diagram.setName(name);
		diagram.setSnapToGrid(snapToGrid);
		return diagram;
	}

	default ContainerShape createContainerShape(final ContainerShape parent, final boolean active) {
		return shape("ContainerShape", parent, active);
	}

	default Shape createShape(final ContainerShape parent, final boolean active) {
		return shape("Shape", parent, active);
	}

	private static <T extends Shape> T shape(final String type, final ContainerShape parent, final boolean active) {
		final T shape = MmPackage.create(type);
		shape.setActive(active);
		parent.getChildren().add(shape);
		return shape;
	}

	default ChopboxAnchor createChopboxAnchor(final AnchorContainer parent) {
		final ChopboxAnchor anchor = MmPackage.create("ChopboxAnchor");
		parent.getAnchors().add(anchor);
		return anchor;
	}

	default FreeFormConnection createFreeFormConnection(final Diagram diagram) {
		final FreeFormConnection connection = MmPackage.create("FreeFormConnection");
		diagram.getConnections().add(connection);
		return connection;
	}

	default ConnectionDecorator createConnectionDecorator(final Connection connection, final boolean active,
			final double location, final boolean relative) {
		final ConnectionDecorator decorator = MmPackage.create("ConnectionDecorator");
		decorator.setActive(active);
		decorator.setLocation(location);
		decorator.setLocationRelative(relative);
		connection.getConnectionDecorators().add(decorator);
		return decorator;
	}
}
