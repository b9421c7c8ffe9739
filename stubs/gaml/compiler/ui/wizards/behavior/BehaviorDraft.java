// Stand-in for the host's behaviour wizard draft, written for this project's callers.
package gaml.compiler.ui.wizards.behavior;

import gaml.compiler.ui.wizards.species.SpeciesDraft;

import java.util.List;

public record BehaviorDraft(BehaviorKind kind, String name, List<SpeciesDraft.Facet> facets, String body) {

	public static BehaviorDraft empty(final BehaviorKind kind) {
		return new BehaviorDraft(kind, unnamed(kind) ? "" : "new_" + kind.keyword(), List.of(), "");
	}

	// Init, abort and rule may go unnamed.
	private static boolean unnamed(final BehaviorKind kind) {
		return kind == BehaviorKind.INIT || kind == BehaviorKind.ABORT || kind == BehaviorKind.RULE;
	}

	public String validationError() {
		if (kind == null) return "Choose the kind of behavior.";
		return unnamed(kind) && (name == null || name.isBlank()) ? null : SpeciesDraft.nameError(kind.keyword(), name);
	}
}
