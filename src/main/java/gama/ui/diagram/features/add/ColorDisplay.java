/*
 * Defines the node background palette and the text and relation colors for diagram shapes, and
 * derives a readable text color for any node background. Node colors travel as lists of red, green
 * and blue values. updatedNodeColor and updateLegacyNodeColor map older stored backgrounds onto
 * the palette, and applyDefaultColor swaps in a new default only where the old one is still in
 * place.
 */
package gama.ui.diagram.features.add;

import static java.util.Map.entry;

import java.util.List;
import java.util.Map;

import org.eclipse.graphiti.util.ColorConstant;
import org.eclipse.graphiti.util.IColorConstant;

public class ColorDisplay {
	public static final List<Integer> NODE_NEUTRAL = List.of(250, 244, 229);
	public static final List<Integer> NODE_GREEN = List.of(232, 239, 229);
	public static final List<Integer> NODE_BLUE = List.of(228, 240, 240);
	public static final List<Integer> NODE_PINK = List.of(249, 231, 228);
	public static final List<Integer> NODE_ORANGE = List.of(245, 234, 222);
	public static final List<Integer> NODE_CLASS = List.of(237, 231, 247);
	public static final IColorConstant CLASS_FOREGROUND_ERROR = new ColorConstant(220, 70, 80);
	public static final IColorConstant CLASS_FOREGROUND_DEFAULT = new ColorConstant(205, 211, 220);
	public static final IColorConstant RELATION_FOREGROUND = new ColorConstant(91, 119, 124);
	public static final IColorConstant RELATION_TEXT_FOREGROUND = new ColorConstant(55, 83, 88);
	public static final IColorConstant BLACK = new ColorConstant(39, 49, 66);
	/**
	 * Old stored backgrounds, keyed by exact channel lists, each replaced by a palette color;
	 * lists not found here are kept unchanged.
	 */
	private static final Map<List<Integer>, List<Integer>> LEGACY_NODE_COLORS = Map.ofEntries(
			entry(List.of(255, 204, 153), NODE_ORANGE),
			entry(List.of(255, 204, 150), NODE_ORANGE),
			entry(List.of(152, 251, 152), NODE_GREEN),
			entry(List.of(153, 204, 255), NODE_BLUE),
			entry(List.of(127, 255, 0), NODE_BLUE),
			entry(List.of(254, 196, 255), NODE_BLUE),
			entry(List.of(135, 206, 250), NODE_BLUE),
			entry(List.of(239, 255, 82), NODE_BLUE),
			entry(List.of(230, 190, 12), NODE_GREEN),
			entry(List.of(221, 160, 221), NODE_PINK),
			entry(List.of(255, 180, 28), NODE_ORANGE),
			entry(List.of(255, 255, 150), NODE_NEUTRAL),
			entry(List.of(255, 225, 217), NODE_PINK),
			entry(List.of(225, 255, 209), NODE_GREEN),
			entry(List.of(255, 255, 210), NODE_NEUTRAL)
		);

	/**
	 * Palette backgrounds get fixed text colors. Any other background needs at least three
	 * entries, and entries beyond the third are ignored; it gets a computed color that is then
	 * adjusted until its contrast ratio against the background reaches 4.5.
	 */
	public static IColorConstant nodeTextColor(final List<Integer> background) {
		if (background.isEmpty())
			return nodeTextColor(NODE_NEUTRAL);
		if (background.equals(NODE_NEUTRAL))
			return new ColorConstant(112, 77, 20);
		if (background.equals(NODE_GREEN))
			return new ColorConstant(66, 91, 50);
		if (background.equals(NODE_BLUE))
			return new ColorConstant(42, 94, 109);
		if (background.equals(NODE_PINK))
			return new ColorConstant(148, 55, 43);
		if (background.equals(NODE_ORANGE))
			return new ColorConstant(143, 69, 28);
		if (background.equals(NODE_CLASS))
			return new ColorConstant(91, 64, 127);
		final var red = background.get(0);
		final var green = background.get(1);
		final var blue = background.get(2);
		final var backgroundLuminance = luminance(red, green, blue);
		// Backgrounds under 0.179 relative luminance get light text: black (0, 0, 0) gives a
		// candidate of 191 per channel, whose contrast of about 11 ends the loop at once.
		final var lightText = backgroundLuminance < 0.179;
		ColorConstant candidate;
		if (lightText) {
			candidate = new ColorConstant(
				red + (255 - red) * 75 / 100,
				green + (255 - green) * 75 / 100,
				blue + (255 - blue) * 75 / 100
			);
		} else {
			// Dark text keeps the background's hue by stretching each channel into 30..130 between
			// the smallest and largest channel, so (200, 100, 50) gives (130, 63, 30); a grey
			// background, where max equals min, gets grey 65 and avoids dividing by zero.
			final var min = Math.min(red, Math.min(green, blue));
			final var max = Math.max(red, Math.max(green, blue));
			candidate = max == min
					? new ColorConstant(65, 65, 65)
					: new ColorConstant(
						30 + (red - min) * 100 / (max - min),
						30 + (green - min) * 100 / (max - min),
						30 + (blue - min) * 100 / (max - min)
					);
		}
		var r = candidate.getRed();
		var g = candidate.getGreen();
		var b = candidate.getBlue();
		// Each pass lightens by a fifth of the remaining distance to 255, rounded up, or darkens
		// to four fifths, so channels reach 255 or 0; white against any background under 0.179,
		// and black against any at or above it, clear 4.5, so the loop ends.
		while ((Math.max(backgroundLuminance, luminance(r, g, b)) + 0.05)
				/ (Math.min(backgroundLuminance, luminance(r, g, b)) + 0.05) < 4.5) {
			r = lightText ? r + (255 - r + 4) / 5 : r * 4 / 5;
			g = lightText ? g + (255 - g + 4) / 5 : g * 4 / 5;
			b = lightText ? b + (255 - b + 4) / 5 : b * 4 / 5;
		}
		return new ColorConstant(r, g, b);
	}

	/**
	 * Relative luminance from linearized sRGB channels, from 0 for black to 1 for white.
	 */
	private static double luminance(final int red, final int green, final int blue) {
		return 0.2126 * linear(red) + 0.7152 * linear(green) + 0.0722 * linear(blue);
	}

	private static double linear(final int channel) {
		final var value = channel / 255d;
		return value <= 0.04045 ? value / 12.92 : Math.pow((value + 0.055) / 1.055, 2.4);
	}

	public static List<Integer> updatedNodeColor(final List<Integer> color) {
		if (color.isEmpty())
			return NODE_NEUTRAL;
		return LEGACY_NODE_COLORS.getOrDefault(color, color);
	}

	/**
	 * Rewrites the list in place, so it must be mutable whenever it is empty or holds a legacy
	 * color; palette and unknown colors leave it untouched.
	 */
	public static void updateLegacyNodeColor(final List<Integer> color) {
		final var updated = updatedNodeColor(color);
		if (color.isEmpty() || !updated.equals(color)) {
			color.clear();
			color.addAll(updated);
		}
	}

	/**
	 * Only an empty list or one still equal to the previous default is replaced, so any other
	 * color survives a change of default.
	 */
	public static void applyDefaultColor(final List<Integer> color, final List<Integer> previousDefault,
			final List<Integer> newDefault) {
		if (color.isEmpty() || color.equals(previousDefault)) {
			color.clear();
			color.addAll(newDefault);
		}
	}
}
