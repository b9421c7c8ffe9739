// Stand-in for the host's display layer draft of the display wizard, written for this project's callers.
package gaml.compiler.ui.wizards.display;

import gaml.compiler.ui.wizards.species.SpeciesDraft;

import java.util.List;
import java.util.stream.Stream;

/**
 * One layer statement: expression is the text after its keyword (a title keeps its quotes), facets hold expression
 * values, textFacets the facets written as one string literal (value without its quotes), source the statement's
 * text (blank: render it from the other fields), body the text in its braces ("" when none).
 */
public record LayerDraft(String id, LayerKind kind, String expression, List<SpeciesDraft.Facet> facets,
		List<SpeciesDraft.Facet> textFacets, String source, String body) {

	/** All facets as GAML source values: text facets quoted again. */
	List<SpeciesDraft.Facet> allFacets() {
		return Stream.concat(facets.stream(), textFacets.stream().map(f -> new SpeciesDraft.Facet(f.name(),
				'"' + (f.value() == null ? "" : f.value().replaceAll("(?<!\\\\)\"", "\\\\\"")) + '"'))).toList();
	}

	/** The statement the fields describe. */
	String render() {
		final StringBuilder out = new StringBuilder(kind.keyword());
		if (expression != null && !expression.isBlank()) out.append(' ').append(expression.strip());
		for (final SpeciesDraft.Facet facet : allFacets()) out.append(' ').append(facet.name()).append(": ").append(facet.value());
		final boolean braces = kind.block || body != null && !body.isBlank();
		return out.append(braces ? " {\n" + (body == null ? "" : body.strip()) + "\n}" : ";").toString();
	}
}
