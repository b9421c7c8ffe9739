// Stand-in for Graphiti's DiagramEditorInput.
package org.eclipse.graphiti.ui.editor;

import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

public class DiagramEditorInput implements IDiagramEditorInput {
	private final URI uri;
	private final String providerId;

	public DiagramEditorInput(final URI uri, final String providerId) {
		this.uri = uri;
		this.providerId = providerId;
	}

	@Override
	public URI getUri() { return uri; }

	@Override
	public String getProviderId() { return providerId; }

	@Override
	public boolean exists() { return true; }

	@Override
	public ImageDescriptor getImageDescriptor() { return null; }

	@Override
	public String getName() { return uri.trimFragment().lastSegment(); }

	/**
	 * Null here, so the editor is not restored on restart, while Graphiti's input returns itself
	 * as its persistable element.
	 */
	@Override
	public IPersistableElement getPersistable() { return null; }

	@Override
	public String getToolTipText() { return uri.trimFragment().toString(); }

	@Override
	public <T> T getAdapter(final Class<T> adapter) { return null; }

	@Override
	public boolean equals(final Object other) { return other instanceof final DiagramEditorInput input && uri.equals(input.uri); }

	@Override
	public int hashCode() { return uri.hashCode(); }
}
