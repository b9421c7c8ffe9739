/*
 * Replaces the title of a GEF flyout palette with a flat, plain-text "Selection" header. The
 * constructor lets the superclass build the palette, then searches the widget tree for title
 * canvases. It swaps the paint handler on each one and gives it a tooltip and accessible name. If
 * no title canvas is found, construction fails.
 */
package gama.ui.diagram.editor;

import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Flyout palette whose GEF title canvas is found by class name and given a flat "Selection" title in place of
 * its native paint handler.
 */
final class GamaPaletteComposite extends FlyoutPaletteComposite {

	GamaPaletteComposite(final Composite parent, final IWorkbenchPage page, final PaletteViewerProvider provider,
			final FlyoutPreferences preferences) {
		super(parent, SWT.NONE, page, provider, preferences);
		// The superclass must finish building its children before this search can run. A zero
		// count means the expected GEF widget layout is absent, so construction fails instead of
		// leaving the native title in place.
		if (configureTitles(this) == 0)
			throw new IllegalStateException("Unsupported GEF flyout palette: missing title canvas");
	}

	/**
	 * Walks the tree depth first and returns how many canvases it configured. A matched canvas is
	 * not searched further, but every other composite is.
	 */
	private static int configureTitles(final Composite parent) {
		var titles = 0;
		for (final var child : parent.getChildren()) {
			if (child instanceof Canvas canvas
					&& child.getClass().getName().equals(FlyoutPaletteComposite.class.getName() + "$TitleCanvas")) {
				configureTitle(canvas);
				titles++;
			} else if (child instanceof Composite composite) {
				titles += configureTitles(composite);
			}
		}
		return titles;
	}

	static void configureTitle(final Canvas canvas) {
		// All existing paint listeners are removed first, so the native title drawing cannot paint
		// over the flat header.
		for (final var listener : canvas.getListeners(SWT.Paint)) {
			canvas.removeListener(SWT.Paint, listener);
		}
		canvas.addListener(SWT.Paint, event -> {
			final var bounds = canvas.getClientArea();
			event.gc.setBackground(canvas.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			event.gc.fillRectangle(bounds);
			event.gc.setForeground(canvas.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
			event.gc.setFont(canvas.getFont());
			final var extent = event.gc.textExtent("Selection");
			// The text is centered vertically: a 24-pixel-high client area with 16-pixel text
			// draws at y = 4. The max() keeps y at 0 when the text is taller than the canvas.
			event.gc.drawText("Selection", 4, Math.max(0, (bounds.height - extent.y) / 2), true);
		});
		canvas.setToolTipText("Selection");
		canvas.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(final AccessibleEvent event) {
				event.result = "Selection";
			}

			@Override
			public void getDescription(final AccessibleEvent event) {
				event.result = "Selection tools";
			}
		});
	}
}
