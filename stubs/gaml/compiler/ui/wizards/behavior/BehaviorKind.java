// Stand-in for the host's behaviour kinds of the behaviour wizard, written for this project's callers.
package gaml.compiler.ui.wizards.behavior;

import java.util.Locale;
import java.util.Set;

public enum BehaviorKind {
	REFLEX, STATE, TASK, PLAN, PERCEIVE, RULE, INIT, ABORT;

	public String keyword() { return name().toLowerCase(Locale.ROOT); }

	public static BehaviorKind of(final String keyword) {
		for (final BehaviorKind kind : values()) if (kind.keyword().equals(keyword)) return kind;
		throw new IllegalArgumentException("No behavior is declared with " + keyword);
	}

	/** Reflex, init and abort are the same statement run at other moments, so one may become another. */
	public Set<BehaviorKind> convertibleKinds() {
		final Set<BehaviorKind> lifecycle = Set.of(REFLEX, INIT, ABORT);
		return lifecycle.contains(this) ? lifecycle : Set.of(this);
	}
}
