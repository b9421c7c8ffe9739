// Stand-in for the host's behaviour wizard dialog, written for this project's callers: it shows nothing, the answer
// comes from WizardAnswers and passes the checks the dialog's fields, its body editor and its validator make.
package gaml.compiler.ui.wizards.behavior;

import gaml.compiler.ui.wizards.WizardAnswers;
import gaml.compiler.ui.wizards.action.ActionBodyContext;

import java.util.Set;
import java.util.function.Function;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class BehaviorWizard {
	private final BehaviorDraft initial;
	private final Set<BehaviorKind> kinds;
	private final Function<BehaviorDraft, String> validator;
	private final Function<BehaviorDraft, ActionBodyContext> bodyContext;
	private boolean creation;
	private BehaviorDraft result;

	public BehaviorWizard(final Shell shell, final BehaviorDraft initial, final Set<BehaviorKind> kinds,
			final Function<BehaviorDraft, String> validator, final Function<BehaviorDraft, ActionBodyContext> bodyContext) {
		this.initial = initial;
		this.kinds = kinds;
		this.validator = validator;
		this.bodyContext = bodyContext;
	}

	public void setCreationMode(final boolean creation) { this.creation = creation; }

	public int open() {
		result = WizardAnswers.ask(initial, creation, draft -> {
			final String error = draft.validationError();
			if (error != null) return error;
			// The kind is chosen among the offered ones only.
			if (!kinds.contains(draft.kind()))
				return "A " + initial.kind().keyword() + " cannot become a " + draft.kind().keyword() + " here.";
			if (!draft.body().equals(initial.body())) bodyContext.apply(draft);
			return validator.apply(draft);
		});
		return result == null ? Window.CANCEL : Window.OK;
	}

	public BehaviorDraft getResult() { return result; }
}
