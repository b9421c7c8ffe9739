// Stand-in for the host's display layer draft of the display wizard, written for this project's callers.
package gaml.compiler.ui.wizards.display;

import gaml.compiler.ui.wizards.species.SpeciesDraft.Facet;

import java.util.List;
import java.util.Objects;

/**
 * One layer statement: expression is the text after its keyword (a title keeps its quotes), textFacets the facets
 * written as one string literal (value unquoted), source the layer's text (blank: render it from the other fields),
 * body the text in its braces.
 */
public record LayerDraft(String id, LayerKind kind, String expression, List<Facet> facets, List<Facet> textFacets,
		String source, String body) {

	String render() {
		final StringBuilder out = new StringBuilder(kind.keyword());
		if (expression != null && !expression.isBlank()) out.append(' ').append(expression.strip());
		for (final Facet f : facets) out.append(' ').append(f.name()).append(": ").append(f.value());
		for (final Facet f : textFacets) out.append(' ').append(f.name()).append(": \"")
				.append(Objects.toString(f.value(), "").replaceAll("(?<!\\\\)\"", "\\\\\"")).append('"');
		final String inner = Objects.toString(body, "").strip();
		final boolean braces = kind == LayerKind.CHART || kind == LayerKind.GRAPHICS || !inner.isEmpty();
		return out.append(braces ? " {\n" + inner + "\n}" : ";").toString();
	}
}
