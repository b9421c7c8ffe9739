// Stand-in for the host platform's GAML compilation error, written for this project's callers.
package gama.api.compilation;

import gama.api.compilation.descriptions.IDescription;

public class GamlCompilationError {
	private final String message;
	private final IDescription source;
	private final boolean error;

	/** error false makes a warning. */
	public GamlCompilationError(final String message, final IDescription source, final boolean error) {
		this.message = message;
		this.source = source;
		this.error = error;
	}

	public String getMessage() { return message; }

	public boolean isError() { return error; }

	/** The statement the error is about, or null. */
	public IDescription getSource() { return source; }

	@Override
	public String toString() { return message; }
}
