// Stand-in for the host's GAML type registry, written for this project's callers: the built-in type names.
package gama.api.gaml.types;

import java.util.Collection;
import java.util.List;

public final class Types {
	private static final List<String> NAMES = List.of("int", "float", "bool", "string", "list", "map", "point", "rgb",
			"geometry", "agent", "container", "file", "matrix", "pair", "path", "graph", "topology", "date", "species",
			"font", "field", "image", "message", "conversation", "object", "unknown", "void", "action");

	private Types() {}

	public static Collection<String> getTypeNames() { return NAMES; }
}
