// Stand-in for the host platform's experiment launcher of the GAML editor toolbar, written for this project's callers.
// Launching a simulation is the host's job: this one records the request and says what the host would do.
package gaml.compiler.ui.editor.toolbar;

import gama.api.ui.IModelsManager;
import gaml.compiler.ui.editor.GamlEditor;
import gaml.compiler.ui.editor.GamlEditorState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OpenExperimentSelectionListener {
	private static final List<String> LAUNCHED = new CopyOnWriteArrayList<>();
	private final GamlEditor editor;
	private final GamlEditorState state;

	/** The host would hand the launch to the models manager; this stand-in does not run models. */
	public OpenExperimentSelectionListener(final GamlEditor editor, final GamlEditorState state, final IModelsManager manager) {
		this.editor = editor;
		this.state = state;
	}

	public void launch(final String name) {
		if (!state.experiments().contains(name)) throw new IllegalArgumentException("The model has no experiment " + name);
		LAUNCHED.add(name);
		System.out.println("The host would launch experiment '" + name + "' of " + editor.getTitle() + ".");
	}

	/** The experiment names launched so far, oldest first. */
	public static List<String> launched() { return List.copyOf(LAUNCHED); }
}
