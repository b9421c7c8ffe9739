// Stand-in for the user sitting in front of the host's wizard dialogs, written for this project's callers: the
// dialog stand-ins show nothing and take the user's answer from the hook an example or a test sets here.
package gaml.compiler.ui.wizards;

import java.util.function.Function;

public final class WizardAnswers {
	private static Function<Object, Object> answers;
	private static String lastError;
	private static boolean creating;

	private WizardAnswers() {}

	/** Sets the user: given a wizard's initial draft it returns the answered draft, or null for Cancel. Null: no user, every wizard cancels. */
	public static void answer(final Function<Object, Object> user) { answers = user; }

	/** Why the last answer was refused (the validator's or the dialog's message); null after an accepted or cancelled answer. */
	public static String lastError() { return lastError; }

	/** While the hook runs: whether the asking wizard creates a new element (else it edits one). */
	public static boolean creating() { return creating; }

	/**
	 * What a dialog's open() does: asks the user, then runs the dialog's checks (its own field rules, the body
	 * context, the validator it was given). Returns the accepted draft, or null for Cancel or a refused answer.
	 */
	@SuppressWarnings ("unchecked")
	public static <D> D ask(final D initial, final boolean creation, final Function<D, String> check) {
		lastError = null;
		if (answers == null) return null;
		creating = creation;
		final Object answer = answers.apply(initial);
		if (answer == null) return null;
		if (!initial.getClass().isInstance(answer)) throw new IllegalStateException(
				"A " + initial.getClass().getSimpleName() + " wizard was answered with " + answer.getClass().getSimpleName());
		try {
			lastError = check.apply((D) answer);
		} catch (final RuntimeException e) {
			// A context or validator that throws refuses the answer, as the dialog would show the failure.
			lastError = e.getMessage() == null ? e.toString() : e.getMessage();
		}
		return lastError == null ? (D) answer : null;
	}
}
