// Stand-in for the host's experiment wizard dialog, written for this project's callers: it shows nothing, the
// answer comes from WizardAnswers and passes the checks the dialog's fields, its body editor and its validator make.
package gaml.compiler.ui.wizards.experiment;

import gaml.compiler.ui.wizards.WizardAnswers;
import gaml.compiler.ui.wizards.action.ActionBodyContext;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class ExperimentWizard {
	private final ExperimentDraft initial;
	private final Function<ExperimentDraft, String> validator;
	private final Supplier<List<String>> variableNames;
	private final Function<ExperimentDraft, ActionBodyContext> bodyContext;
	private final Supplier<List<String>> parentNames;
	private boolean creation;
	private ExperimentDraft result;

	public ExperimentWizard(final Shell shell, final ExperimentDraft initial, final Function<ExperimentDraft, String> validator,
			final List<String> typeNames, final Supplier<List<String>> variableNames,
			final Function<ExperimentDraft, ActionBodyContext> bodyContext, final Supplier<List<String>> parentNames) {
		this.initial = initial;
		this.validator = validator;
		this.variableNames = variableNames;
		this.bodyContext = bodyContext;
		this.parentNames = parentNames;
	}

	public void setCreationMode(final boolean creation) { this.creation = creation; }

	public int open() {
		result = WizardAnswers.ask(initial, creation, draft -> {
			final String error = draft.validationError();
			if (error != null) return error;
			// The parent and the parameters' variables are picked from the offered names.
			final String parent = draft.parent() == null ? "" : draft.parent().trim();
			if (!parent.isEmpty() && !parent.equals(initial.parent()) && !parentNames.get().contains(parent))
				return "The experiment " + parent + " is not offered as a parent.";
			for (final ExperimentDraft.Parameter parameter : draft.parameters())
				if (initial.parameters().stream().noneMatch(old -> old.variable().equals(parameter.variable()))
						&& !variableNames.get().contains(parameter.variable()))
					return "The variable " + parameter.variable() + " is not offered for a parameter.";
			if (!draft.init().equals(initial.init())) bodyContext.apply(draft);
			return validator.apply(draft);
		});
		return result == null ? Window.CANCEL : Window.OK;
	}

	public ExperimentDraft getResult() { return result; }
}
