// Stand-in for Graphiti's IGaService.
package org.eclipse.graphiti.services;

import static org.eclipse.graphiti.mm.MmPackage.*;

import org.eclipse.graphiti.mm.algorithms.*;
import org.eclipse.graphiti.mm.algorithms.styles.*;
import org.eclipse.graphiti.mm.pictograms.*;
import org.eclipse.graphiti.util.IColorConstant;

public interface IGaService {
	private static <T extends GraphicsAlgorithm> T attach(final String type, final Object target) {
		final T ga = create(type);
		if (target instanceof final PictogramElement pe) pe.setGraphicsAlgorithm(ga);
		else ((GraphicsAlgorithm) target).getGraphicsAlgorithmChildren().add(ga);
		return ga;
	}

	private static <T extends Polyline> T line(final String type, final Object target, final int[] xy) {
		final T line = attach(type, target);
		for (int i = 0; i + 1 < xy.length; i += 2) line.getPoints().add(point(xy[i], xy[i + 1]));
		return line;
	}

	private static <T extends AbstractText> T text(final String type, final Object target, final String value) {
		final T text = attach(type, target);
		text.setValue(value);
		return text;
	}

	private static Point point(final int x, final int y) {
		final Point point = create("Point");
		point.setX(x);
		point.setY(y);
		return point;
	}

	/**
	 * Graphiti's createRoundedRectangle also fills in default attribute values, which only its
	 * createPlain variant leaves out; this stub attaches the shape and sets just the two corner
	 * sizes.
	 */
	default RoundedRectangle createRoundedRectangle(final PictogramElement target, final int width, final int height) {
		final RoundedRectangle rectangle = attach("RoundedRectangle", target);
		rectangle.setCornerWidth(width);
		rectangle.setCornerHeight(height);
		return rectangle;
	}

	/**
	 * Graphiti's createText and createMultiText likewise set default values; this stub sets only
	 * the text value.
	 */
	default Text createText(final PictogramElement target, final String value) { return text("Text", target, value); }

	default MultiText createMultiText(final PictogramElement target, final String value) { return text("MultiText", target, value); }

	default MultiText createDefaultMultiText(final Diagram diagram, final PictogramElement target, final String value) {
		final MultiText text = text("MultiText", target, value);
		text.setFont(manageFont(diagram, "Arial", 8, false, false));
		text.setForeground(manageColor(diagram, IColorConstant.BLACK));
		return text;
	}

	/**
	 * Graphiti's createPolyline and createPolygon also set default attribute values; this stub
	 * only adds the points.
	 */
	default Polyline createPolyline(final PictogramElement target, final int[] xy) { return line("Polyline", target, xy); }

	default Polygon createPolygon(final PictogramElement target, final int[] xy) { return line("Polygon", target, xy); }

	default Point createPoint(final int x, final int y) { return point(x, y); }

	default Color manageColor(final Diagram diagram, final IColorConstant color) {
		return manageColor(diagram, color.getRed(), color.getGreen(), color.getBlue());
	}

	default Color manageColor(final Diagram diagram, final int red, final int green, final int blue) {
		for (final Color color : diagram.getColors())
			if (color.getRed() == red && color.getGreen() == green && color.getBlue() == blue) return color;
		final Color color = create("Color");
		color.setRed(red);
		color.setGreen(green);
		color.setBlue(blue);
		diagram.getColors().add(color);
		return color;
	}

	default Font manageFont(final Diagram diagram, final String name, final int size, final boolean italic, final boolean bold) {
		for (final Font font : diagram.getFonts())
			if (font.getName().equals(name) && font.getSize() == size && font.isItalic() == italic && font.isBold() == bold) return font;
		final Font font = create("Font");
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

	default void setLocationAndSize(final GraphicsAlgorithm ga, final int x, final int y, final int width, final int height) {
		setLocation(ga, x, y);
		setSize(ga, width, height);
	}
}
