// Stand-in for the host's display layer kinds of the display wizard, written for this project's callers.
package gaml.compiler.ui.wizards.display;

import java.util.Locale;

/** The display statements that draw a layer, named after their keyword. */
public enum LayerKind {
	SPECIES(true, false), GRID(true, false), AGENTS(true, false), IMAGE(false, false), CHART(true, true),
	GRAPHICS(false, true), EVENT(true, false), OVERLAY(false, false), MESH(false, false);

	/** named: the layer needs an expression after its keyword; block: it always has a body in braces. */
	final boolean named, block;

	LayerKind(final boolean named, final boolean block) {
		this.named = named;
		this.block = block;
	}

	public String keyword() { return name().toLowerCase(Locale.ROOT); }

	/** The kind a statement keyword declares, null when the statement is not a layer. */
	public static LayerKind of(final String keyword) {
		for (final LayerKind kind : values()) if (kind.keyword().equals(keyword)) return kind;
		return null;
	}
}
