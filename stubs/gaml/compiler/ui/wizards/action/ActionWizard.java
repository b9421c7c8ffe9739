// Stand-in for the host's action wizard dialog, written for this project's callers: it shows nothing, the answer
// comes from WizardAnswers and passes the checks the dialog's fields, its body editor and its validator make.
package gaml.compiler.ui.wizards.action;

import gaml.compiler.ui.wizards.WizardAnswers;

import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class ActionWizard {
	private final ActionDraft initial;
	private final Function<ActionDraft, String> validator;
	private final Function<ActionDraft, ActionBodyContext> bodyContext;
	private final List<String> typeNames;
	private boolean creation;
	private ActionDraft result;

	public ActionWizard(final Shell shell, final ActionDraft initial, final Function<ActionDraft, String> validator,
			final List<String> typeNames, final Function<ActionDraft, ActionBodyContext> bodyContext) {
		this.initial = initial;
		this.validator = validator;
		this.bodyContext = bodyContext;
		this.typeNames = typeNames;
	}

	public void setCreationMode(final boolean creation) { this.creation = creation; }

	public int open() {
		result = WizardAnswers.ask(initial, creation, draft -> {
			final String error = draft.validationError();
			if (error != null) return error;
			// Types are picked from the offered names; list<int> counts as list.
			if (!draft.returnType().equals(initial.returnType()) && !offered(draft.returnType()))
				return "The type " + draft.returnType() + " is not offered.";
			for (final ActionDraft.Argument argument : draft.arguments())
				if (initial.arguments().stream().noneMatch(old -> old.type().equals(argument.type())) && !offered(argument.type()))
					return "The type " + argument.type() + " of " + argument.name() + " is not offered.";
			// A changed body was typed in the body editor, which opens on this context.
			if (!draft.body().equals(initial.body())) bodyContext.apply(draft);
			return validator.apply(draft);
		});
		return result == null ? Window.CANCEL : Window.OK;
	}

	private boolean offered(final String type) { return typeNames.contains(type.replaceFirst("\\s*<.*", "").trim()); }

	public ActionDraft getResult() { return result; }
}
