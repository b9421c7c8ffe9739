// Stand-in for Graphiti's IDiagramContainerUI.
package org.eclipse.graphiti.ui.editor;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;

/**
 * Only three of Graphiti's methods.
 */
public interface IDiagramContainerUI {
	IDiagramEditorInput getDiagramEditorInput();
	GraphicalViewer getGraphicalViewer();
	ActionRegistry getActionRegistry();
}
