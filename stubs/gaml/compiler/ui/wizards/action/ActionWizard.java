// Stand-in for the host's action wizard dialog, written for this project's callers.
package gaml.compiler.ui.wizards.action;

import gaml.compiler.ui.wizards.WizardAnswers;

import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.widgets.Shell;

public class ActionWizard extends WizardAnswers.Dialog<ActionDraft> {
	public ActionWizard(final Shell shell, final ActionDraft initial, final Function<ActionDraft, String> validator,
			final List<String> typeNames, final Function<ActionDraft, ActionBodyContext> bodyContext) {
		super(initial, validator, bodyContext);
	}
}
