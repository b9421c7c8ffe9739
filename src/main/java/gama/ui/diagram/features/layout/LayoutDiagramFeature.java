/*
 * Fits each top-level container shape that is linked to an EGamaObject to its contents, then lays
 * out the diagram's top-level shapes as a layered Sugiyama graph built from jungrapht and JGraphT.
 * Logical layer y values become pixel rows, each as tall as its tallest box, stacked with gaps.
 * One horizontal scale factor, chosen so that neighbouring boxes and edge bendpoints clear the box
 * widths, turns logical x into pixels. Free-form connections get orthogonal bendpoints along
 * horizontal lanes between rows, and then everything is shifted so that the leftmost point sits at
 * the margin. routeConnection applies the same lane routing to a single connection, using the
 * boxes' current positions.
 */
package gama.ui.diagram.features.layout;

import gama.ui.diagram.metamodel.EGamaObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.jgrapht.graph.DirectedPseudograph;
import org.jungrapht.visualization.layout.algorithms.SugiyamaLayoutAlgorithm;
import org.jungrapht.visualization.layout.model.LayoutModel;
import org.jungrapht.visualization.layout.model.Rectangle;

public class LayoutDiagramFeature extends AbstractCustomFeature {

	/**
	 * Used as the top and left margin and as part of the horizontal reach of self-loop routes.
	 */
	private static final int MARGIN = 30;
	private static final int HORIZONTAL_GAP = 80;
	private static final int VERTICAL_GAP = 40;

	/**
	 * Holds logical layout coordinates or pixel coordinates, depending on the stage of execute.
	 */
	private record Position(double x, double y) {}
	/**
	 * Vertical pixel extent of one layout row, used to choose the lanes that connection segments
	 * run along.
	 */
	private record Row(double top, double bottom) {}

	public LayoutDiagramFeature(final IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public String getDescription() {
		return "Fit boxes to their contents and arrange the model like GAMA's dependency graph";
	}

	@Override
	public String getName() {
		return "&Layout Diagram";
	}

	@Override
	public boolean canExecute(final ICustomContext context) {
		final Diagram diagram = getDiagram();
		// Enabled only when the diagram has at least one top-level child shape.
		return diagram != null && !diagram.getChildren().isEmpty();
	}

	@Override
	public void execute(final ICustomContext context) { execute(getDiagram()); }

	public static void execute(final Diagram diagram) {
		// A pseudograph allows parallel edges and loops; null suppliers mean vertices and edges
		// are always added explicitly, and false makes the graph unweighted.
		final DirectedPseudograph<Shape, Connection> graph = new DirectedPseudograph<>(
				null, null, false);
		// Each key equals its value, so a connection resolves only when its anchor's parent is
		// itself a top-level shape.
		final Map<AnchorContainer, Shape> nodesByAnchor = new LinkedHashMap<>();

			for (final Shape child : diagram.getChildren()) {
				final Object business = Graphiti.getLinkService()
						.getBusinessObjectForLinkedPictogramElement(child);
				if (child instanceof ContainerShape container
						&& business instanceof EGamaObject gamaObject) {
					// The box is resized before its size is read by the bounds function and by the
					// scale computation.
					LayoutCommonFeature.layout(container, diagram, gamaObject,
							true);
				}
					// Shapes without a graphics algorithm are left out, because every later step
					// reads its width and height.
					if (child.getGraphicsAlgorithm() != null) {
					graph.addVertex(child);
					nodesByAnchor.put(child, child);
				}
			}

		if (graph.vertexSet().isEmpty()) { return; }

			for (final Connection connection : diagram.getConnections()) {
				if (connection.getStart() == null || connection.getEnd() == null)
					continue;
				final Shape source =
						nodesByAnchor.get(connection.getStart().getParent());
				final Shape target =
						nodesByAnchor.get(connection.getEnd().getParent());
				// Self-loops stay out of the graph; they get a fixed loop route later.
				if (source != null && target != null && source != target) {
					graph.addEdge(source, target, connection);
				}
			}

		// The nominal size does not fix the pixel positions; those come from the row stacking and
		// the scale computed below.
		final LayoutModel<Shape> layoutModel = LayoutModel.<Shape>builder()
				.graph(graph).size(1000, 1000).build();
		final SugiyamaLayoutAlgorithm<Shape, Connection> layout =
				SugiyamaLayoutAlgorithm
						.<Shape, Connection>edgeAwareBuilder()
						.threaded(false).separateComponents(false)
						.expandLayout(false).maxLevelCross(8)
						.postStraighten(false)
						.vertexBoundsFunction(vertex -> {
							if (vertex == null)
								return Rectangle.IDENTITY;
							// Bounds are centred on the vertex and padded by both gaps, e.g. a
							// 100x40 box gives the rectangle (-90, -40, 180, 80).
							final GraphicsAlgorithm ga =
									vertex.getGraphicsAlgorithm();
							return Rectangle.of(
									-(ga.getWidth() + HORIZONTAL_GAP) / 2d,
									-(ga.getHeight() + VERTICAL_GAP) / 2d,
									ga.getWidth() + HORIZONTAL_GAP,
									ga.getHeight() + VERTICAL_GAP);
						}).build();
		// A lone vertex is placed at the origin directly instead of running the layered algorithm.
		if (graph.vertexSet().size() == 1)
			layoutModel.set(graph.vertexSet().iterator().next(), 0, 0);
		else
			layout.visit(layoutModel);

			// TreeMaps keep the layers in ascending logical y, so rows are stacked from top to
			// bottom.
			final Map<Double, List<Shape>> layers = new TreeMap<>();
			final Map<Double, Double> layerHeight = new TreeMap<>();
			final Map<Connection, List<Position>> logicalRoutes = new LinkedHashMap<>();
			for (final Shape shape : graph.vertexSet()) {
				final org.jungrapht.visualization.layout.model.Point point =
						layoutModel.get(shape);
				// Any non-finite position aborts the whole layout before a shape is moved.
				if (point == null || !Double.isFinite(point.x)
						|| !Double.isFinite(point.y)) {
					throw new IllegalStateException(
							"Invalid diagram layout position");
				}
				layers.computeIfAbsent(point.y, key -> new ArrayList<>())
						.add(shape);
				layerHeight.merge(point.y,
						(double) shape.getGraphicsAlgorithm().getHeight(),
						Math::max);
			}
			// Articulation points are the edge bendpoints in logical coordinates; a y value that
			// is not a vertex layer gets a zero-height row so it still maps to a pixel centre.
			for (final Connection connection : graph.edgeSet()) {
				final List<Position> articulation = layout
						.getEdgeArticulationFunction().apply(connection).stream()
						.map(point -> new Position(point.x, point.y)).toList();
				logicalRoutes.put(connection, articulation);
				for (final Position point : articulation) {
					if (Double.isFinite(point.x()) && Double.isFinite(point.y()))
						layerHeight.putIfAbsent(point.y(), 0d);
					else
						throw new IllegalStateException(
								"Invalid diagram connection layout");
				}
			}

			final Map<Double, Double> centerY = new LinkedHashMap<>();
			final Map<Double, Row> rows = new LinkedHashMap<>();
			double nextY = MARGIN;
			for (final Map.Entry<Double, Double> layer : layerHeight.entrySet()) {
				// Rows are at least 12 pixels tall; e.g. heights 50 and 0 give rows 30..80 (centre
				// 55) and 120..132 (centre 126).
				final double height = Math.max(12, layer.getValue());
				final double center = nextY + height / 2;
				centerY.put(layer.getKey(), center);
				// Keyed by pixel centre, because route looks rows up by the already converted y of
				// each point.
				rows.put(center, new Row(nextY, nextY + height));
				nextY += height + VERTICAL_GAP;
			}

			// The largest requirement wins; e.g. widths 100 and 60 with a logical gap of 20 need
			// (80 + 80) / 20 = 8.
			double scale = 0;
			for (final List<Shape> layer : layers.values()) {
				layer.sort(Comparator.comparingDouble(
						shape -> layoutModel.get(shape).x));
				for (int i = 1; i < layer.size(); i++) {
					final Shape left = layer.get(i - 1);
					final Shape right = layer.get(i);
					final double logicalDelta = layoutModel.get(right).x
							- layoutModel.get(left).x;
					// Skips shapes with nearly equal x, which would otherwise divide by almost
					// zero.
					if (logicalDelta > 0.000_000_01) {
						final double required = (left.getGraphicsAlgorithm().getWidth()
								+ right.getGraphicsAlgorithm().getWidth()) / 2d
								+ HORIZONTAL_GAP;
						scale = Math.max(scale, required / logicalDelta);
					}
				}
			}
			// A bendpoint lying in a vertex layer must stay half the box width plus VERTICAL_GAP
			// away from every box in that layer.
			for (final List<Position> articulation : logicalRoutes.values()) {
				for (final Position point : articulation) {
					for (final Shape shape : layers.getOrDefault(point.y(),
							List.of())) {
						final double distance = Math.abs(point.x()
								- layoutModel.get(shape).x);
						if (distance > 0.000_000_01) {
							scale = Math.max(scale,
									(shape.getGraphicsAlgorithm().getWidth() / 2d
											+ VERTICAL_GAP) / distance);
						}
					}
				}
			}
			// Zero means no constraint was found, for example when every layer has one shape and
			// there are no nearby bendpoints; logical x is then kept unchanged.
			if (scale == 0)
				scale = 1;

			for (final Shape shape : graph.vertexSet()) {
				final GraphicsAlgorithm ga = shape.getGraphicsAlgorithm();
				final double layoutX = layoutModel.get(shape).x * scale;
				// Logical x marks the box centre, so half the width is subtracted to get the left
				// edge.
				ga.setX((int) Math.round(layoutX - ga.getWidth() / 2d));
				ga.setY((int) Math.round(centerY
						.get(layoutModel.get(shape).y) - ga.getHeight() / 2d));
			}

			// Routes are collected before the horizontal shift, and the shift is applied when they
			// are written.
			final Map<Connection, List<Position>> routes = new LinkedHashMap<>();
			for (final Connection connection : diagram.getConnections()) {
				if (!(connection instanceof FreeFormConnection)
						|| connection.getStart() == null
						|| connection.getEnd() == null)
					continue;
				final Shape source = nodesByAnchor
						.get(connection.getStart().getParent());
				final Shape target = nodesByAnchor
						.get(connection.getEnd().getParent());
				if (source == null || target == null) continue;
				final List<Position> points;
				if (source == target) {
					points = loop(source);
				} else {
					// Bendpoints are converted to pixels: x by the scale, y by the centre of their
					// row.
					final List<Position> logical = new ArrayList<>();
					for (final Position point : logicalRoutes.get(connection))
						logical.add(new Position(point.x() * scale,
								centerY.get(point.y())));
					final Position start = center(source), end =
							center(target);
					// With fewer than two articulation points, a straight source-to-target pair
					// stands in for the route.
					if (logical.size() < 2) {
						logical.clear();
						logical.add(start);
						logical.add(end);
					}
					// The articulation list can run from target to source; it is reversed when its
					// last point is nearer the source centre.
					if (distance(logical.getFirst(), start) > distance(
							logical.getLast(), start))
						Collections.reverse(logical);
					// The end points are replaced with the actual box centres, so each segment
					// starts and ends at the boxes.
					logical.set(0, start);
					logical.set(logical.size() - 1, end);
					// The source and target rows serve as fallbacks when a point's y is not a row
					// key.
					points = route(logical, rows,
							rows.get(centerY.get(layoutModel.get(source).y)),
							rows.get(centerY.get(layoutModel.get(target).y)));
				}
				routes.put(connection, points);
			}
			// Shift everything so the leftmost box or bendpoint sits at the margin
			double minX = graph.vertexSet().stream()
					.mapToInt(shape -> shape.getGraphicsAlgorithm().getX())
					.min().orElse(0);
			for (final List<Position> points : routes.values())
				for (final Position point : points)
					minX = Math.min(minX, point.x());
			// Flooring keeps fractional bendpoints at or right of the margin; e.g. minX -45.5
			// gives offset 76.
			final int offset = MARGIN - (int) Math.floor(minX);
			for (final Shape shape : graph.vertexSet()) {
				final GraphicsAlgorithm ga = shape.getGraphicsAlgorithm();
				ga.setX(ga.getX() + offset);
			}
			// The cast holds because only FreeFormConnections are put into routes.
			for (final Map.Entry<Connection, List<Position>> route : routes
					.entrySet())
				applyRoute((FreeFormConnection) route.getKey(), route.getValue(),
						offset);

		}

	/**
	 * Routes one connection from the boxes' current geometry; it returns without changes if either
	 * end is not anchored on a Shape.
	 */
	public static void routeConnection(final FreeFormConnection connection) {
		if (connection.getStart() == null || connection.getEnd() == null
				|| !(connection.getStart().getParent() instanceof Shape source)
				|| !(connection.getEnd().getParent() instanceof Shape target))
			return;
		final GraphicsAlgorithm sourceArea = source.getGraphicsAlgorithm();
		final GraphicsAlgorithm targetArea = target.getGraphicsAlgorithm();
		// With an empty row map, every segment uses the source and target box extents as its rows.
		final List<Position> points = source == target ? loop(source) : route(
				List.of(center(source), center(target)), Map.of(),
				new Row(sourceArea.getY(),
						sourceArea.getY() + sourceArea.getHeight()),
				new Row(targetArea.getY(),
						targetArea.getY() + targetArea.getHeight()));
		applyRoute(connection, points, 0);
	}

	/**
	 * Three bendpoints: below the bottom centre, then out past the right edge, then up to
	 * mid-height on the right side.
	 */
	private static List<Position> loop(final Shape shape) {
		final GraphicsAlgorithm area = shape.getGraphicsAlgorithm();
		final double bottom = area.getY() + area.getHeight() + 20;
		final double right = area.getX() + area.getWidth() + MARGIN + 10;
		return List.of(new Position(center(shape).x(), bottom),
				new Position(right, bottom), new Position(right, center(shape).y()));
	}

	/**
	 * For each segment, emits two bendpoints on a horizontal lane at the source and target x; e.g.
	 * rows 30..80 and 120..170 give a lane at 100.
	 */
	private static List<Position> route(final List<Position> points,
			final Map<Double, Row> rows, final Row fallbackSource,
			final Row fallbackTarget) {
		final List<Position> routed = new ArrayList<>();
		for (int i = 1; i < points.size(); i++) {
			final Position source = points.get(i - 1);
			final Position target = points.get(i);
			final Row sourceRow = rows.getOrDefault(source.y(), fallbackSource);
			final Row targetRow = rows.getOrDefault(target.y(), fallbackTarget);
			final boolean descending = source.y() <= target.y();
			final boolean sameRow = source.y() == target.y();
			// When the rows are the same or overlap vertically there is no gap between them, so
			// the lane runs 20 pixels below the lower one.
			final boolean overlappingRows = !sameRow && sourceRow.bottom() > targetRow.top()
					&& targetRow.bottom() > sourceRow.top();
			final double lane = sameRow || overlappingRows
					? Math.max(sourceRow.bottom(), targetRow.bottom()) + 20
					: descending ? (sourceRow.bottom() + targetRow.top()) / 2
							: (sourceRow.top() + targetRow.bottom()) / 2;
			// The first point of the first segment and the last point of the last segment are box
			// centres and are never emitted; inner points are kept.
			if (i > 1) routed.add(source);
			routed.add(new Position(source.x(), lane));
			routed.add(new Position(target.x(), lane));
		}
		return routed;
	}

	/**
	 * Replaces the connection's bendpoints with the rounded points, shifting only x by offsetX.
	 */
	private static void applyRoute(final FreeFormConnection connection,
			final List<Position> points, final int offsetX) {
		final EList<org.eclipse.graphiti.mm.algorithms.styles.Point> target =
				connection.getBendpoints();
		target.clear();
				for (final Position point : points) {
			final org.eclipse.graphiti.mm.algorithms.styles.Point bendpoint =
					Graphiti.getGaService().createPoint(
							(int) Math.round(point.x()) + offsetX, (int) Math.round(point.y()));
			// Drops consecutive bendpoints that become equal after rounding.
			if (target.isEmpty() || bendpoint.getX() != target.getLast().getX()
					|| bendpoint.getY() != target.getLast().getY())
				target.add(bendpoint);
		}
	}

	private static double distance(final Position point,
			final Position reference) {
		return Math.hypot(point.x() - reference.x(), point.y() - reference.y());
	}

	private static Position center(final Shape shape) {
		final GraphicsAlgorithm area = shape.getGraphicsAlgorithm();
		// Integer division truncates, e.g. x 0 and width 101 give a centre x of 50.
		return new Position(area.getX() + area.getWidth() / 2,
				area.getY() + area.getHeight() / 2);
	}
}
