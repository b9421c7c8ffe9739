// Stand-in for Graphiti's DefaultRefreshBehavior.
package org.eclipse.graphiti.ui.editor;

import org.eclipse.gef.*;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.swt.widgets.Display;

public class DefaultRefreshBehavior {
	protected final DiagramBehavior diagramBehavior;

	public DefaultRefreshBehavior(final DiagramBehavior diagramBehavior) { this.diagramBehavior = diagramBehavior; }

	public void refresh() {
		// Edit parts and figures may only be touched on the UI thread.
		if (Display.getCurrent() != null && diagramBehavior.getDiagramTypeProvider() != null)
			refresh(diagramBehavior.getDiagramTypeProvider().getDiagram());
	}

	protected void refresh(final PictogramElement pe) {
		final GraphicalViewer viewer = diagramBehavior.getDiagramContainer().getGraphicalViewer();
		if (viewer != null && viewer.getEditPartRegistry().get(pe) instanceof final EditPart part) part.refresh();
	}
}
