// Stand-in for the host platform's GAML resource, written for this project's callers: an Xtext resource whose text is
// read by GamlStatementReader. Loading and reparsing are overridden, so no Guice injection and no node model are needed.
package gaml.compiler.resource;

import gama.api.compilation.descriptions.IModelDescription;
import gaml.compiler.indexer.GamlResourceIndexer;
import gaml.compiler.parser.GamlStatement;
import gaml.compiler.parser.GamlStatementReader;
import gaml.compiler.parser.GamlSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.resource.XtextResource;

public class GamlResource extends XtextResource {
	/** A syntax error; the record components are named after the getters Diagnostic asks for. */
	record SyntaxError(String getMessage, String getLocation, int getLine, int getColumn) implements Resource.Diagnostic {}

	private volatile String text = "";
	private volatile List<GamlStatement> statements = List.of();
	volatile ValidationContext context = new ValidationContext();

	public GamlResource(final URI uri) { super(uri); }

	@Override
	protected void doLoad(final InputStream input, final Map<?, ?> options) throws IOException {
		read(new String(input.readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Replaces the text and reads it again. */
	@Override
	public void reparse(final String newText) throws IOException {
		read(newText);
		if (!isLoaded()) setLoaded(true);
	}

	@Override
	protected void doUnload() {
		super.doUnload();
		text = "";
		statements = List.of();
	}

	private synchronized void read(final String newText) {
		text = newText;
		getErrors().clear();
		// Errors of an earlier validation are about the earlier text.
		context.clear();
		try {
			statements = new GamlStatementReader().statements(newText);
		} catch (final GamlSyntaxException e) {
			statements = List.of();
			final int offset = Math.min(e.getOffset(), newText.length());
			final int line = (int) newText.substring(0, offset).chars().filter(c -> c == '\n').count() + 1;
			getErrors().add(new SyntaxError(e.getMessage(), String.valueOf(getURI()), line, offset - newText.lastIndexOf('\n', offset - 1)));
		}
	}

	public String getText() { return text; }

	public List<GamlStatement> getStatements() { return statements; }

	public boolean hasErrors() { return !getErrors().isEmpty(); }

	public ValidationContext getValidationContext() { return context; }

	/** The URIs of this model's `import` statements, resolved against its URI. */
	public Set<URI> getImports() {
		final var imports = new LinkedHashSet<URI>();
		for (final var statement : statements) if (statement.keyword().equals("import")) imports.add(resolve(statement.name(), getURI()));
		return imports;
	}

	static URI resolve(final String path, final URI base) {
		final var uri = URI.createURI(path);
		return uri.isRelative() && base != null && base.isHierarchical() && !base.isRelative() ? uri.resolve(base) : uri;
	}

	/** The description of the model, or null while it has syntax errors. Records its imports in the indexer. */
	public IModelDescription buildCompleteDescription() {
		if (hasErrors()) return null;
		GamlResourceIndexer.updateImports(this);
		return new GamlModelDescription(this, statements);
	}
}
