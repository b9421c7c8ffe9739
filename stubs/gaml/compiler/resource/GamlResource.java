// Stand-in for the host's GAML resource, written for this project's callers.
package gaml.compiler.resource;

import gama.api.compilation.descriptions.IModelDescription;
import gaml.compiler.indexer.GamlResourceIndexer;
import gaml.compiler.parser.GamlStatement;
import gaml.compiler.parser.GamlStatementReader;
import gaml.compiler.parser.GamlSyntaxException;

import java.io.InputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.resource.XtextResource;

/** Load and reparse read the text with GamlStatementReader: no Guice injection, no node model. */
public class GamlResource extends XtextResource {
	/** A syntax error; the components are named after the getters Diagnostic asks for. */
	record SyntaxError(String getMessage, String getLocation, int getLine, int getColumn) implements Resource.Diagnostic {}

	private volatile String text = "";
	private volatile List<GamlStatement> statements = List.of();
	volatile ValidationContext context = new ValidationContext();

	public GamlResource(final URI uri) { super(uri); }

	@Override
	protected void doLoad(final InputStream input, final Map<?, ?> options) throws IOException {
		reparse(new String(input.readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Replaces the text and reads it again; errors of an earlier validation are dropped with the earlier text. */
	@Override
	public synchronized void reparse(final String newText) throws IOException {
		text = newText;
		getErrors().clear();
		context.clear();
		try {
			statements = new GamlStatementReader().statements(newText);
		} catch (final GamlSyntaxException e) {
			statements = List.of();
			final int at = Math.min(e.getOffset(), newText.length());
			getErrors().add(new SyntaxError(e.getMessage(), String.valueOf(getURI()),
					(int) newText.substring(0, at).chars().filter(c -> c == '\n').count() + 1, at - newText.lastIndexOf('\n', at - 1)));
		}
		setLoaded(true);
	}

	public String getText() { return text; }

	public boolean hasErrors() { return !getErrors().isEmpty(); }

	public ValidationContext getValidationContext() { return context; }

	/** The URIs of this model's `import` statements, resolved against its URI. */
	public Set<URI> getImports() {
		return statements.stream().filter(s -> s.keyword().equals("import")).map(s -> URI.createURI(s.name()))
				.map(u -> u.isRelative() && getURI().isHierarchical() && !getURI().isRelative() ? u.resolve(getURI()) : u)
				.collect(Collectors.toSet());
	}

	/** The description of the model, or null while it has syntax errors. Records its imports in the indexer. */
	public IModelDescription buildCompleteDescription() {
		if (hasErrors()) return null;
		GamlResourceIndexer.updateImports(this);
		return new GamlDescription.Model(this, statements);
	}
}
