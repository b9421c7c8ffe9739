// Stand-in for the host platform's GAML syntax tree, written for this project's callers: one statement of GAML text.
package gaml.compiler.parser;

import java.util.List;
import java.util.Map;

/**
 * keyword (with its generic part, e.g. "list<int>"; "set" for an assignment `x <- v`), name (the expression after the
 * keyword; a lone string literal is unquoted; null when none), facets (name → trimmed value text; "<-", "->" and the
 * "args" of an action are facets too), children (statements of the block), body (text between the braces, null when
 * the statement ends with ';'), offset/end (source range).
 */
public record GamlStatement(String keyword, String name, Map<String, String> facets, List<GamlStatement> children,
		String body, int offset, int end) {}
