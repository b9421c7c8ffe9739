// Stand-in for the host's experiment launcher of the GAML editor toolbar, written for this project's callers.
package gaml.compiler.ui.editor.toolbar;

import gama.api.ui.IModelsManager;
import gaml.compiler.ui.editor.GamlEditor;
import gaml.compiler.ui.editor.GamlEditorState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Launching a simulation is the host's job: this one records the request and says so. */
public class OpenExperimentSelectionListener {
	private static final List<String> LAUNCHED = new CopyOnWriteArrayList<>();
	private final GamlEditor editor;
	private final GamlEditorState state;

	public OpenExperimentSelectionListener(final GamlEditor editor, final GamlEditorState state, final IModelsManager manager) {
		this.editor = editor;
		this.state = state;
	}

	public void launch(final String name) {
		if (!state.experiments().contains(name)) throw new IllegalArgumentException("The model has no experiment " + name);
		LAUNCHED.add(name);
		System.out.println("The host would launch experiment '" + name + "' of " + editor.getTitle() + ".");
	}

	/** The names launched so far, oldest first. */
	public static List<String> launched() { return List.copyOf(LAUNCHED); }
}
