// Stand-in for the host's GUI interface, written for this project's callers.
package gama.api.ui;

public interface IGui {
	IModelsManager getModelsManager();
}
