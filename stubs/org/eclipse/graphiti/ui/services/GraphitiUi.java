// Stand-in for Graphiti's GraphitiUi, written for this project's callers: text sizes are measured with an SWT
// GC in the text's font, one line after the other.
package org.eclipse.graphiti.ui.services;

import org.eclipse.graphiti.mm.algorithms.AbstractText;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public final class GraphitiUi {

	private record Size(int width, int height) implements IDimension {
		@Override
		public int getWidth() { return width; }

		@Override
		public int getHeight() { return height; }
	}

	private static final IUiLayoutService LAYOUT = GraphitiUi::textSize;

	private GraphitiUi() {}

	public static IUiLayoutService getUiLayoutService() { return LAYOUT; }

	private static IDimension textSize(final AbstractText text) {
		final Display current = Display.getCurrent();
		final Display display = current != null ? current : Display.getDefault();
		final Size[] size = new Size[1];
		final Runnable measure = () -> size[0] = measure(display, text);
		// A GC may only be made on the display's own thread.
		if (Display.getCurrent() == display) measure.run();
		else display.syncExec(measure);
		return size[0];
	}

	private static Size measure(final Display display, final AbstractText text) {
		final var style = text.getFont();
		final GC gc = new GC(display);
		final Font font = style == null ? null
				: new Font(display, style.getName(), style.getSize(),
						(style.isBold() ? SWT.BOLD : 0) | (style.isItalic() ? SWT.ITALIC : 0));
		try {
			if (font != null) gc.setFont(font);
			var width = 0;
			var height = 0;
			for (final String line : (text.getValue() == null ? "" : text.getValue()).split("\r\n|\r|\n", -1)) {
				final Point extent = gc.textExtent(line);
				width = Math.max(width, extent.x);
				height += extent.y;
			}
			return new Size(width, height);
		} finally {
			gc.dispose();
			if (font != null) font.dispose();
		}
	}
}
