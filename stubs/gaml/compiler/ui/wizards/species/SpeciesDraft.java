// Stand-in for the host's species wizard draft, written for this project's callers. It also holds the naming and
// facet rules every wizard draft of this stand-in shares.
package gaml.compiler.ui.wizards.species;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public record SpeciesDraft(String name, List<String> skills, List<Facet> facets, List<Variable> variables, String init,
		List<String> reflexOrder) {

	public record Facet(String name, String value) {}

	public record Variable(String name, String type, String init, String update, String function, String min, String max) {}

	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
	// Statement keywords, pseudo-variables, literals and built-in type names: GAML cannot declare them again.
	private static final Set<String> RESERVED = Set.of("model", "import", "global", "species", "grid", "class",
			"experiment", "action", "reflex", "init", "abort", "aspect", "state", "task", "plan", "perceive", "rule",
			"display", "output", "parameter", "if", "else", "loop", "return", "ask", "create", "do", "switch", "match",
			"self", "myself", "super", "world", "each", "true", "false", "nil", "int", "float", "bool", "string", "list",
			"map", "point", "rgb", "geometry", "agent", "object", "container", "file", "matrix", "pair", "path", "graph",
			"topology", "date", "unknown", "void");
	// Facets whose blank value means "none" rather than a missing expression.
	private static final Set<String> NONE_WHEN_BLANK = Set.of("parent", "mirrors");

	/** The parent's name: the first "parent" facet's value, base when there is none or it is blank. */
	public String parent(final String base) {
		return facets.stream().filter(facet -> "parent".equals(facet.name())).findFirst()
				.map(facet -> facet.value() == null || facet.value().isBlank() ? base : facet.value().trim()).orElse(base);
	}

	public String validationError() {
		String error = nameError("species", name);
		if (error == null) error = listError("skill", skills);
		if (error == null) error = facetError(facets, "name", "skills");
		if (error == null) error = listError("reflex", reflexOrder);
		final Set<String> names = new HashSet<>();
		for (final Variable variable : variables) {
			if (error == null) error = nameError("attribute", variable.name());
			if (error == null && blank(variable.type())) error = "The attribute " + variable.name() + " needs a type.";
			if (error == null && !names.add(variable.name())) error = "The attribute " + variable.name() + " is declared twice.";
		}
		return error;
	}

	private static String listError(final String what, final List<String> values) {
		final Set<String> seen = new HashSet<>();
		for (final String value : values) {
			if (value == null || !IDENTIFIER.matcher(value).matches()) return "'" + value + "' is not a valid " + what + " name.";
			if (!seen.add(value)) return "The " + what + " " + value + " is listed twice.";
		}
		return null;
	}

	static boolean blank(final String value) { return value == null || value.isBlank(); }

	/** Null when name is an identifier GAML lets a declaration take, else why not. */
	public static String nameError(final String what, final String name) {
		if (blank(name)) return "The " + what + " needs a name.";
		if (!IDENTIFIER.matcher(name).matches())
			return "'" + name + "' is not a valid " + what + " name: use letters, digits and _, not starting with a digit.";
		if (RESERVED.contains(name)) return "'" + name + "' is a reserved GAML word, not a valid " + what + " name.";
		return null;
	}

	/** Like nameError, but a string literal ("My display") is also a valid title. */
	public static String titleError(final String what, final String name) {
		final boolean literal = name != null && name.length() > 2 && (name.charAt(0) == '"' || name.charAt(0) == '\'')
				&& name.charAt(name.length() - 1) == name.charAt(0);
		return literal ? null : nameError(what, name);
	}

	/** Facet names are identifiers, each given once, not one of the fields the dialog edits apart, with a value. */
	public static String facetError(final List<Facet> facets, final String... dedicated) {
		final Set<String> seen = new HashSet<>();
		for (final Facet facet : facets) {
			if (blank(facet.name()) || !IDENTIFIER.matcher(facet.name()).matches())
				return "'" + facet.name() + "' is not a valid facet name.";
			if (List.of(dedicated).contains(facet.name())) return "The " + facet.name() + " facet has its own field.";
			if (!seen.add(facet.name())) return "The facet " + facet.name() + " is given twice.";
			if (blank(facet.value()) && !NONE_WHEN_BLANK.contains(facet.name())) return "The facet " + facet.name() + " needs a value.";
		}
		return null;
	}
}
