// Stand-in for the host's hook that opens and closes a diagram of a GAML editor, written for this project's callers.
package gaml.compiler.ui.editor;

public interface IDiagramOpener {
	void open(GamlEditor editor);

	void close(GamlEditor editor);
}
