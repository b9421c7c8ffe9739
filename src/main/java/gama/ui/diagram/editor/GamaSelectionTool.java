/*
 * Adds background panning to the GEF panning selection tool. On a left-button press, the tool
 * first lets the superclass choose its drag tracker. If that choice is a marquee tracker, or
 * nothing but the background lies under the pointer, it installs a private tracker instead. That
 * tracker scrolls the editor while the mouse is dragged. A short click clears the selection, and a
 * double-click can still send an open request.
 */
package gama.ui.diagram.editor;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.gef.tools.MarqueeDragTracker;
import org.eclipse.gef.tools.PanningSelectionTool;
import org.eclipse.graphiti.ui.internal.editor.GFMarqueeDragTracker;
import org.eclipse.swt.SWT;

/**
 * Selection tool that pans the canvas when the left button is pressed on the empty background.
 */
public final class GamaSelectionTool extends PanningSelectionTool {

	@Override
	protected boolean handleButtonDown(final int button) {
		// The superclass runs first so that its chosen drag tracker can be inspected below.
		final var handled = super.handleButtonDown(button);
		if (button != 1 || !(getCurrentViewer() instanceof GraphicalViewer graphicalViewer)) return handled;
		final var graphicalTarget = graphicalViewer.findObjectAt(getLocation());
		final var selectedTracker = getDragTracker();
		// Pan on marquee trackers, or when nothing but the background is under the pointer
		final var backgroundPress = selectedTracker instanceof MarqueeDragTracker
				|| selectedTracker instanceof GFMarqueeDragTracker || selectedTracker == null
						&& graphicalViewer.findHandleAt(getLocation()) == null
						&& (graphicalTarget == null || graphicalTarget == graphicalViewer.getRootEditPart()
								|| graphicalTarget == graphicalViewer.getContents());
		if (!backgroundPress) return handled;
		// The root edit part is passed as the double-click target only when Graphiti's marquee
		// tracker was chosen, so a background double-click still reaches it. Returning true
		// reports the press as handled.
		setDragTracker(new BackgroundPanTracker(
				(GamaDiagramEditor) ((DefaultEditDomain) getDomain()).getEditorPart(),
				selectedTracker instanceof GFMarqueeDragTracker ? graphicalViewer.getRootEditPart() : null));
		return true;
	}

	/**
	 * Pans the canvas on drag; a plain click without modifiers clears the selection.
	 */
	private static final class BackgroundPanTracker extends AbstractTool implements DragTracker {

		private final GamaDiagramEditor editor;
		private final EditPart doubleClickTarget;
		/**
		 * Holds the view location at the moment of the press; it is null when no drag is in
		 * progress.
		 */
		private Point start;

		BackgroundPanTracker(final GamaDiagramEditor editor, final EditPart doubleClickTarget) {
			this.editor = editor;
			this.doubleClickTarget = doubleClickTarget;
		}

		@Override
		protected String getCommandName() {
			return "selection";
		}

		@Override
		protected boolean handleButtonDown(final int button) {
			if (button != 1) return false;
			start = editor.viewLocation();
			setState(STATE_DRAG_IN_PROGRESS);
			return true;
		}

		@Override
		protected boolean handleDrag() {
			if (start != null && movedPastThreshold()) {
				final var delta = getDragMoveDelta();
				// The view moves against the pointer so the content follows the mouse. For
				// example, starting at x = 100 and dragging 30 pixels right scrolls to x = 70.
				editor.panCanvas(start.x - delta.width, start.y - delta.height);
			}
			return true;
		}

		@Override
		protected boolean handleButtonUp(final int button) {
			// A press that stayed within the drag threshold counts as a click. It clears the
			// selection only without Shift or MOD1, because those modifiers extend the selection.
			if (button == 1 && start != null && !movedPastThreshold() && !getCurrentInput().isShiftKeyDown()
					&& !getCurrentInput().isModKeyDown(SWT.MOD1)) getCurrentViewer().deselectAll();
			start = null;
			setState(STATE_INITIAL);
			return true;
		}

		@Override
		protected boolean handleDoubleClick(final int button) {
			// Returning false leaves the double-click unhandled when no target was given.
			if (doubleClickTarget == null) return false;
			final var request = new SelectionRequest();
			request.setLocation(getLocation());
			request.setType(RequestConstants.REQ_OPEN);
			doubleClickTarget.performRequest(request);
			return true;
		}
	}
}
