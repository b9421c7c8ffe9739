// Stand-in for Graphiti's IGaService.
package org.eclipse.graphiti.services;

import org.eclipse.graphiti.mm.MmPackage;
import org.eclipse.graphiti.mm.algorithms.AbstractText;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.algorithms.MultiText;
import org.eclipse.graphiti.mm.algorithms.Polygon;
import org.eclipse.graphiti.mm.algorithms.Polyline;
import org.eclipse.graphiti.mm.algorithms.Rectangle;
import org.eclipse.graphiti.mm.algorithms.RoundedRectangle;
import org.eclipse.graphiti.mm.algorithms.Text;
import org.eclipse.graphiti.mm.algorithms.styles.Color;
import org.eclipse.graphiti.mm.algorithms.styles.Font;
import org.eclipse.graphiti.mm.algorithms.styles.Point;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.util.IColorConstant;

/**
 * Creates graphics algorithms: the PictogramElement overloads make the new one the element's algorithm (replacing
 * any previous one), the GraphicsAlgorithm overloads add it to the parent's children. Points are x,y pairs.
 */
public interface IGaService {
	private static <T extends GraphicsAlgorithm> T attach(final String type, final Object target) {
		final T ga = MmPackage.create(type);
		if (target instanceof final PictogramElement pe) pe.setGraphicsAlgorithm(ga);
		else ((GraphicsAlgorithm) target).getGraphicsAlgorithmChildren().add(ga);
		return ga;
	}

	private static <T extends Polyline> T line(final String type, final Object target, final int[] xy) {
		final T line = attach(type, target);
		for (int i = 0; i + 1 < xy.length; i += 2) line.getPoints().add(point(xy[i], xy[i + 1]));
		return line;
	}

	private static RoundedRectangle rounded(final Object target, final int width, final int height) {
		final RoundedRectangle rectangle = attach("RoundedRectangle", target);
		rectangle.setCornerWidth(width);
		rectangle.setCornerHeight(height);
		return rectangle;
	}

	private static <T extends AbstractText> T text(final String type, final Object target, final String value) {
		final T text = attach(type, target);
		text.setValue(value);
		return text;
	}

	private MultiText defaultText(final Diagram diagram, final Object target, final String value) {
		final MultiText text = text("MultiText", target, value);
		text.setFont(manageFont(diagram, "Arial", 8, false, false));
		text.setForeground(manageColor(diagram, IColorConstant.BLACK));
		return text;
	}

	private static Point point(final int x, final int y) {
		final Point point = MmPackage.create("Point");
		point.setX(x);
		point.setY(y);
		return point;
	}

	default Rectangle createRectangle(final PictogramElement target) { return attach("Rectangle", target); }

	default Rectangle createRectangle(final GraphicsAlgorithm parent) { return attach("Rectangle", parent); }

	default RoundedRectangle createRoundedRectangle(final PictogramElement target, final int width, final int height) {
		return rounded(target, width, height);
	}

	default RoundedRectangle createRoundedRectangle(final GraphicsAlgorithm parent, final int width, final int height) {
		return rounded(parent, width, height);
	}

	default Text createText(final PictogramElement target, final String value) { return text("Text", target, value); }

	default Text createText(final GraphicsAlgorithm parent, final String value) { return text("Text", parent, value); }

	default MultiText createMultiText(final PictogramElement target, final String value) {
		return text("MultiText", target, value);
	}

	default MultiText createMultiText(final GraphicsAlgorithm parent, final String value) {
		return text("MultiText", parent, value);
	}

	/** A multi-line text in the diagram's default font (Arial 8) and black. */
	default MultiText createDefaultMultiText(final Diagram diagram, final PictogramElement target, final String value) {
		return defaultText(diagram, target, value);
	}

	default MultiText createDefaultMultiText(final Diagram diagram, final GraphicsAlgorithm parent, final String value) {
		return defaultText(diagram, parent, value);
	}

	default Polyline createPolyline(final PictogramElement target, final int[] xy) { return line("Polyline", target, xy); }

	default Polyline createPolyline(final GraphicsAlgorithm parent, final int[] xy) { return line("Polyline", parent, xy); }

	default Polygon createPolygon(final PictogramElement target, final int[] xy) { return line("Polygon", target, xy); }

	default Polygon createPolygon(final GraphicsAlgorithm parent, final int[] xy) { return line("Polygon", parent, xy); }

	/** A point held by nothing yet. */
	default Point createPoint(final int x, final int y) { return point(x, y); }

	default Color manageColor(final Diagram diagram, final IColorConstant color) {
		return manageColor(diagram, color.getRed(), color.getGreen(), color.getBlue());
	}

	/** The diagram's colour of these values, added when the diagram has none equal. */
	default Color manageColor(final Diagram diagram, final int red, final int green, final int blue) {
		for (final Color color : diagram.getColors())
			if (color.getRed() == red && color.getGreen() == green && color.getBlue() == blue) return color;
		final Color color = MmPackage.create("Color");
		color.setRed(red);
		color.setGreen(green);
		color.setBlue(blue);
		diagram.getColors().add(color);
		return color;
	}

	/** The diagram's font of these values, added when the diagram has none equal. */
	default Font manageFont(final Diagram diagram, final String name, final int size, final boolean italic,
			final boolean bold) {
		for (final Font font : diagram.getFonts())
			if (font.getName().equals(name) && font.getSize() == size && font.isItalic() == italic && font.isBold() == bold)
				return font;
		final Font font = MmPackage.create("Font");
		font.setName(name);
		font.setSize(size);
		font.setItalic(italic);
		font.setBold(bold);
		diagram.getFonts().add(font);
		return font;
	}

	default void setLocation(final GraphicsAlgorithm ga, final int x, final int y) {
		ga.setX(x);
		ga.setY(y);
	}

	default void setSize(final GraphicsAlgorithm ga, final int width, final int height) {
		ga.setWidth(width);
		ga.setHeight(height);
	}

	default void setLocationAndSize(final GraphicsAlgorithm ga, final int x, final int y, final int width,
			final int height) {
		setLocation(ga, x, y);
		setSize(ga, width, height);
	}
}
