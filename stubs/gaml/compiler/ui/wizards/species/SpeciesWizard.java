// Stand-in for the host's species and class wizard dialog, written for this project's callers.
package gaml.compiler.ui.wizards.species;

import gaml.compiler.ui.wizards.WizardAnswers;

import java.util.function.Function;

import org.eclipse.swt.widgets.Shell;

public class SpeciesWizard extends WizardAnswers.Dialog<SpeciesDraft> {
	public SpeciesWizard(final Shell shell, final SpeciesDraft initial, final Function<SpeciesDraft, String> validator,
			final SpeciesWizardContext context, final boolean classes) {
		super(initial, validator, null);
	}
}
