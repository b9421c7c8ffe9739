// Stand-in for the host's display wizard dialog, written for this project's callers.
package gaml.compiler.ui.wizards.display;

import gaml.compiler.ui.wizards.WizardAnswers;
import gaml.compiler.ui.wizards.action.ActionBodyContext;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

public class DisplayWizard extends WizardAnswers.Dialog<DisplayDraft> {
	public DisplayWizard(final Shell shell, final DisplayDraft initial, final Function<DisplayDraft, String> validator,
			final Supplier<List<String>> species, final Supplier<List<String>> grids,
			final Function<DisplayDraft, ActionBodyContext> context, final Function<String, List<String>> aspects) {
		super(initial, validator, context);
	}
}
