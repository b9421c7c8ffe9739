// Stand-in for the host's species/class wizard dialog, written for this project's callers: it shows nothing, the
// answer comes from WizardAnswers and passes the checks the dialog's fields and its validator make.
package gaml.compiler.ui.wizards.species;

import gaml.compiler.ui.wizards.WizardAnswers;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SpeciesWizard {
	private final SpeciesDraft initial;
	private final Function<SpeciesDraft, String> validator;
	private final SpeciesWizardContext context;
	private final boolean classes;
	private boolean creation;
	private SpeciesDraft result;

	public SpeciesWizard(final Shell shell, final SpeciesDraft initial, final Function<SpeciesDraft, String> validator,
			final SpeciesWizardContext context, final boolean classes) {
		this.initial = initial;
		this.validator = validator;
		this.context = context;
		this.classes = classes;
	}

	public void setCreationMode(final boolean creation) { this.creation = creation; }

	public int open() {
		result = WizardAnswers.ask(initial, creation, this::check);
		return result == null ? Window.CANCEL : Window.OK;
	}

	public SpeciesDraft getResult() { return result; }

	private static String facet(final SpeciesDraft draft, final String name) {
		return draft.facets().stream().filter(f -> name.equals(f.name())).map(f -> Objects.toString(f.value(), "").trim())
				.findFirst().orElse("");
	}

	// list<int> is a list: a redeclaration may refine the contents' type.
	private static String base(final String type) { return type.replaceFirst("\\s*<.*", "").trim(); }

	/** The parent and mirror come from the lists the context offers; an attribute keeps the type it inherits. */
	private String check(final SpeciesDraft draft) {
		final String error = draft.validationError();
		if (error != null) return error;
		// The class dialog has no skills, init or reflex order fields.
		if (classes && (!draft.skills().isEmpty() || !draft.init().isBlank() || !draft.reflexOrder().isEmpty()))
			return "A class has no skills, init block or reflexes.";
		final String parent = facet(draft, "parent");
		if (!parent.isBlank() && !parent.equals(facet(initial, "parent"))
				&& !context.parentNames(List.of(parent)).contains(parent))
			return "The parent " + parent + " is not offered here.";
		final String mirror = facet(draft, "mirrors");
		if (!mirror.isBlank() && !mirror.equals(facet(initial, "mirrors")) && !context.mirrorNames(List.of(mirror)).contains(mirror))
			return "The species " + mirror + " cannot be mirrored here.";
		for (final var attribute : context.attributes(draft)) for (final var variable : draft.variables())
			if (variable.name().equals(attribute.variable().name()) && !initial.variables().contains(variable)
					&& !attribute.variable().type().isBlank() && !base(attribute.variable().type()).equals(base(variable.type())))
				return "The attribute " + variable.name() + " is inherited (" + attribute.source() + ") as "
						+ attribute.variable().type() + ".";
		return validator.apply(draft);
	}
}
