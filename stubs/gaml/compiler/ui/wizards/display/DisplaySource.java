// Stand-in for the host's reader and writer of display bodies, written for this project's callers.
package gaml.compiler.ui.wizards.display;

import gaml.compiler.parser.GamlStatement;
import gaml.compiler.parser.GamlStatementReader;
import gaml.compiler.ui.wizards.species.SpeciesDraft.Facet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.xtext.parser.IParser;

public final class DisplaySource {
	private DisplaySource() {}

	public record Body(List<LayerDraft> layers, String trailingSource) {}

	/** Ids "layer:0", "layer:1"...; a layer's source runs from the end of the one before, so comments and camera or light statements stay with the layer they precede. */
	public static Body parseBody(final String text, final IParser parser) { return read(text, parser, null); }

	public static LayerDraft parseLayer(final String source, final String id, final IParser parser) {
		final Body body = read(source, parser, id);
		if (body.layers().size() != 1 || !body.trailingSource().isEmpty())
			throw new IllegalArgumentException("A layer's source must end with its one layer statement: " + source);
		return body.layers().get(0);
	}

	/** A blank layer source is rendered from the layer's fields; a given one must declare what its fields say. */
	public static String renderBody(final List<LayerDraft> layers, final String trailing, final IParser parser) {
		final List<String> parts = new ArrayList<>();
		for (final LayerDraft layer : layers) {
			final boolean rendered = layer.source() == null || layer.source().isBlank();
			final String source = rendered ? layer.render() : layer.source().strip();
			final LayerDraft read = parseLayer(source, layer.id(), parser);
			if (rendered ? read.kind() != layer.kind() : !fields(read).equals(fields(layer)))
				throw new IllegalArgumentException("The source of " + layer.id() + " does not declare the layer its fields describe.");
			parts.add(source);
		}
		if (trailing != null && !trailing.isBlank()) parts.add(trailing.strip());
		return String.join("\n", parts);
	}

	private static List<Object> fields(final LayerDraft l) {
		return Arrays.asList(l.kind(), l.expression(), l.facets(), l.textFacets(), l.body());
	}

	private static Body read(final String text, final IParser parser, final String id) {
		final String source = Objects.toString(text, "");
		final List<LayerDraft> layers = new ArrayList<>();
		int from = 0;
		for (final GamlStatement s : ((GamlStatementReader) parser).statements(source)) {
			if (LayerKind.of(s.keyword()) == null) continue;
			layers.add(layer(source.substring(from, s.end()).strip(), source.substring(s.offset(), s.end()), s,
					id == null ? "layer:" + layers.size() : id));
			from = s.end();
		}
		return new Body(layers, source.substring(from).strip());
	}

	private static LayerDraft layer(final String source, final String statement, final GamlStatement s, final String id) {
		final List<Facet> facets = new ArrayList<>(), texts = new ArrayList<>();
		String expression = s.name();
		for (final Map.Entry<String, String> f : s.facets().entrySet()) {
			final String value = f.getValue();
			if (expression == null && "name".equals(f.getKey())) expression = value;
			else if (literal(value) == value.length()) texts.add(new Facet(f.getKey(), value.substring(1, value.length() - 1)));
			else facets.add(new Facet(f.getKey(), value));
		}
		// The reader unquotes a lone string name: the title is taken as written.
		final String after = statement.substring(s.keyword().length()).stripLeading();
		if (s.name() != null && literal(s.name()) < 0 && literal(after) > 0) expression = after.substring(0, literal(after));
		return new LayerDraft(id, LayerKind.of(s.keyword()), Objects.toString(expression, ""), facets, texts, source,
				Objects.toString(s.body(), "").strip());
	}

	/** The length of the string literal text starts with, -1 when it starts with none. */
	private static int literal(final String text) {
		if (text.isEmpty() || text.charAt(0) != '"' && text.charAt(0) != '\'') return -1;
		for (int i = 1; i < text.length(); i++)
			if (text.charAt(i) == '\\') i++;
			else if (text.charAt(i) == text.charAt(0)) return i + 1;
		return -1;
	}
}
