// Stand-in for the host's species wizard lookups (parents, mirrors, inherited attributes), written for this project's callers.
package gaml.compiler.ui.wizards.species;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public interface SpeciesWizardContext {

	record InheritedAttribute(SpeciesDraft.Variable variable, String source, boolean inherited) {}

	List<InheritedAttribute> attributes(SpeciesDraft selection);

	List<String> mirrorNames(List<String> fallback);

	List<String> parentNames(List<String> candidates);

	/** This context refined by next: next sees this one's answers and has the last word on an attribute. */
	default SpeciesWizardContext and(final SpeciesWizardContext next) {
		final SpeciesWizardContext first = this;
		return new SpeciesWizardContext() {
			@Override
			public List<InheritedAttribute> attributes(final SpeciesDraft selection) {
				final Map<String, InheritedAttribute> merged = new LinkedHashMap<>();
				for (final var context : List.of(first, next))
					for (final InheritedAttribute a : context.attributes(selection)) merged.put(a.variable().name(), a);
				return List.copyOf(merged.values());
			}

			@Override
			public List<String> mirrorNames(final List<String> fallback) { return next.mirrorNames(first.mirrorNames(fallback)); }

			@Override
			public List<String> parentNames(final List<String> candidates) { return next.parentNames(first.parentNames(candidates)); }
		};
	}

	/** The attributes of a built-in species parent, null when there is no such parent. */
	static List<SpeciesDraft.Variable> builtInParent(final String name) {
		return "agent".equals(name) ? List.of(new SpeciesDraft.Variable("name", "string", "", "", "", "", ""),
				new SpeciesDraft.Variable("location", "point", "", "", "", "", ""),
				new SpeciesDraft.Variable("shape", "geometry", "", "", "", "", "")) : null;
	}

	/** The attributes of a built-in class parent, null when there is no such parent. */
	static List<SpeciesDraft.Variable> classParent(final String name) { return "object".equals(name) ? List.of() : null; }

	static SpeciesWizardContext builtIns() { return base("agent", builtInParent("agent")); }

	static SpeciesWizardContext classBuiltIns() { return base("object", classParent("object")); }

	/** Every species (class) inherits its base's attributes, and the base is always a parent. */
	private static SpeciesWizardContext base(final String base, final List<SpeciesDraft.Variable> attributes) {
		return new SpeciesWizardContext() {
			@Override
			public List<InheritedAttribute> attributes(final SpeciesDraft selection) {
				return attributes.stream().map(v -> new InheritedAttribute(v, "Built-in: " + base, true)).toList();
			}

			@Override
			public List<String> mirrorNames(final List<String> fallback) { return fallback; }

			@Override
			public List<String> parentNames(final List<String> candidates) {
				final LinkedHashSet<String> names = new LinkedHashSet<>(List.of(base));
				names.addAll(candidates);
				return List.copyOf(names);
			}
		};
	}
}
