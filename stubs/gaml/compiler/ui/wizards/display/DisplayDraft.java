// Stand-in for the host's display wizard draft, written for this project's callers.
package gaml.compiler.ui.wizards.display;

import gaml.compiler.ui.wizards.species.SpeciesDraft;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** renderer is the display's type ("" for the default one); trailingSource the body's text after the last layer. */
public record DisplayDraft(String name, String renderer, List<SpeciesDraft.Facet> facets, List<LayerDraft> layers,
		String trailingSource) {

	public static DisplayDraft empty() { return new DisplayDraft("new_display", "", List.of(), List.of(), ""); }

	public String validationError() {
		// A display's name is a title: the generator quotes one that is no identifier.
		if (name == null || name.isBlank()) return "The display needs a name.";
		final Set<String> ids = new HashSet<>();
		for (final LayerDraft layer : layers) {
			if (layer.kind() == null) return "Each layer needs a kind.";
			if (layer.id() == null || !ids.add(layer.id())) return "Two layers have the id " + layer.id() + ".";
		}
		return null;
	}
}
