// Stand-in for the host's display wizard dialog, written for this project's callers: it shows nothing, the answer
// comes from WizardAnswers and passes the checks the dialog's fields, its body editor and its validator make.
package gaml.compiler.ui.wizards.display;

import gaml.compiler.ui.wizards.WizardAnswers;
import gaml.compiler.ui.wizards.action.ActionBodyContext;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class DisplayWizard {
	private final DisplayDraft initial;
	private final Function<DisplayDraft, String> validator;
	private final Supplier<List<String>> species, grids;
	private final Function<DisplayDraft, ActionBodyContext> context;
	private boolean creation;
	private DisplayDraft result;

	public DisplayWizard(final Shell shell, final DisplayDraft initial, final Function<DisplayDraft, String> validator,
			final Supplier<List<String>> species, final Supplier<List<String>> grids,
			final Function<DisplayDraft, ActionBodyContext> context, final Function<String, List<String>> aspects) {
		this.initial = initial;
		this.validator = validator;
		this.species = species;
		this.grids = grids;
		this.context = context;
	}

	public void setCreationMode(final boolean creation) { this.creation = creation; }

	public int open() {
		result = WizardAnswers.ask(initial, creation, draft -> {
			final String error = draft.validationError();
			if (error != null) return error;
			// A new or changed species or grid layer names one of the offered species or grids.
			for (final LayerDraft layer : draft.layers()) {
				final List<String> offered = layer.kind() == LayerKind.SPECIES ? species.get()
						: layer.kind() == LayerKind.GRID ? grids.get() : null;
				if (offered != null && !initial.layers().contains(layer) && !offered.contains(layer.expression().strip()))
					return "The " + layer.kind().keyword() + " " + layer.expression().strip() + " is not offered for a layer.";
			}
			// The layers are edited in the body editor, which opens on this context.
			if (!draft.layers().equals(initial.layers()) || !draft.trailingSource().equals(initial.trailingSource())) context.apply(draft);
			return validator.apply(draft);
		});
		return result == null ? Window.CANCEL : Window.OK;
	}

	public DisplayDraft getResult() { return result; }
}
