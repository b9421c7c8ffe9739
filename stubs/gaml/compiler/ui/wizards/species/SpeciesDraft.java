// Stand-in for the host's species wizard draft, written for this project's callers.
package gaml.compiler.ui.wizards.species;

import java.util.List;
import java.util.Set;

public record SpeciesDraft(String name, List<String> skills, List<Facet> facets, List<Variable> variables, String init,
		List<String> reflexOrder) {

	public record Facet(String name, String value) {}

	public record Variable(String name, String type, String init, String update, String function, String min, String max) {}

	/** The first "parent" facet's value, base when there is none or it is blank. */
	public String parent(final String base) {
		return facets.stream().filter(f -> "parent".equals(f.name())).findFirst().map(Facet::value)
				.filter(v -> v != null && !v.isBlank()).map(String::trim).orElse(base);
	}

	private static final Set<String> RESERVED = Set.of("global", "species", "experiment", "self", "world", "nil", "true", "false");

	/** The naming rule the wizard drafts share: null when a declaration may take the name, else why not. */
	public static String nameError(final String what, final String name) {
		if (name == null || name.isBlank()) return "The " + what + " needs a name.";
		return name.matches("[A-Za-z_]\\w*") && !RESERVED.contains(name) ? null : "'" + name + "' is not a valid " + what + " name.";
	}
}
