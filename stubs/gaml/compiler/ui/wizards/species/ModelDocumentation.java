// Stand-in for the host's reader of a model's documentation header, written for this project's callers.
package gaml.compiler.ui.wizards.species;

import java.util.ArrayList;
import java.util.List;

/** The comments before a model's first statement, without their markers ("" when there are none). */
public record ModelDocumentation(String text) {

	public static ModelDocumentation read(final String gaml) {
		final List<String> lines = new ArrayList<>();
		String rest = gaml == null ? "" : gaml.stripLeading();
		while (true) {
			if (rest.startsWith("//")) {
				final int end = rest.indexOf('\n');
				lines.add(rest.substring(2, end < 0 ? rest.length() : end).strip());
				rest = end < 0 ? "" : rest.substring(end + 1).stripLeading();
			} else if (rest.startsWith("/*") && rest.indexOf("*/", 2) >= 0) {
				final int end = rest.indexOf("*/", 2);
				// "/**" headers put a '*' at the start of each line: it is a marker, not text.
				for (final String line : rest.substring(2, end).split("\n"))
					lines.add(line.strip().replaceFirst("^\\*+\\s?", "").strip());
				rest = rest.substring(end + 2).stripLeading();
			} else break;
		}
		return new ModelDocumentation(String.join("\n", lines).strip());
	}
}
