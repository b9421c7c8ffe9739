// Stand-in for the host's GAML compilation error, written for this project's callers.
package gama.api.compilation;

import gama.api.compilation.descriptions.IDescription;

/** An error, or a warning when isError is false, about the statement getSource (null when none). */
public record GamlCompilationError(String getMessage, IDescription getSource, boolean isError) {
	@Override
	public String toString() { return getMessage; }
}
