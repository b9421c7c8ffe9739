// Stand-in for Graphiti's IDiagramEditorInput.
package org.eclipse.graphiti.ui.editor;

import org.eclipse.emf.common.util.URI;
import org.eclipse.ui.IEditorInput;

/**
 * Fewer methods than Graphiti's.
 */
public interface IDiagramEditorInput extends IEditorInput {
	URI getUri();
	String getProviderId();
}
