/*
 * Editor input for a diagram generated from an open GAML editor. It keeps that editor for later
 * lookup and uses it for its name and tooltip.
 */
package gama.ui.diagram.editor;

import gaml.compiler.ui.editor.GamlEditor;

import java.util.UUID;

import org.eclipse.emf.common.util.URI;
import org.eclipse.graphiti.ui.editor.DiagramEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input for a read-only projection of a GAML editor.
 */
public final class LiveDiagramInput extends DiagramEditorInput {

	private final GamlEditor source;

	public LiveDiagramInput(final GamlEditor source) {
		// A random in-memory URI gives each live diagram a distinct resource that never names a
		// file. The second argument names the diagram type provider.
		super(URI.createURI("memory:/diagram/" + UUID.randomUUID() + ".gadl#/"),
				"gama.ui.diagram.editor.GamaDiagramTypeProvider");
		this.source = source;
	}

	public GamlEditor getSource() { return source; }

	@Override
	public IPersistableElement getPersistable() { return null; }

	@Override
	public String getName() { return source.getTitle() + " (live diagram)"; }

	@Override
	public String getToolTipText() { return "Live, read-only diagram of " + source.getTitle(); }
}
