// Stand-in for the host's entry point, written for this project's callers.
package gama.api;

import gama.api.ui.IGui;
import gama.api.ui.IModelsManager;

public final class GAMA {
	private static final IModelsManager MODELS = new IModelsManager() {};

	private GAMA() {}

	public static IGui getGui() { return () -> MODELS; }
}
