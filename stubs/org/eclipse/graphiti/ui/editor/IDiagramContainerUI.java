// Stand-in for Graphiti's IDiagramContainerUI, written for this project's callers: what a diagram behaviour
// reaches of the editor that shows it.
package org.eclipse.graphiti.ui.editor;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;

public interface IDiagramContainerUI {

	IDiagramEditorInput getDiagramEditorInput();

	/** Null until the part control exists. */
	GraphicalViewer getGraphicalViewer();

	ActionRegistry getActionRegistry();
}
