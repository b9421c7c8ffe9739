// Stand-in for the host's display layer kinds of the display wizard, written for this project's callers.
package gaml.compiler.ui.wizards.display;

import java.util.Locale;

/** The display statements that draw a layer. */
public enum LayerKind {
	SPECIES, GRID, AGENTS, IMAGE, CHART, GRAPHICS, EVENT, OVERLAY, MESH;

	public String keyword() { return name().toLowerCase(Locale.ROOT); }

	/** Null when the statement is no layer. */
	public static LayerKind of(final String keyword) {
		for (final LayerKind kind : values()) if (kind.keyword().equals(keyword)) return kind;
		return null;
	}
}
