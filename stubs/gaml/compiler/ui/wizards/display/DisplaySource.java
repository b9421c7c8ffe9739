// Stand-in for the host's reader and writer of display bodies, written for this project's callers: it splits a
// display's body into its layer statements with the GAML statement reader it is handed.
package gaml.compiler.ui.wizards.display;

import gaml.compiler.parser.GamlStatement;
import gaml.compiler.parser.GamlStatementReader;
import gaml.compiler.ui.wizards.species.SpeciesDraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.xtext.parser.IParser;

public final class DisplaySource {
	private DisplaySource() {}

	public record Body(List<LayerDraft> layers, String trailingSource) {}

	/**
	 * One layer per layer statement, ids "layer:0", "layer:1"... A layer's source runs from the end of the layer
	 * before it, so comments and other statements (camera, light...) stay with the layer they precede.
	 */
	public static Body parseBody(final String text, final IParser parser) {
		final String source = text == null ? "" : text;
		final List<LayerDraft> layers = new ArrayList<>();
		int from = 0;
		for (final GamlStatement statement : reader(parser).statements(source)) {
			if (LayerKind.of(statement.keyword()) == null) continue;
			layers.add(layer(source.substring(from, statement.end()).strip(),
					source.substring(statement.offset(), statement.end()), statement, "layer:" + layers.size()));
			from = statement.end();
		}
		return new Body(layers, source.substring(from).strip());
	}

	/** The layer of a source that ends with its one layer statement. */
	public static LayerDraft parseLayer(final String source, final String id, final IParser parser) {
		final String text = source == null ? "" : source.strip();
		final List<GamlStatement> statements = reader(parser).statements(text);
		if (statements.isEmpty() || LayerKind.of(statements.get(statements.size() - 1).keyword()) == null
				|| statements.stream().filter(s -> LayerKind.of(s.keyword()) != null).count() != 1)
			throw new IllegalArgumentException("A layer's source must end with its one layer statement: " + text);
		final GamlStatement last = statements.get(statements.size() - 1);
		return layer(text, text.substring(last.offset(), last.end()), last, id);
	}

	/**
	 * The body declaring the layers then the trailing source. A blank layer source is rendered from the layer's
	 * fields; a source must declare that layer, as its fields say.
	 */
	public static String renderBody(final List<LayerDraft> layers, final String trailing, final IParser parser) {
		final List<String> parts = new ArrayList<>();
		for (int i = 0; i < layers.size(); i++) {
			final LayerDraft layer = layers.get(i);
			final boolean rendered = layer.source() == null || layer.source().isBlank();
			final String source = rendered ? layer.render() : layer.source().strip();
			final LayerDraft read;
			try {
				read = parseLayer(source, layer.id(), parser);
			} catch (final IllegalArgumentException e) {
				throw new IllegalArgumentException("Layer " + (i + 1) + ": " + e.getMessage(), e);
			}
			if (read.kind() != layer.kind() || !rendered && !(Objects.equals(read.expression(), layer.expression())
					&& read.facets().equals(layer.facets()) && read.textFacets().equals(layer.textFacets())
					&& Objects.equals(read.body(), layer.body())))
				throw new IllegalArgumentException("Layer " + (i + 1) + "'s source does not declare the layer its fields"
						+ " describe; clear the source to write it from the fields.");
			parts.add(source);
		}
		if (trailing != null && !trailing.isBlank()) parts.add(trailing.strip());
		return String.join("\n", parts);
	}

	private static GamlStatementReader reader(final IParser parser) {
		if (parser instanceof final GamlStatementReader reader) return reader;
		throw new IllegalArgumentException("Display bodies are read with the GAML statement reader, not " + parser);
	}

	/** source: the layer's whole text; statement: its layer statement's own text. */
	private static LayerDraft layer(final String source, final String statement, final GamlStatement parsed, final String id) {
		final List<SpeciesDraft.Facet> facets = new ArrayList<>(), texts = new ArrayList<>();
		String expression = parsed.name();
		for (final Map.Entry<String, String> facet : parsed.facets().entrySet()) {
			final String value = facet.getValue();
			if (expression == null && "name".equals(facet.getKey())) expression = value;
			else if (!value.isEmpty() && literal(value) == value.length()) texts.add(new SpeciesDraft.Facet(facet.getKey(), value.substring(1, value.length() - 1)));
			else facets.add(new SpeciesDraft.Facet(facet.getKey(), value));
		}
		// The reader unquotes a lone string name: the title is taken as written.
		final String after = statement.substring(parsed.keyword().length()).stripLeading();
		if (parsed.name() != null && literal(parsed.name()) == 0 && literal(after) > 0) expression = after.substring(0, literal(after));
		return new LayerDraft(id, LayerKind.of(parsed.keyword()), expression == null ? "" : expression, facets, texts,
				source, parsed.body() == null ? "" : parsed.body().strip());
	}

	/** The length of the string literal text starts with, 0 when it starts with none. */
	private static int literal(final String text) {
		if (text.isEmpty() || text.charAt(0) != '"' && text.charAt(0) != '\'') return 0;
		for (int i = 1; i < text.length(); i++) {
			if (text.charAt(i) == '\\') i++;
			else if (text.charAt(i) == text.charAt(0)) return i + 1;
		}
		return 0;
	}
}
