// Stand-in for the host platform's GAMA entry point, written for this project's callers: only the GUI's models
// manager is reached. Running models is the host's job.
package gama.api;

import gama.api.ui.IGui;
import gama.api.ui.IModelsManager;

public final class GAMA {

	private static final IModelsManager MODELS = new IModelsManager() {};
	private static final IGui GUI = () -> MODELS;

	private GAMA() {}

	public static IGui getGui() { return GUI; }
}
