// Stand-in for Graphiti's IDiagramEditorInput, written for this project's callers.
package org.eclipse.graphiti.ui.editor;

import org.eclipse.emf.common.util.URI;
import org.eclipse.ui.IEditorInput;

public interface IDiagramEditorInput extends IEditorInput {

	/** The diagram's URI: its resource, possibly with the diagram's fragment. */
	URI getUri();

	/** The diagram type provider: a class name here. */
	String getProviderId();
}
