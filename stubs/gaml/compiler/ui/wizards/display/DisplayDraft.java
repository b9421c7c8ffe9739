// Stand-in for the host's display wizard draft, written for this project's callers.
package gaml.compiler.ui.wizards.display;

import gaml.compiler.ui.wizards.species.SpeciesDraft;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** renderer is the display's type ("" for the default one); trailingSource the body's text after the last layer. */
public record DisplayDraft(String name, String renderer, List<SpeciesDraft.Facet> facets, List<LayerDraft> layers,
		String trailingSource) {

	/** A valid new display without layers, so that a tool may create one without asking. */
	public static DisplayDraft empty() { return new DisplayDraft("new_display", "", List.of(), List.of(), ""); }

	public String validationError() {
		String error = SpeciesDraft.titleError("display", name);
		if (error == null && renderer != null && !renderer.isBlank() && !renderer.matches("[\\w\"']+"))
			error = "'" + renderer + "' is not a display type.";
		if (error == null) error = SpeciesDraft.facetError(facets, "name", "type");
		final Set<String> ids = new HashSet<>(), names = new HashSet<>();
		for (int i = 0; i < layers.size() && error == null; i++) {
			final LayerDraft layer = layers.get(i);
			final String what = "Layer " + (i + 1);
			final boolean blank = layer.expression() == null || layer.expression().isBlank();
			if (layer.kind() == null) error = what + " needs a kind.";
			else if (layer.id() == null || !ids.add(layer.id())) error = what + " repeats the id " + layer.id() + ".";
			else if (layer.kind().named && blank) error = what + " (" + layer.kind().keyword() + ") needs a name.";
			// Events may share a name (one per action); other layers are told apart by theirs.
			else if (!blank && layer.kind() != LayerKind.EVENT && !names.add(layer.kind().keyword() + " " + layer.expression().strip()))
				error = "The " + layer.kind().keyword() + " layer " + layer.expression().strip() + " is given twice.";
			else {
				final String facetError = SpeciesDraft.facetError(layer.allFacets(), "name");
				if (facetError != null) error = what + ": " + facetError;
			}
		}
		return error;
	}
}
