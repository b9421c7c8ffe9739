// Stand-in for the host platform's models manager, written for this project's callers: it is only handed to
// the experiment launcher, which records launch requests itself.
package gama.api.ui;

public interface IModelsManager {}
