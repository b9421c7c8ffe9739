// Stand-in for the host platform's hook through which the GAML editor opens and closes a diagram of its model,
// written for this project's callers.
package gaml.compiler.ui.editor;

public interface IDiagramOpener {
	void open(GamlEditor editor);

	void close(GamlEditor editor);
}
