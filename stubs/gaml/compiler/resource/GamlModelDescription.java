// Stand-in for the host platform's model description and validator, written for this project's callers. It checks
// declarations (names, parents, experiment types, display layers, skills, imports) and does no type checking.
package gaml.compiler.resource;

import gama.api.compilation.GamlCompilationError;
import gama.api.compilation.descriptions.IDescription;
import gama.api.compilation.descriptions.IModelDescription;
import gama.api.gaml.types.Types;
import gaml.compiler.parser.GamlStatement;
import gaml.compiler.parser.GamlStatementReader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;

final class GamlModelDescription extends GamlDescription implements IModelDescription {
	private static final Set<String> EXPERIMENT_TYPES = Set.of("gui", "batch", "memorize", "test");
	private static final Set<String> SKILLS = Set.of("moving", "moving3D", "driving", "skill_road", "skill_road_node",
			"pedestrian", "fipa", "messaging", "network", "physics", "static_body", "dynamic_body", "thread", "SQLSKILL");
	private static final Set<String> SPECIES = Set.of("species", "grid", "class");

	private final GamlResource resource;
	private volatile boolean disposed;

	GamlModelDescription(final GamlResource resource, final List<GamlStatement> statements) {
		super(new GamlStatement("model", statements.stream().filter(s -> s.keyword().equals("model")).map(GamlStatement::name)
				.findFirst().orElseGet(() -> resource.getURI().trimFileExtension().lastSegment()), Map.of(),
				statements.stream().filter(s -> !s.keyword().equals("model")).toList(), null, 0, resource.getText().length()));
		this.resource = resource;
	}

	@Override
	public List<String> getExperiments() {
		return getChildren().stream().filter(c -> c.getKeyword().equals("experiment")).map(IDescription::getName).toList();
	}

	@Override
	public void dispose() { disposed = true; }

	@Override
	public IModelDescription validate() {
		if (disposed) return null;
		final var context = resource.getValidationContext();
		context.clear();
		new Validation(context).run();
		return this;
	}

	private final class Validation {
		final ValidationContext context;
		/** Species, grids and classes by name (one namespace), and experiments, of this model and its imports. */
		final Map<String, IDescription> species = new HashMap<>(), experiments = new HashMap<>();
		/** Everything that declares variables: global, species, grids, classes, experiments. */
		final List<IDescription> holders = new ArrayList<>();

		Validation(final ValidationContext context) { this.context = context; }

		void run() {
			final var imported = new ArrayList<IDescription>();
			final var visited = new HashSet<URI>();
			visited.add(resource.getURI());
			for (final var child : getChildren())
				if (child.getKeyword().equals("import") && child.getFacet("as") == null)
					load(child, child.getName(), resource.getURI(), visited, imported);
			for (final var child : imported) declare(child, false);
			for (final var child : getChildren()) declare(child, true);
			for (final var child : getChildren()) check(child);
		}

		void report(final String message, final IDescription source, final boolean error) {
			context.add(new GamlCompilationError(message, source, error));
		}

		/** Reads an imported model (and what it imports) so that its declarations resolve names here. */
		void load(final IDescription source, final String path, final URI base, final Set<URI> visited, final List<IDescription> out) {
			final var uri = GamlResource.resolve(path, base);
			if (!visited.add(uri)) return;
			final var converter = resource.getResourceSet() == null ? URIConverter.INSTANCE : resource.getResourceSet().getURIConverter();
			try (var input = converter.createInputStream(uri)) {
				for (final var statement : new GamlStatementReader().statements(new String(input.readAllBytes(), StandardCharsets.UTF_8)))
					if (statement.keyword().equals("import")) {
						if (!statement.facets().containsKey("as")) load(source, statement.name(), uri, visited, out);
					} else if (!statement.keyword().equals("model")) out.add(new GamlDescription(statement));
			} catch (IOException | RuntimeException e) {
				report("Cannot import '" + path + "': " + e.getMessage(), source, true);
			}
		}

		void declare(final IDescription d, final boolean own) {
			final var keyword = d.getKeyword();
			if (keyword.equals("global")) holders.add(d);
			if (!SPECIES.contains(keyword) && !keyword.equals("experiment")) return;
			holders.add(d);
			if (d.getName() == null) {
				if (own) report("A " + keyword + " needs a name", d, true);
				return;
			}
			if ((keyword.equals("experiment") ? experiments : species).putIfAbsent(d.getName(), d) != null && own)
				report("Duplicate declaration of " + keyword + " '" + d.getName() + "'", d, true);
			// Micro-species, declared inside a species, are species of the model too.
			for (final var child : d.getChildren()) if (SPECIES.contains(child.getKeyword())) declare(child, own);
		}

		void check(final IDescription d) {
			switch (d.getKeyword()) {
				case "species", "grid", "class" -> {
					parent(d);
					skills(d);
					members(d);
					for (final var child : d.getChildren()) if (SPECIES.contains(child.getKeyword())) check(child);
				}
				case "global" -> {
					skills(d);
					members(d);
				}
				case "experiment" -> {
					parent(d);
					final var type = d.getFacet("type") == null ? null : d.getFacet("type").replace("\"", "").replace("'", "");
					if (type != null && !EXPERIMENT_TYPES.contains(type))
						report(d + ": unknown experiment type '" + type + "' (gui, batch, memorize or test)", d, true);
					displays(d);
				}
				default -> {}
			}
		}

		void parent(final IDescription d) {
			final var parent = d.getFacet("parent");
			if (parent == null || d.getName() == null) return;
			final var keyword = d.getKeyword();
			final var names = keyword.equals("experiment") ? experiments : species;
			final var target = names.get(parent);
			final boolean found = switch (keyword) {
				case "experiment" -> target != null;
				case "class" -> parent.equals("object") || target != null && target.getKeyword().equals("class");
				default -> parent.equals("agent") || target != null && !target.getKeyword().equals("class");
			};
			if (!found) {
				report(d + ": parent '" + parent + "' is not " + switch (keyword) {
					case "experiment" -> "an experiment";
					case "class" -> "a class";
					default -> "a species or grid";
				}, d, true);
				return;
			}
			final var seen = new HashSet<String>();
			for (var p = parent; p != null && seen.add(p); p = names.containsKey(p) ? names.get(p).getFacet("parent") : null)
				if (p.equals(d.getName())) {
					report(d + " inherits from itself", d, true);
					return;
				}
		}

		void skills(final IDescription d) {
			final var skills = d.getFacet("skills");
			if (skills != null) for (final var skill : skills.replaceAll("[\\[\\]]", "").split(","))
				if (!skill.isBlank() && !SKILLS.contains(skill.strip())) report(d + ": unknown skill '" + skill.strip() + "'", d, false);
		}

		void members(final IDescription d) {
			final var seen = new HashMap<String, Set<String>>();
			for (final var child : d.getChildren()) {
				final var category = action(child) ? "action" : child.getKeyword().equals("reflex") ? "reflex" : variable(child) ? "variable" : null;
				if (category != null && child.getName() != null && !seen.computeIfAbsent(category, k -> new HashSet<>()).add(child.getName()))
					report("Duplicate " + category + " '" + child.getName() + "' in " + d, child, true);
			}
		}

		/** A keyword naming a type (built-in, species or class) declares a variable, or a typed action with a block. */
		boolean typed(final IDescription d) {
			final var base = d.getKeyword().replaceFirst("<.*", "");
			return !base.equals("species") && !base.equals("action") && (Types.getTypeNames().contains(base) || species.containsKey(base));
		}

		boolean action(final IDescription d) {
			return d.getKeyword().equals("action") || d.getFacet("args") != null || typed(d) && !d.getChildren().isEmpty();
		}

		boolean variable(final IDescription d) { return d.getName() != null && typed(d) && !action(d); }

		void displays(final IDescription d) {
			for (final var child : d.getChildren()) if (child.getKeyword().equals("display")) layers(child);
			else displays(child);
		}

		void layers(final IDescription display) {
			for (final var layer : display.getChildren()) {
				final var name = layer.getName();
				final var target = name == null ? null : species.get(name);
				switch (layer.getKeyword()) {
					case "species" -> {
						if (target == null || target.getKeyword().equals("class")) report("Layer 'species " + name + "': no such species", layer, true);
						// A species layer holds the layers of its micro-species.
						layers(layer);
					}
					case "grid" -> {
						if (target == null || !target.getKeyword().equals("grid")) report("Layer 'grid " + name + "': no such grid", layer, true);
					}
					case "agents" -> {
						// Only a plain name is checked: it must be a species or a variable holding agents.
						final var value = layer.getFacet("value");
						if (value != null && value.matches("[A-Za-z_]\\w*") && !species.containsKey(value) && holders.stream()
								.flatMap(h -> h.getChildren().stream()).noneMatch(v -> variable(v) && value.equals(v.getName())))
							report("Layer 'agents': '" + value + "' names no species and no variable", layer, true);
					}
					default -> {}
				}
			}
		}
	}
}
