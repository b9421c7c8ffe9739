// Stand-in for the host's experiment wizard draft, written for this project's callers.
package gaml.compiler.ui.wizards.experiment;

import gaml.compiler.ui.wizards.species.SpeciesDraft;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** parent "" means none; init is the experiment's body. */
public record ExperimentDraft(String name, String type, String parent, List<SpeciesDraft.Facet> facets,
		List<Parameter> parameters, String init) {

	public record Parameter(String variable, String label, String min, String max) {}

	public static ExperimentDraft empty(final String type) {
		return new ExperimentDraft(type + "_experiment", type, "", List.of(), List.of(), "");
	}

	public String validationError() {
		// An experiment's name is a title: the generator quotes one that is no identifier.
		if (name == null || name.isBlank()) return "The experiment needs a name.";
		if (!"gui".equals(type) && !"batch".equals(type)) return "An experiment is of type gui or batch, not " + type + ".";
		final Set<String> variables = new HashSet<>();
		for (final Parameter parameter : parameters) {
			if (parameter.variable() == null || parameter.variable().isBlank()) return "A parameter needs a variable.";
			if (!variables.add(parameter.variable())) return "The variable " + parameter.variable() + " has two parameters.";
		}
		return null;
	}
}
