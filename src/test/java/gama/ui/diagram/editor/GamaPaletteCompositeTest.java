/*
 * Checks that the flyout palette in the diagram editor, a GamaPaletteComposite, paints its two
 * title canvases itself. The titles are found by the class name of FlyoutPaletteComposite's
 * TitleCanvas inner class. Each one is painted into an offscreen 120 by 24 image through its
 * single paint listener, and the pixels are then checked: background near the right edge, and at
 * least one drawn pixel in the text area near the left.
 */
package gama.ui.diagram.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gama.ui.shared.utils.WorkbenchHelper;

import java.nio.file.Path;

import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GamaPaletteCompositeTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() {
		Fixture.closeAll();
	}

	@Test
	void theEditorsFlyoutPaletteTitlesPaintOnlyTheFlatSelectionTitle() throws Exception {
		Fixture.open(dir);
		final var flyouts = Fixture.controls(WorkbenchHelper.getShell(), GamaPaletteComposite.class);
		// Exactly one palette composite must exist in the shell after opening one editor.
		assertEquals(1, flyouts.size());
		final var titles = Fixture.controls(flyouts.get(0), Canvas.class).stream()
				.filter(title -> title.getClass().getName().equals(FlyoutPaletteComposite.class.getName() + "$TitleCanvas"))
				.toList();
		assertEquals(2, titles.size());
		for (final var canvas : titles) {
			canvas.setSize(120, 24);
			assertEquals(1, canvas.getListeners(SWT.Paint).length);
			assertEquals("Selection", canvas.getToolTipText());
			final var display = canvas.getDisplay();
			// The paint event carries a GC on an image, so the listener's output can be read back
			// as pixels.
			final var image = new Image(display, 120, 24);
			final var gc = new GC(image);
			final var event = new Event();
			event.gc = gc;
			canvas.notifyListeners(SWT.Paint, event);
			gc.dispose();
			final var data = image.getImageData();
			final var background = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND).getRGB();
			// The far right stays background; the text starts 4 px from the left edge.
			assertEquals(background, data.palette.getRGB(data.getPixel(118, 2)));
			var text = false;
			// The scan covers columns 4 to 59 over all rows and stops at the first pixel that
			// differs from the widget background.
			for (int x = 4; x < 60 && !text; x++)
				for (int y = 0; y < 24 && !text; y++)
					text = !background.equals(data.palette.getRGB(data.getPixel(x, y)));
			assertTrue(text);
			image.dispose();
		}
	}
}
