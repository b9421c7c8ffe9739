// Stand-in for Graphiti's GraphitiUi.
package org.eclipse.graphiti.ui.services;

import org.eclipse.graphiti.mm.algorithms.AbstractText;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.*;
import org.eclipse.swt.widgets.Display;

public final class GraphitiUi {
	public interface IUiLayoutService {
		/**
		 * Graphiti's layout service has more members than this single text measurement.
		 */
		Dimension calculateTextSize(AbstractText text);
	}

	public record Dimension(int width, int height) {
		public int getWidth() { return width; }

		public int getHeight() { return height; }
	}

	private GraphitiUi() {}

	public static IUiLayoutService getUiLayoutService() { return GraphitiUi::textSize; }

	private static Dimension textSize(final AbstractText text) {
		final Display current = Display.getCurrent();
		final Display display = current != null ? current : Display.getDefault();
		final Dimension[] size = new Dimension[1];
		final Runnable measure = () -> size[0] = measure(display, text);
		// A GC may only be made on the display's own thread.
		if (Display.getCurrent() == display) measure.run();
		else display.syncExec(measure);
		return size[0];
	}

	private static Dimension measure(final Display display, final AbstractText text) {
		final var style = text.getFont();
		final GC gc = new GC(display);
		final Font font = style == null ? null
				: new Font(display, style.getName(), style.getSize(), (style.isBold() ? SWT.BOLD : 0) | (style.isItalic() ? SWT.ITALIC : 0));
		try {
			if (font != null) gc.setFont(font);
			var width = 0;
			var height = 0;
			for (final String line : (text.getValue() == null ? "" : text.getValue()).split("\r\n|\r|\n", -1)) {
				final Point extent = gc.textExtent(line);
				width = Math.max(width, extent.x);
				height += extent.y;
			}
			return new Dimension(width, height);
		} finally {
			gc.dispose();
			if (font != null) font.dispose();
		}
	}
}
