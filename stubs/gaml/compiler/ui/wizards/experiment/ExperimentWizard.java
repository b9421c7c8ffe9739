// Stand-in for the host's experiment wizard dialog, written for this project's callers.
package gaml.compiler.ui.wizards.experiment;

import gaml.compiler.ui.wizards.WizardAnswers;
import gaml.compiler.ui.wizards.action.ActionBodyContext;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

public class ExperimentWizard extends WizardAnswers.Dialog<ExperimentDraft> {
	public ExperimentWizard(final Shell shell, final ExperimentDraft initial, final Function<ExperimentDraft, String> validator,
			final List<String> typeNames, final Supplier<List<String>> variableNames,
			final Function<ExperimentDraft, ActionBodyContext> bodyContext, final Supplier<List<String>> parentNames) {
		super(initial, validator, bodyContext);
	}
}
