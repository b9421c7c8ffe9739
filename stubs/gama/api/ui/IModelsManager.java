// Stand-in for the host's models manager, written for this project's callers: only handed to the experiment launcher.
package gama.api.ui;

public interface IModelsManager {}
