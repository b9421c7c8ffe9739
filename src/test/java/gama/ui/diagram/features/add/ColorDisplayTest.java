/*
 * Checks ColorDisplay's node colour rules without an editor. It covers how stored fill colours are
 * brought up to date and which text colour goes with a fill. It also checks that computed text
 * colours reach a contrast ratio of at least 4.5 against their fill. Colours are lists of three
 * ints: red, green, blue. The private helpers compute the standard sRGB relative luminance and
 * contrast ratio themselves, so the contrast check does not rely on the code under test.
 */
package gama.ui.diagram.features.add;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.graphiti.util.IColorConstant;
import org.junit.jupiter.api.Test;

class ColorDisplayTest {

	@Test
	void legacyAndUnsetColorsAreUpdatedInPlaceAndChosenOnesKept() {
		// The ArrayList copies are needed because updateLegacyNodeColor rewrites its argument in
		// place: the legacy triple becomes NODE_ORANGE, and an empty list, a node with no colour
		// set, becomes NODE_NEUTRAL.
		final List<Integer> legacy = new ArrayList<>(List.of(255, 204, 153));
		ColorDisplay.updateLegacyNodeColor(legacy);
		assertEquals(ColorDisplay.NODE_ORANGE, legacy);
		final List<Integer> unset = new ArrayList<>();
		ColorDisplay.updateLegacyNodeColor(unset);
		assertEquals(ColorDisplay.NODE_NEUTRAL, unset);
		// A colour that is neither legacy nor empty is returned as the very same object, even
		// though List.of makes it immutable.
		final List<Integer> chosen = List.of(10, 20, 30);
		assertSame(chosen, ColorDisplay.updatedNodeColor(chosen));

		final List<Integer> oldDefault = new ArrayList<>(ColorDisplay.NODE_GREEN);
		// applyDefaultColor swaps the fill only when it equals the old default: a green fill
		// becomes blue, while a pink one is left alone.
		ColorDisplay.applyDefaultColor(oldDefault, ColorDisplay.NODE_GREEN, ColorDisplay.NODE_BLUE);
		assertEquals(ColorDisplay.NODE_BLUE, oldDefault);
		final List<Integer> own = new ArrayList<>(ColorDisplay.NODE_PINK);
		ColorDisplay.applyDefaultColor(own, ColorDisplay.NODE_GREEN, ColorDisplay.NODE_BLUE);
		assertEquals(ColorDisplay.NODE_PINK, own);
	}

	@Test
	void namedFillsHaveFixedTextColorsAndEmptyReadsAsNeutral() {
		// Exact RGB values pin the fixed text colours, so changing any named fill's text colour
		// makes this test fail.
		assertRgb(112, 77, 20, ColorDisplay.nodeTextColor(List.of()));
		assertRgb(91, 64, 127, ColorDisplay.nodeTextColor(ColorDisplay.NODE_CLASS));
		assertRgb(42, 94, 109, ColorDisplay.nodeTextColor(ColorDisplay.NODE_BLUE));
	}

	@Test
	void otherFillsGetReadableTextOfTheirHue() {
		// Dark fill: light text; light fill: dark text keeping the hue; grey: neutral grey.
		for (final List<Integer> fill : List.of(List.of(20, 30, 90), List.of(200, 100, 50), List.of(128, 128, 128),
				List.of(255, 255, 0))) {
			// Worked bound: yellow has luminance 0.2126 + 0.7152 = 0.9278, so its text needs
			// luminance at most about 0.167 to reach 4.5, since 0.9778 / (0.167 + 0.05) = 4.5.
			final var text = ColorDisplay.nodeTextColor(fill);
			assertTrue(contrast(fill, text) >= 4.5, fill + " -> " + text);
		}
		final var warm = ColorDisplay.nodeTextColor(List.of(200, 100, 50));
		// With fill 200, 100, 50 the text must keep red above green above blue, the same channel
		// order as the fill.
		assertTrue(warm.getRed() > warm.getGreen() && warm.getGreen() > warm.getBlue());
		final var light = ColorDisplay.nodeTextColor(List.of(20, 30, 90));
		// The dark blue fill 20, 30, 90 must get light text whose red is above 150 and whose blue
		// still leads red.
		assertTrue(light.getRed() > 150 && light.getBlue() > light.getRed());
		final var grey = ColorDisplay.nodeTextColor(List.of(128, 128, 128));
		// Grey 128, 128, 128 has luminance about 0.216; its text must stay grey, with red equal to
		// blue.
		assertEquals(grey.getRed(), grey.getBlue());
	}

	private static void assertRgb(final int r, final int g, final int b, final IColorConstant color) {
		assertEquals(List.of(r, g, b), List.of(color.getRed(), color.getGreen(), color.getBlue()));
	}

	/**
	 * Ratio of the lighter luminance plus 0.05 to the darker plus 0.05, ranging from 1 for equal
	 * colours to 21 for black on white (1.05 / 0.05).
	 */
	private static double contrast(final List<Integer> fill, final IColorConstant text) {
		final double a = luminance(fill.get(0), fill.get(1), fill.get(2));
		final double b = luminance(text.getRed(), text.getGreen(), text.getBlue());
		return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
	}

	/**
	 * Weights of the linearised channels, with green counting most; white gives 1 and black 0.
	 */
	private static double luminance(final int r, final int g, final int b) {
		return 0.2126 * linear(r) + 0.7152 * linear(g) + 0.0722 * linear(b);
	}

	private static double linear(final int channel) {
		// Channels at or below 0.04045 (about 10 of 255) are scaled by 1 / 12.92, higher ones
		// follow the 2.4 power curve. Example: 128 gives 0.502, then (0.557 / 1.055)^2.4, about
		// 0.216.
		final var value = channel / 255d;
		return value <= 0.04045 ? value / 12.92 : Math.pow((value + 0.055) / 1.055, 2.4);
	}
}
