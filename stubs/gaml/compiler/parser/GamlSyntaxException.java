// Stand-in for the host's GAML syntax errors, written for this project's callers.
package gaml.compiler.parser;

public class GamlSyntaxException extends IllegalArgumentException {
	private final int offset;

	public GamlSyntaxException(final String message, final int offset) {
		super(message);
		this.offset = offset;
	}

	public int getOffset() { return offset; }
}
