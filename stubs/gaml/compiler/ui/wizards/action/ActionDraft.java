// Stand-in for the host's action wizard draft, written for this project's callers.
package gaml.compiler.ui.wizards.action;

import gaml.compiler.ui.wizards.species.SpeciesDraft;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** returnType "action" means none. */
public record ActionDraft(String name, String returnType, boolean virtual, List<Argument> arguments, String body) {

	public record Argument(String name, String type, String defaultValue) {}

	public String validationError() {
		String error = SpeciesDraft.nameError("action", name);
		final Set<String> names = new HashSet<>();
		for (final Argument argument : arguments) {
			if (error == null) error = SpeciesDraft.nameError("argument", argument.name());
			if (error == null && (argument.type() == null || argument.type().isBlank())) error = "The argument " + argument.name() + " needs a type.";
			if (error == null && !names.add(argument.name())) error = "The argument " + argument.name() + " is declared twice.";
		}
		return error;
	}
}
