// Stand-in for the user of the host's wizard dialogs, written for this project's callers.
package gaml.compiler.ui.wizards;

import java.util.Objects;
import java.util.function.Function;

import org.eclipse.jface.window.Window;

public final class WizardAnswers {
	private static Function<Object, Object> user;
	private static String lastError;

	private WizardAnswers() {}

	/** Given a wizard's initial draft, user returns the answered draft or null for Cancel; no user cancels every wizard. */
	public static void answer(final Function<Object, Object> user) { WizardAnswers.user = user; }

	/** Why the last answer was refused; null after an accepted or cancelled one. */
	public static String lastError() { return lastError; }

	/** A dialog shows nothing: open() asks the user, runs the body context (when given) and the validator. */
	public abstract static class Dialog<D> {
		private final D initial;
		private final Function<D, String> validator;
		private final Function<D, ?> bodyContext;
		private D result;

		protected Dialog(final D initial, final Function<D, String> validator, final Function<D, ?> bodyContext) {
			this.initial = initial;
			this.validator = validator;
			this.bodyContext = bodyContext;
		}

		// Only the real dialog's title and buttons depend on it.
		public void setCreationMode(final boolean creation) {}

		@SuppressWarnings ("unchecked")
		public int open() {
			lastError = null;
			result = null;
			final Object answer = user == null ? null : user.apply(initial);
			if (answer == null) return Window.CANCEL;
			final D draft = (D) initial.getClass().cast(answer);
			try {
				// The real dialog opens its body editor on this context.
				if (bodyContext != null) bodyContext.apply(draft);
				lastError = validator.apply(draft);
			} catch (final RuntimeException e) {
				lastError = Objects.toString(e.getMessage(), e.toString());
			}
			if (lastError != null) return Window.CANCEL;
			result = draft;
			return Window.OK;
		}

		public D getResult() { return result; }
	}
}
