// Stand-in for the host's descriptions of GAML statements and models, written for this project's callers.
package gaml.compiler.resource;

import gama.api.compilation.GamlCompilationError;
import gama.api.compilation.descriptions.IDescription;
import gama.api.compilation.descriptions.IModelDescription;
import gama.api.gaml.types.Types;
import gaml.compiler.parser.GamlStatement;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A read-only view of a statement. */
class GamlDescription implements IDescription {
	final GamlStatement statement;
	private final List<IDescription> children;

	GamlDescription(final GamlStatement statement) {
		this.statement = statement;
		children = statement.children().stream().<IDescription> map(GamlDescription::new).toList();
	}

	@Override
	public String getKeyword() { return statement.keyword(); }

	@Override
	public String getName() { return statement.name(); }

	@Override
	public String getFacet(final String name) { return statement.facets().get(name); }

	@Override
	public Map<String, String> getFacets() { return Collections.unmodifiableMap(statement.facets()); }

	@Override
	public List<IDescription> getChildren() { return children; }

	@Override
	public String getBody() { return statement.body() == null ? "" : statement.body(); }

	@Override
	public String toString() { return getName() == null ? getKeyword() : getKeyword() + " " + getName(); }

	/**
	 * The model: named by its `model` statement, else by its file; its children are the other top-level statements. Its
	 * validation checks declarations (names, parents, experiment types, display layers, members), no types.
	 */
	static final class Model extends GamlDescription implements IModelDescription {
		private static final Set<String> SPECIES = Set.of("species", "grid", "class");
		private final GamlResource resource;
		/** Species, grids and classes by name (one namespace), and experiments, as the validation finds them. */
		private final Map<String, IDescription> species = new HashMap<>(), experiments = new HashMap<>();
		// Imported models are not read: with imports, a name may be declared there and is never called unknown.
		private final boolean imports;
		private volatile boolean disposed;

		Model(final GamlResource resource, final List<GamlStatement> statements) {
			super(new GamlStatement("model", statements.stream().filter(s -> s.keyword().equals("model")).map(GamlStatement::name)
					.findFirst().orElseGet(() -> resource.getURI().trimFileExtension().lastSegment()), Map.of(),
					statements.stream().filter(s -> !s.keyword().equals("model")).toList(), null, 0, resource.getText().length()));
			this.resource = resource;
			imports = statements.stream().anyMatch(s -> s.keyword().equals("import"));
		}

		@Override
		public List<String> getExperiments() {
			return getChildren().stream().filter(c -> c.getKeyword().equals("experiment")).map(IDescription::getName).toList();
		}

		@Override
		public void dispose() { disposed = true; }

		@Override
		public synchronized IModelDescription validate() {
			if (disposed) return null;
			resource.getValidationContext().clear();
			species.clear();
			experiments.clear();
			getChildren().forEach(this::declare);
			getChildren().forEach(this::check);
			return this;
		}

		private void report(final String message, final IDescription source) {
			resource.getValidationContext().add(new GamlCompilationError(message, source, true));
		}

		private void declare(final IDescription d) {
			final var keyword = d.getKeyword();
			if (!SPECIES.contains(keyword) && !keyword.equals("experiment")) return;
			if (d.getName() == null) report("A " + keyword + " needs a name", d);
			else if ((keyword.equals("experiment") ? experiments : species).putIfAbsent(d.getName(), d) != null)
				report("Duplicate declaration of " + keyword + " '" + d.getName() + "'", d);
			// Micro-species, declared inside a species, are species of the model too.
			if (!keyword.equals("experiment")) d.getChildren().forEach(this::declare);
		}

		private void check(final IDescription d) {
			final var keyword = d.getKeyword();
			if (keyword.equals("experiment")) {
				final var type = d.getFacet("type") == null ? null : d.getFacet("type").replaceAll("[\"']", "");
				if (type != null && !Set.of("gui", "batch", "memorize", "test").contains(type))
					report(d + ": unknown experiment type '" + type + "' (gui, batch, memorize or test)", d);
				parent(d);
				layers(d, false);
			} else if (keyword.equals("global") || SPECIES.contains(keyword)) {
				if (!keyword.equals("global")) parent(d);
				final var seen = new HashSet<String>();
				for (final var child : d.getChildren()) {
					final var category = action(child) ? "action"
							: child.getKeyword().equals("reflex") ? "reflex" : typed(child) ? "variable" : null;
					if (category != null && child.getName() != null && !seen.add(category + " " + child.getName()))
						report("Duplicate " + category + " '" + child.getName() + "' in " + d, child);
					check(child);
				}
			}
		}

		private void parent(final IDescription d) {
			final var parent = d.getFacet("parent");
			if (parent == null || imports) return;
			final var target = (d.getKeyword().equals("experiment") ? experiments : species).get(parent);
			final var kind = switch (d.getKeyword()) {
				case "experiment" -> target != null ? null : "an experiment";
				case "class" -> parent.equals("object") || target != null && target.getKeyword().equals("class") ? null : "a class";
				default -> parent.equals("agent") || target != null && !target.getKeyword().equals("class") ? null : "a species or grid";
			};
			if (kind != null) report(d + ": parent '" + parent + "' is not " + kind, d);
		}

		/** A keyword naming a type (built-in, species or class) declares a variable, or a typed action with a block. */
		private boolean typed(final IDescription d) {
			final var base = d.getKeyword().replaceFirst("<.*", "");
			return !base.matches("species|action") && (Types.getTypeNames().contains(base) || species.containsKey(base));
		}

		private boolean action(final IDescription d) {
			return d.getKeyword().equals("action") || d.getFacet("args") != null || typed(d) && !d.getChildren().isEmpty();
		}

		/** In displays, `species X` names a species or grid, `grid X` a grid; a species layer holds its micro-species' layers. */
		private void layers(final IDescription d, final boolean display) {
			for (final var layer : d.getChildren()) {
				final var kind = layer.getKeyword();
				final var target = layer.getName() == null ? null : species.get(layer.getName());
				if (display && !imports && kind.matches("species|grid") && (target == null
						|| !(kind.equals("grid") ? target.getKeyword().equals("grid") : !target.getKeyword().equals("class"))))
					report("Layer '" + kind + " " + layer.getName() + "': no such " + kind, layer);
				if (!display || kind.equals("species")) layers(layer, display || kind.equals("display"));
			}
		}
	}
}
