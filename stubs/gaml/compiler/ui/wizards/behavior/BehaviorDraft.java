// Stand-in for the host's behaviour wizard draft, written for this project's callers.
package gaml.compiler.ui.wizards.behavior;

import gaml.compiler.ui.wizards.species.SpeciesDraft;

import java.util.List;

public record BehaviorDraft(BehaviorKind kind, String name, List<SpeciesDraft.Facet> facets, String body) {

	/** A new behaviour; the kinds GAML names (all but init, abort and rule) get a name to start from. */
	public static BehaviorDraft empty(final BehaviorKind kind) {
		return new BehaviorDraft(kind, named(kind) ? "new_" + kind.keyword() : "", List.of(), "");
	}

	private static boolean named(final BehaviorKind kind) {
		return kind != BehaviorKind.INIT && kind != BehaviorKind.ABORT && kind != BehaviorKind.RULE;
	}

	public String validationError() {
		if (kind == null) return "Choose the kind of behavior.";
		// Init, abort and rule may go unnamed; a name given must still be a valid one.
		final String error = named(kind) || name != null && !name.isBlank() ? SpeciesDraft.nameError(kind.keyword(), name) : null;
		return error != null ? error : SpeciesDraft.facetError(facets, "name");
	}
}
