/*
 * Saves the state of a diagram before a rebuild and restores it afterwards. The constructor
 * records each object's bounds and color, connection bend points and the selection, all keyed by
 * source keys. restoreColors copies the saved colors onto a new model. restore then applies the
 * saved bounds and bend points to the new diagram and returns the shapes to reselect.
 */
package gama.ui.diagram.editor;

import gama.ui.diagram.features.layout.LayoutCommonFeature;
import gama.ui.diagram.features.layout.LayoutDiagramFeature;
import gama.ui.diagram.features.modelgeneration.DiagramSourceReference;
import gama.ui.diagram.metamodel.EGamaLink;
import gama.ui.diagram.metamodel.EGamaModel;
import gama.ui.diagram.metamodel.EGamaObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;

/**
 * Preserves the user-visible state of a stable Graphiti projection across a model rebuild.
 */
final class LiveDiagramLayout {

	/**
	 * A connection is identified by its link class name and both end keys, which stay the same
	 * across a rebuild even though the objects themselves are new.
	 */
	private record Edge(String type, List<String> source, List<String> target) {}
	private record Box(int x, int y, int width, int height, List<Integer> color) {}

	private final Map<List<String>, Box> boxes = new HashMap<>();
	/**
	 * Keys seen on more than one shape. These keys are dropped from the saved boxes, so no shape
	 * sharing a key gets another's layout.
	 */
	private final Set<List<String>> ambiguous = new HashSet<>();
	private final Map<Edge, List<org.eclipse.graphiti.mm.algorithms.styles.Point>> bends = new HashMap<>();
	private final Set<List<String>> selection = new HashSet<>();

	LiveDiagramLayout(final Diagram diagram, final PictogramElement[] selected) {
		for (final var child : diagram.getChildren()) {
			final var object = object(child);
			if (object == null || child.getGraphicsAlgorithm() == null) continue;
			final var key = DiagramSourceReference.key(object);
			// For a key that appears three times: the first stores a box, the second finds it
			// (putIfAbsent returns non-null) and moves the key to ambiguous, and the third is
			// skipped here.
			if (key.isEmpty() || ambiguous.contains(key)) continue;
			final var algorithm = child.getGraphicsAlgorithm();
			if (boxes.putIfAbsent(key, new Box(algorithm.getX(), algorithm.getY(), algorithm.getWidth(),
					algorithm.getHeight(), List.copyOf(object.getColorPicto()))) != null) {
				boxes.remove(key);
				ambiguous.add(key);
			}
		}
		for (final var connection : diagram.getConnections()) {
			final var business = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(connection);
			if (!(connection instanceof FreeFormConnection route) || !(business instanceof EGamaLink link))
				continue;
			final var edge = edge(link);
			// Bend points are kept only for edges whose both ends have a saved box
			if (boxes.containsKey(edge.source()) && boxes.containsKey(edge.target()))
				bends.put(edge, new ArrayList<>(EcoreUtil.copyAll(route.getBendpoints())));
		}
		if (selected != null) {
			for (final var element : selected) {
				final var object = object(element);
				// Keys are stored even for ambiguous objects, but restore reselects only shapes
				// with a saved box.
				if (object != null) selection.add(DiagramSourceReference.key(object));
			}
		}
	}

	/** Reapplies the saved colors to the objects matched by their source key. */
	void restoreColors(final EGamaModel model) {
		for (final var object : model.getObjects()) {
			final var saved = boxes.get(DiagramSourceReference.key(object));
			if (saved != null) {
				object.getColorPicto().clear();
				object.getColorPicto().addAll(saved.color());
			}
		}
	}

	/**
	 * Matches each new shape to a saved box by key and returns the shapes whose keys were
	 * selected.
	 */
	PictogramElement[] restore(final Diagram diagram) {
		final List<PictogramElement> selected = new ArrayList<>();
		for (final var child : diagram.getChildren()) {
			final var object = object(child);
			if (object == null) continue;
			final var key = DiagramSourceReference.key(object);
			final var saved = boxes.get(key);
			if (saved != null) {
				final var algorithm = child.getGraphicsAlgorithm();
				algorithm.setX(saved.x());
				algorithm.setY(saved.y());
				// Sizes only grow: a box saved 200 wide whose new minimum is 240 keeps 240, so new
				// content still fits.
				algorithm.setWidth(Math.max(saved.width(), algorithm.getWidth()));
				algorithm.setHeight(Math.max(saved.height(), algorithm.getHeight()));
				if (child instanceof ContainerShape container)
					LayoutCommonFeature.layout(container, diagram, object, false);
			}
			if (saved != null && selection.contains(key)) selected.add(child);
		}
		for (final var connection : diagram.getConnections()) {
			final var business = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(connection);
			if (!(connection instanceof FreeFormConnection route) || !(business instanceof EGamaLink link))
				continue;
			final var saved = bends.get(edge(link));
			if (saved != null) {
				route.getBendpoints().clear();
				route.getBendpoints().addAll(saved);
			} else if (boxes.containsKey(DiagramSourceReference.key(link.getSource()))
					|| boxes.containsKey(DiagramSourceReference.key(link.getTarget()))) {
				LayoutDiagramFeature.routeConnection(route);
			}
		}
		return selected.toArray(PictogramElement[]::new);
	}

	private static EGamaObject object(final PictogramElement element) {
		final var linked = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(element);
		// Returns null for elements not linked to an EGamaObject.
		return linked instanceof EGamaObject object ? object : null;
	}

	private static Edge edge(final EGamaLink link) {
		return new Edge(link.eClass().getName(), DiagramSourceReference.key(link.getSource()),
				DiagramSourceReference.key(link.getTarget()));
	}

}
