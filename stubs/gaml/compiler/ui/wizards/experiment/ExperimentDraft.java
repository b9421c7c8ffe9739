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

	/** A valid new experiment of the type, so that a tool may create one without asking. */
	public static ExperimentDraft empty(final String type) {
		return new ExperimentDraft(type + "_experiment", type, "", List.of(), List.of(), "");
	}

	public String validationError() {
		String error = SpeciesDraft.titleError("experiment", name);
		if (error == null && !"gui".equals(type) && !"batch".equals(type)) error = "An experiment is of type gui or batch, not " + type + ".";
		if (error == null && parent != null && !parent.isBlank()) {
			error = SpeciesDraft.nameError("parent experiment", parent);
			if (error == null && parent.equals(name)) error = "An experiment cannot inherit from itself.";
		}
		if (error == null) error = SpeciesDraft.facetError(facets, "name", "type", "parent");
		final Set<String> variables = new HashSet<>();
		for (final Parameter parameter : parameters) {
			if (error == null && (parameter.variable() == null || parameter.variable().isBlank())) error = "A parameter needs a variable.";
			if (error == null && !variables.add(parameter.variable())) error = "The variable " + parameter.variable() + " has two parameters.";
		}
		return error;
	}
}
