/*
 * Styles diagram connections from their linked metamodel relation: a line color per relation kind,
 * one filled triangular arrow decorator, and white boxed labels. apply writes these settings onto
 * a connection and its decorators, while isCurrent checks the same settings and reports whether a
 * connection already matches them. Both derive color, arrow position and label text from the
 * linked business object through color, arrowLocation and labelText. placeConnectionsBehindShapes
 * separately reorders the editor's layers so lines draw under shapes.
 */
package gama.ui.diagram.features.add;

import gama.ui.diagram.metamodel.EClassSpecies;
import gama.ui.diagram.metamodel.EGamaLink;
import gama.ui.diagram.metamodel.EInheritLink;
import gama.ui.diagram.metamodel.EReflexLink;
import gama.ui.diagram.metamodel.ESubSpeciesLink;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.graphiti.mm.algorithms.AbstractText;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.algorithms.MultiText;
import org.eclipse.graphiti.mm.algorithms.Polygon;
import org.eclipse.graphiti.mm.algorithms.Polyline;
import org.eclipse.graphiti.mm.algorithms.Rectangle;
import org.eclipse.graphiti.mm.algorithms.styles.Color;
import org.eclipse.graphiti.mm.algorithms.styles.LineStyle;
import org.eclipse.graphiti.mm.algorithms.styles.Orientation;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.ui.services.GraphitiUi;
import org.eclipse.graphiti.util.ColorConstant;
import org.eclipse.graphiti.util.IColorConstant;

public final class RelationStyle {
	private RelationStyle() {}

	/**
	 * Draw2d paints a layered pane's children in list order. The connection layer sits after the
	 * primary layer here, so removing it leaves the primary layer's index unchanged, and inserting
	 * at that index puts connections just before it and paints them underneath.
	 */
	public static void placeConnectionsBehindShapes(final LayerManager layers, final IFigure diagramFigure) {
		final var connections = layers.getLayer("Connection Layer");
		final var shapes = layers.getLayer("Primary Layer");
		final var parent = (LayeredPane) connections.getParent();
		if (parent.getChildren().indexOf(connections) > parent.getChildren().indexOf(shapes)) {
			parent.remove(connections);
			parent.add(connections, "Connection Layer", parent.getChildren().indexOf(shapes));
		}
		diagramFigure.setOpaque(false);
	}

	/**
	 * Objects that are not EGamaLink get the default relation color; sub-species links to a class
	 * species reuse the text color computed for that species' picto color, with NODE_CLASS used
	 * when it is empty.
	 */
	public static IColorConstant color(final Connection connection) {
		final var relation = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(connection);
		if (!(relation instanceof EGamaLink gamaLink))
			return ColorDisplay.RELATION_FOREGROUND;
		if (relation instanceof ESubSpeciesLink link
				&& link.getMicro() instanceof final EClassSpecies micro) {
			return ColorDisplay.nodeTextColor(
				micro.getColorPicto().isEmpty() ? ColorDisplay.NODE_CLASS : micro.getColorPicto()
			);
		}
		// Keyed by the metamodel classifier ID of the link class
		return switch (gamaLink.eClass().getClassifierID()) {
			case 10 -> new ColorConstant(143, 106, 47);
			case 11 -> new ColorConstant(169, 88, 52);
			case 12 -> new ColorConstant(85, 115, 57);
			case 13 -> new ColorConstant(173, 79, 76);
			case 14 -> new ColorConstant(55, 126, 137);
			case 19 -> new ColorConstant(62, 98, 149);
			case 21 -> new ColorConstant(109, 86, 145);
			case 29 -> new ColorConstant(53, 119, 98);
			case 30 -> new ColorConstant(151, 79, 117);
			case 31 -> new ColorConstant(116, 119, 46);
			case 34 -> new ColorConstant(61, 121, 160);
			case 36 -> new ColorConstant(147, 109, 34);
			case 38 -> new ColorConstant(103, 103, 156);
			default -> ColorDisplay.RELATION_FOREGROUND;
		};
	}

	public static void apply(final Diagram diagram, final Connection connection) {
		final var color = color(connection);
		styleLine(diagram, connection.getGraphicsAlgorithm(), color);
		final var ga = Graphiti.getGaService();
		// Polygon extends Polyline in Graphiti, so an arrow is added only when no decorator draws
		// a line; the loop below then restyles this new decorator, including making it inactive.
		if (connection.getConnectionDecorators().stream()
				.noneMatch(d -> d.getGraphicsAlgorithm() instanceof Polyline)) {
			final var arrow = Graphiti.getPeCreateService().createConnectionDecorator(connection, false,
					arrowLocation(connection), true);
			ga.createPolygon(arrow, new int[] { -10, 4, 0, 0, -10, -4 });
		}
		for (final var decorator : connection.getConnectionDecorators()) {
			final var graphics = decorator.getGraphicsAlgorithm();
			final var text = label(graphics);
			if (text != null) {
				// Text found inside a Rectangle gets a new MultiText created on the decorator with
				// the same value, since isCurrent requires the label to be a MultiText.
				final var label = graphics instanceof MultiText current
						? current
						: ga.createDefaultMultiText(diagram, decorator, text.getValue());
				label.setValue(labelText(connection, label.getValue()));
				decorator.setLocationRelative(true);
				decorator.setLocation(.5);
				decorator.setActive(true);
				label.setBackground(ga.manageColor(diagram, IColorConstant.WHITE));
				label.setFilled(true);
				label.setLineVisible(false);
				label.setTransparency(0.0);
				label.setFont(ga.manageFont(diagram, "Arial", 11, false, false));
				label.setForeground(ga.manageColor(diagram, color));
				label.setRotation(0.0);
				label.setHorizontalAlignment(Orientation.ALIGNMENT_CENTER);
				label.setVerticalAlignment(Orientation.ALIGNMENT_CENTER);
				// The box is the measured text plus 12 by 6 pixels of padding, centered on the
				// decorator's anchor: text measuring 40 by 14 gives a 52 by 20 box at (-26, -10).
				final var size = GraphitiUi.getUiLayoutService().calculateTextSize(label);
				final var width = size.getWidth() + 12;
				final var height = size.getHeight() + 6;
				ga.setLocationAndSize(label, -width / 2, -height / 2, width, height);
			} else if (graphics instanceof Polyline) {
				// A polyline that is not the expected triangle gets a new triangle polygon on its
				// decorator.
				final var arrow = isArrow(graphics)
						? (Polygon) graphics
						: ga.createPolygon(decorator, new int[] { -10, 4, 0, 0, -10, -4 });
				decorator.setActive(false);
				decorator.setLocationRelative(true);
				decorator.setLocation(arrowLocation(connection));
				arrow.setFilled(true);
				arrow.setBackground(ga.manageColor(diagram, color));
				arrow.setLineStyle(LineStyle.SOLID);
				styleLine(diagram, arrow, color);
			} else {
				styleLine(diagram, graphics, color);
			}
		}
	}

	/**
	 * Returns false at the first setting that differs from what apply writes: line color and
	 * width, each label's text, box, font, colors and placement, and each polyline decorator's
	 * shape and position. Exactly one polyline decorator must exist, so a connection with no arrow
	 * or two arrows is not current.
	 */
	public static boolean isCurrent(final Connection connection) {
		final var color = color(connection);
		if (!isCurrentLine(connection.getGraphicsAlgorithm(), color))
			return false;
		var arrows = 0;
		for (final var decorator : connection.getConnectionDecorators()) {
			final var graphics = decorator.getGraphicsAlgorithm();
			final var text = label(graphics);
			if (text != null) {
				// The label must itself be the MultiText, so graphics and text are one object and
				// both sets of checks apply to it; locations are compared exactly, which holds
				// because apply stores the same constants.
				if (!text.getValue().equals(labelText(connection, text.getValue()))
						|| !(graphics instanceof MultiText)
						|| !matches(graphics.getBackground(), IColorConstant.WHITE)
						|| !Boolean.TRUE.equals(graphics.getFilled())
						|| !Boolean.FALSE.equals(graphics.getLineVisible())
						|| !Double.valueOf(0d).equals(graphics.getTransparency())
						|| !decorator.isActive()
						|| !decorator.isLocationRelative()
						|| decorator.getLocation() != .5
						|| !matches(text.getForeground(), color)
						|| !matches(text.getBackground(), IColorConstant.WHITE)
						|| !Boolean.TRUE.equals(text.getFilled())
						|| !Boolean.FALSE.equals(text.getLineVisible())
						|| !Double.valueOf(0d).equals(text.getTransparency())
						|| !Double.valueOf(0d).equals(text.getRotation())) {
					return false;
				}
				final var font = text.getFont();
				if (font == null
						|| !"Arial".equals(font.getName())
						|| font.getSize() != 11
						|| font.isBold()
						|| font.isItalic()
						|| text.getHorizontalAlignment() != Orientation.ALIGNMENT_CENTER
						|| text.getVerticalAlignment() != Orientation.ALIGNMENT_CENTER) {
					return false;
				}
				final var size = GraphitiUi.getUiLayoutService().calculateTextSize(text);
				final var width = size.getWidth() + 12;
				final var height = size.getHeight() + 6;
				if (graphics.getX() != -width / 2
						|| graphics.getY() != -height / 2
						|| graphics.getWidth() != width
						|| graphics.getHeight() != height) {
					return false;
				}
			} else {
				if (!isCurrentLine(graphics, color))
					return false;
				// Every arrow is counted here, and so is any other line decorator, which then
				// fails isArrow.
				if (graphics instanceof Polyline) {
					arrows++;
					if (!isArrow(graphics)
							|| decorator.isActive()
							|| !decorator.isLocationRelative()
							|| decorator.getLocation() != arrowLocation(connection)
							|| !Boolean.TRUE.equals(graphics.getFilled())
							|| !matches(graphics.getBackground(), color)
							|| graphics.getLineStyle() != LineStyle.SOLID) {
						return false;
					}
				}
			}
		}
		return arrows == 1;
	}

	/**
	 * Relative position along the connection: 0 puts the arrow at the source end for inheritance
	 * links, 1 at the target end for all others.
	 */
	private static double arrowLocation(final Connection connection) {
		return Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(connection)
				instanceof EInheritLink ? 0 : 1;
	}

	/**
	 * The triangle has its tip at the origin, reaching back 10 pixels and spanning 8 across, in
	 * the point order apply creates.
	 */
	private static boolean isArrow(final GraphicsAlgorithm graphics) {
		if (!(graphics instanceof final Polygon polygon) || polygon.getPoints().size() != 3)
			return false;
		final var points = polygon.getPoints();
		return points.get(0).getX() == -10 && points.get(0).getY() == 4
				&& points.get(1).getX() == 0 && points.get(1).getY() == 0
				&& points.get(2).getX() == -10 && points.get(2).getY() == -4;
	}

	/**
	 * Reflex links with a reflex get their label from its kind, prefixed with "has the "; other
	 * connections keep the current text.
	 */
	private static String labelText(final Connection connection, final String current) {
		final var relation = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(connection);
		return relation instanceof final EReflexLink link && link.getReflex() != null
				? "has the " + link.getReflex().getKind()
				: current;
	}

	/**
	 * Finds a decorator's text either as the graphics itself or as the first text child of a
	 * Rectangle; anything else yields null.
	 */
	private static AbstractText label(final GraphicsAlgorithm graphics) {
		if (graphics instanceof AbstractText text)
			return text;
		if (!(graphics instanceof Rectangle))
			return null;
		for (final var child : graphics.getGraphicsAlgorithmChildren()) {
			if (child instanceof AbstractText text)
				return text;
		}
		return null;
	}

	private static void styleLine(final Diagram diagram, final GraphicsAlgorithm graphics,
			final IColorConstant color) {
		if (!(graphics instanceof Polyline))
			return;
		graphics.setForeground(Graphiti.getGaService().manageColor(diagram, color));
		graphics.setLineWidth(1);
	}

	/**
	 * Non-polylines count as current; for polylines a null line width fails the Integer comparison
	 * rather than throwing.
	 */
	private static boolean isCurrentLine(final GraphicsAlgorithm graphics, final IColorConstant color) {
		return !(graphics instanceof Polyline)
				|| Integer.valueOf(1).equals(graphics.getLineWidth())
						&& matches(graphics.getForeground(), color);
	}

	/**
	 * Compares red, green and blue only; a null color fails.
	 */
	private static boolean matches(final Color actual, final IColorConstant expected) {
		return actual != null
				&& actual.getRed() == expected.getRed()
				&& actual.getGreen() == expected.getGreen()
				&& actual.getBlue() == expected.getBlue();
	}
}
