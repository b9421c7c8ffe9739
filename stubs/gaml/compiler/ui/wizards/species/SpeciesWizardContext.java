// Stand-in for the host's species wizard lookups (parents, mirrors, inherited attributes), written for this
// project's callers: the built-in contexts know the base types, a diagram adds its own through and().
package gaml.compiler.ui.wizards.species;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public interface SpeciesWizardContext {

	record InheritedAttribute(SpeciesDraft.Variable variable, String source, boolean inherited) {}

	/** The attributes a species drafted like selection inherits (from its parent chain, its mirror...). */
	List<InheritedAttribute> attributes(SpeciesDraft selection);

	/** The species a draft may mirror; fallback when this context cannot tell. */
	List<String> mirrorNames(List<String> fallback);

	/** The candidates a draft may take as parent (a context may add or drop names). */
	List<String> parentNames(List<String> candidates);

	/** This context refined by next: next sees this one's answers and has the last word on an attribute. */
	default SpeciesWizardContext and(final SpeciesWizardContext next) {
		final SpeciesWizardContext first = this;
		return new SpeciesWizardContext() {
			@Override
			public List<InheritedAttribute> attributes(final SpeciesDraft selection) {
				final Map<String, InheritedAttribute> merged = new LinkedHashMap<>();
				for (final InheritedAttribute a : first.attributes(selection)) merged.put(a.variable().name(), a);
				for (final InheritedAttribute a : next.attributes(selection)) merged.put(a.variable().name(), a);
				return List.copyOf(merged.values());
			}

			@Override
			public List<String> mirrorNames(final List<String> fallback) {
				return next.mirrorNames(first.mirrorNames(fallback));
			}

			@Override
			public List<String> parentNames(final List<String> candidates) {
				return next.parentNames(first.parentNames(candidates));
			}
		};
	}

	private static SpeciesDraft.Variable variable(final String name, final String type) {
		return new SpeciesDraft.Variable(name, type, "", "", "", "", "");
	}

	/** The attributes of a built-in species parent, null when name is none. */
	static List<SpeciesDraft.Variable> builtInParent(final String name) {
		return "agent".equals(name) ? List.of(variable("name", "string"), variable("location", "point"),
				variable("shape", "geometry"), variable("host", "agent"), variable("peers", "list")) : null;
	}

	/** The attributes of a built-in class parent, null when name is none. */
	static List<SpeciesDraft.Variable> classParent(final String name) {
		return "object".equals(name) ? List.of() : null;
	}

	static SpeciesWizardContext builtIns() { return base("agent", false); }

	static SpeciesWizardContext classBuiltIns() { return base("object", true); }

	/** Every species (class) inherits its base's attributes, and those of a built-in parent; the base is always a parent. */
	private static SpeciesWizardContext base(final String base, final boolean classes) {
		return new SpeciesWizardContext() {
			@Override
			public List<InheritedAttribute> attributes(final SpeciesDraft selection) {
				final List<InheritedAttribute> result = new ArrayList<>();
				for (final String parent : new LinkedHashSet<>(List.of(base, selection.parent(base)))) {
					final var attributes = classes ? classParent(parent) : builtInParent(parent);
					if (attributes != null) for (final var v : attributes) result.add(new InheritedAttribute(v, "Built-in: " + parent, true));
				}
				return result;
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
