// Stand-in for the host's GAML syntax tree, written for this project's callers: one statement of GAML text.
package gaml.compiler.parser;

import java.util.List;
import java.util.Map;

/** keyword ("set" for `x <- v`), name (null when none), facets ("<-", "->", "args" too), body (null after a ';'). */
public record GamlStatement(String keyword, String name, Map<String, String> facets, List<GamlStatement> children,
		String body, int offset, int end) {}
