// Stand-in for the host's behaviour wizard dialog, written for this project's callers.
package gaml.compiler.ui.wizards.behavior;

import gaml.compiler.ui.wizards.WizardAnswers;
import gaml.compiler.ui.wizards.action.ActionBodyContext;

import java.util.Set;
import java.util.function.Function;

import org.eclipse.swt.widgets.Shell;

public class BehaviorWizard extends WizardAnswers.Dialog<BehaviorDraft> {
	public BehaviorWizard(final Shell shell, final BehaviorDraft initial, final Set<BehaviorKind> kinds,
			final Function<BehaviorDraft, String> validator, final Function<BehaviorDraft, ActionBodyContext> bodyContext) {
		super(initial, validator, bodyContext);
	}
}
