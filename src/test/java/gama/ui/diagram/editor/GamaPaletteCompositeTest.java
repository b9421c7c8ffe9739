package gama.ui.diagram.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class GamaPaletteCompositeTest {

	@Test
	void titleCanvasPaintsOnlyTheFlatSelectionTitle() {
		final var display = Display.getDefault();
		final var shell = new Shell(display);
		try {
			final var canvas = new Canvas(shell, SWT.NONE);
			canvas.setSize(120, 24);
			final boolean[] nativePainted = { false };
			canvas.addListener(SWT.Paint, event -> nativePainted[0] = true);
			GamaPaletteComposite.configureTitle(canvas);
			assertEquals(1, canvas.getListeners(SWT.Paint).length);
			assertEquals("Selection", canvas.getToolTipText());

			final var image = new Image(display, 120, 24);
			final var gc = new GC(image);
			final var event = new Event();
			event.gc = gc;
			canvas.notifyListeners(SWT.Paint, event);
			gc.dispose();
			assertTrue(!nativePainted[0]);
			final var data = image.getImageData();
			final var background = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND).getRGB();
			// The far right stays background; the text starts 4 px from the left edge.
			assertEquals(background, data.palette.getRGB(data.getPixel(118, 2)));
			var text = false;
			for (int x = 4; x < 60 && !text; x++)
				for (int y = 0; y < 24 && !text; y++)
					text = !background.equals(data.palette.getRGB(data.getPixel(x, y)));
			assertTrue(text);
			image.dispose();
		} finally {
			shell.dispose();
		}
	}
}
