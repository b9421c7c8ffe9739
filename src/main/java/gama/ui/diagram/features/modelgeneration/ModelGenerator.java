/*
 * Turns the EMF objects of a diagram's resource into GAML source and checks that source with the
 * GAML compiler. A private Writer walks the objects once: it writes the global block from the
 * world agent, then the top-level species, then the world's remaining micro-species, then the
 * experiments. For each object it writes, it records a key made by DiagramSourceReference.child.
 * generateModel returns the text. modelValidation builds the text again, compiles it in a
 * throwaway resource, maps each compiler error through those keys to a box, and recolours the
 * diagram's shapes.
 */
package gama.ui.diagram.features.modelgeneration;

import gama.api.compilation.GamlCompilationError;
import gama.api.compilation.descriptions.IDescription;
import gama.api.compilation.descriptions.IModelDescription;
import gama.ui.diagram.features.add.ColorDisplay;
import gama.ui.diagram.metamodel.EAction;
import gama.ui.diagram.metamodel.EClassSpecies;
import gama.ui.diagram.metamodel.EDisplay;
import gama.ui.diagram.metamodel.EDisplayLink;
import gama.ui.diagram.metamodel.EExperiment;
import gama.ui.diagram.metamodel.EGamaObject;
import gama.ui.diagram.metamodel.EGrid;
import gama.ui.diagram.metamodel.ELayer;
import gama.ui.diagram.metamodel.EReflexLink;
import gama.ui.diagram.metamodel.ESpecies;
import gama.ui.diagram.metamodel.ESubSpeciesLink;
import gama.ui.diagram.metamodel.EVariable;
import gama.ui.diagram.metamodel.EWorldAgent;

import gaml.compiler.resource.GamlResource;
import gaml.compiler.resource.GamlResourceServices;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.xtext.resource.SynchronizedXtextResourceSet;

/**
 * Writes the GAML model of a diagram (the objects of its resource) and validates it. The statement order follows
 * the model, so generating twice gives the same text: wizards compare such texts to detect concurrent edits.
 */
public final class ModelGenerator {
	/**
	 * Each entry K is written as the keyword, and species() also uses it to read, by reflection,
	 * the link list feature "KLinks" and, on each link, the node feature "K".
	 */
	private static final List<String> BEHAVIORS = List.of("state", "task", "plan", "perceive", "rule");

	private ModelGenerator() {}

	/** The complete GAML model of the diagram, "" when the diagram has no world. The last argument is unused. */
	public static String generateModel(final IFeatureProvider fp, final Diagram diagram, final Object unused) {
		// Each call uses a new Writer, because model() appends to the writer's buffer and key
		// maps.
		return new Writer(diagram).model();
	}

	/** The species' reflex links: first those named in its reflex list, in that order, then the others in link order. */
	public static List<EReflexLink> orderedReflexes(final ESpecies species) {
		// A LinkedHashSet keeps insertion order and ignores duplicates, so the final addAll only
		// appends the links not yet placed.
		final Set<EReflexLink> ordered = new LinkedHashSet<>();
		// For each name, this takes the first matching reflex-kind link not already taken, and
		// names without a link are skipped. For example, reflex list [move, eat] with links eat,
		// die, move gives move, eat, die. Links of other kinds always come last, in link order.
		for (final String name : species.getReflexList())
			species.getReflexLinks().stream().filter(link -> !ordered.contains(link) && link.getReflex() != null
					&& "reflex".equals(link.getReflex().getKind()) && name.equals(link.getReflex().getName()))
					.findFirst().ifPresent(ordered::add);
		ordered.addAll(species.getReflexLinks());
		return List.copyOf(ordered);
	}

	/** The layer's statement: its code when it has some, else built from its type, name, facets and chart data. */
	public static String defineLayer(final ELayer layer) {
		// Custom code is used as it is: facets and chart data are then ignored.
		if (!blank(layer.getGamlCode())) return layer.getGamlCode();
		// A null type becomes "", so the statement then starts with a space and the name.
		final StringBuilder out = new StringBuilder(text(layer.getType()));
		if (!blank(layer.getName())) out.append(' ').append(layer.getName());
		// The name facet is skipped because the name is already written after the type.
		facets(out, layer, Set.of("name"));
		// Charts and graphics always have a block.
		if (layer.getChartlayers().isEmpty() && !Set.of("chart", "graphics").contains(layer.getType()))
			return out.append(';').toString();
		// For example, a chart layer named c with one data series named "pop" and facet value:
		// length(a) gives chart c {, then a tab and data "pop" value: length(a);, then }. block()
		// later indents these lines further.
		out.append(" {");
		for (final var data : layer.getChartlayers())
			facets(out.append("\n\tdata ").append(text(data.getName())), data, Set.of("name")).append(';');
		return out.append("\n}").toString();
	}

	/**
	 * Validates the diagram's model and draws each box's border in the error colour when an error is about its
	 * statement or one inside it, else in the default colour. Errors no box owns (syntax errors...) mark the world.
	 */
	public static void modelValidation(final IFeatureProvider fp, final Diagram diagram) {
		final Writer writer = new Writer(diagram);
		final String source = writer.model();
		// A blank source means there is no world: compiling is skipped, nothing is marked, and
		// every box gets the default colour.
		final Set<List<String>> failing = source.isBlank() ? Set.of() : errors(source, diagram);
		final Map<List<String>, EGamaObject> boxes = new HashMap<>();
		// Inverts the writer's object-to-key map so that an error's key can be looked up.
		writer.keys.forEach((object, key) -> boxes.put(key, object));
		final Set<EGamaObject> marked = new HashSet<>();
		for (final List<String> key : failing) {
			EGamaObject owner = null;
			// Tries the full key, then shorter and shorter prefixes, so an error in a statement
			// that has no box of its own is charged to the nearest enclosing box. A three-part key
			// with no box is tried with its first two parts, then its first part. The empty key
			// never enters the loop.
			for (int n = key.size(); owner == null && n > 0; n--) owner = boxes.get(key.subList(0, n));
			// Keys with no matching prefix, including the empty key used for errors that belong to
			// no statement, mark the world box.
			marked.add(owner == null ? writer.world : owner);
		}
		final var ga = Graphiti.getGaService();
		// Only the diagram's direct children are visited.
		for (final var shape : diagram.getChildren()) {
			final var business = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(shape);
			if (shape.getGraphicsAlgorithm() == null || !(business instanceof final EGamaObject object)) continue;
			// manageColor returns the Color already stored in the diagram for that RGB, so the
			// identity check below can skip writes that would change nothing.
			final var color = ga.manageColor(diagram, marked.contains(object) ? ColorDisplay.CLASS_FOREGROUND_ERROR
					: ColorDisplay.CLASS_FOREGROUND_DEFAULT);
			if (shape.getGraphicsAlgorithm().getForeground() != color) shape.getGraphicsAlgorithm().setForeground(color);
		}
	}

	/** The keys of the statements the errors of the source are about; the empty key for an error about none. */
	private static Set<List<String>> errors(final String source, final Diagram diagram) {
		// For example, ".../m.gadl" is validated as ".../m.validation.gaml", a different URI from
		// the exported ".../m.gaml". A diagram with no resource uses a memory URI.
		final var uri = diagram.eResource() == null || diagram.eResource().getURI() == null
				? URI.createURI("memory:/diagram-validation.gaml")
				: diagram.eResource().getURI().trimFragment().trimFileExtension().appendFileExtension("validation.gaml");
		// A new resource set is created on each call and cleared in the finally block, so nothing
		// from this check stays loaded.
		final var resources = new SynchronizedXtextResourceSet();
		// If the resource created is not a GamlResource, nothing is checked and no box is marked.
		if (!(resources.createResource(uri) instanceof final GamlResource resource)) return Set.of();
		final Set<List<String>> failing = new HashSet<>();
		try (var input = new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8))) {
			resource.load(input, null);
			// Parse errors are not traced to statements; the single empty key they return marks
			// the world.
			if (!resource.getErrors().isEmpty()) return Set.of(List.of());
			// Clearing the context before the build means only errors from this build are read
			// later.
			resource.getValidationContext().clear();
			final IModelDescription description = resource.buildCompleteDescription();
			if (description == null) return Set.of(List.of());
			try {
				// A null result from validate is handled like a failed build: only the world is
				// marked.
				if (description.validate() == null) return Set.of(List.of());
				// Each statement takes the key of the nearest statement around it that became an object.
				final Map<IDescription, List<String>> keys = new DescriptionDiagramImporter(description).keys;
				inherit(description, List.of(), keys);
				// Only entries whose isError is true count. An error whose source has no key falls
				// back to the empty key.
				for (final GamlCompilationError error : resource.getValidationContext().getInternalErrors())
					if (error.isError()) failing.add(keys.getOrDefault(error.getSource(), List.of()));
			} finally {
				// The inner finally disposes of the description even when mapping the keys throws.
				description.dispose();
			}
		} catch (final IOException e) {
			// A load failure marks the world, like a parse error.
			return Set.of(List.of());
		} finally {
			GamlResourceServices.discardValidationContext(resource);
			resource.unload();
			resources.getResources().clear();
		}
		return failing;
	}

	/**
	 * Works depth-first. A description the importer already keyed keeps its own key and passes it
	 * down; an unkeyed one takes its parent's key. The root, called with the empty list, gets the
	 * empty key when it has none.
	 */
	private static void inherit(final IDescription statement, final List<String> outer,
			final Map<IDescription, List<String>> keys) {
		final List<String> key = keys.computeIfAbsent(statement, s -> outer);
		for (final IDescription child : statement.getChildren()) inherit(child, key, keys);
	}

	private static boolean blank(final String value) { return value == null || value.isBlank(); }

	private static String text(final String value) { return value == null ? "" : value; }

	/** A name as GAML reads it: an identifier as is, anything else as a string literal. */
	private static String title(final String name) { return text(name).matches("[A-Za-z_]\\w*") ? name : quote(name); }

	private static String quote(final String text) {
		// Backslashes are escaped before quotes so the quote escapes are not doubled: a"b\c
		// becomes "a\"b\\c".
		return '"' + text(text).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	/** Appends " name: value" for each facet with a value ("<- value" for the arrows), the skipped ones excepted. */
	private static StringBuilder facets(final StringBuilder out, final EGamaObject object, final Set<String> skipped) {
		// For example, facet size with value 2 gives " size: 2", and facet <- with value 1 gives "
		// <- 1". Values are stripped, and facets with a blank name or value are skipped.
		for (final var facet : object.getFacets())
			if (!blank(facet.getName()) && !skipped.contains(facet.getName()) && !blank(facet.getValue()))
				out.append(' ').append(facet.getName()).append(facet.getName().matches("<-|->") ? " " : ": ")
						.append(facet.getValue().strip());
		return out;
	}

	/** Writes the model, recording the key of each object it writes (the keys the importer gives it). */
	private static final class Writer {
		final StringBuilder out = new StringBuilder();
		/**
		 * Object to key for each object written so far. It is also the "already written" test that
		 * stops a species, action, behaviour or display reached twice from being written twice.
		 */
		final Map<EGamaObject, List<String>> keys = new HashMap<>();
		/**
		 * Keys handed out so far. DiagramSourceReference.child receives this set on each call.
		 */
		final Set<List<String>> used = new HashSet<>();
		/**
		 * All GAMA objects of the resource, in containment order. This order fixes the statement
		 * order.
		 */
		final List<EGamaObject> objects = new ArrayList<>();
		/**
		 * The first world agent in containment order. When it is null, model() writes nothing.
		 */
		final EWorldAgent world;
		final String name;

		Writer(final Diagram diagram) {
			// Scans the roots and everything they contain. Without a resource, only the diagram
			// itself is scanned.
			final List<? extends EObject> roots = diagram.eResource() == null ? List.of(diagram) : diagram.eResource().getContents();
			EcoreUtil.<EObject> getAllContents(roots, true).forEachRemaining(object -> {
				if (object instanceof final EGamaObject gama) objects.add(gama);
			});
			world = objects.stream().filter(EWorldAgent.class::isInstance).map(EWorldAgent.class::cast).findFirst().orElse(null);
			// The model is named after the diagram (the world when it has no name), made an identifier.
			final String id = text(blank(diagram.getName()) && world != null ? world.getName() : diagram.getName()).strip()
					.replaceAll("\\W+", "_");
			name = id.isEmpty() ? "model" : Character.isDigit(id.charAt(0)) ? "_" + id : id;
		}

		String model() {
			// The empty text is what generateModel's callers treat as "the diagram needs a world".
			if (world == null) return "";
			out.append("model ").append(name).append("\n\n");
			species(world, "global", DiagramSourceReference.child(used, List.of(), "global", null), 0);
			// Species of no other species are top-level; the others are written inside their macro-species.
			for (final EGamaObject object : objects)
				if (object instanceof final ESpecies species && !(object instanceof EWorldAgent) && !(object instanceof EExperiment)
						&& species.getMacroSpeciesLinks().stream().allMatch(link -> link.getMacro() == null
								|| link.getMacro() == species || link.getMacro() instanceof EWorldAgent))
					micro(species, List.of(), 0);
			// Writes the world's micro-species that the first loop did not write; micro() returns
			// at once for any already written inside another species.
			for (final ESubSpeciesLink link : world.getMicroSpeciesLinks())
				if (link.getMicro() != null && !(link.getMicro() instanceof EExperiment)) micro(link.getMicro(), List.of(), 0);
			// Experiments are written after all species, each preceded by a blank line; those
			// already written elsewhere are skipped.
			for (final EGamaObject object : objects)
				if (object instanceof final EExperiment experiment && !keys.containsKey(experiment)) {
					out.append('\n');
					species(experiment, "experiment", DiagramSourceReference.child(used, List.of(), "experiment", experiment.getName()), 0);
				}
			return out.toString();
		}

		private void micro(final ESpecies species, final List<String> macroKey, final int depth) {
			if (keys.containsKey(species)) return;
			// The grid test comes first, so an object that is both EGrid and EClassSpecies gets
			// "grid".
			final String keyword = species instanceof EGrid ? "grid" : species instanceof EClassSpecies ? "class" : "species";
			out.append('\n');
			species(species, keyword, DiagramSourceReference.child(used, macroKey, keyword, species.getName()), depth);
		}

		/** A species, the world or an experiment: header, variables, init, actions, behaviours, aspects, micro-species. */
		private void species(final ESpecies species, final String keyword, final List<String> key, final int depth) {
			// The key is recorded before the body, so a micro-species link that leads back to this
			// species returns early in micro() instead of recursing.
			keys.put(species, key);
			final StringBuilder header = new StringBuilder(keyword);
			// skipped.add always succeeds for type and parent because the set starts with only
			// name and skills. It is called inside the conditions so the facet is excluded exactly
			// when the header writes it.
			final Set<String> skipped = new HashSet<>(Set.of("name", "skills"));
			// The world's header is only "global".
			if (!(species instanceof EWorldAgent)) header.append(' ').append(title(species.getName()));
			if (species instanceof final EExperiment experiment && skipped.add("type"))
				header.append(" type: ").append(ExperimentKind.of(experiment));
			if (species.getInheritsFrom() != null && !(species instanceof EWorldAgent) && skipped.add("parent"))
				header.append(" parent: ").append(title(species.getInheritsFrom().getName()));
			// For example, skills moving and communicating give " skills: [moving,
			// communicating]".
			if (!species.getSkills().isEmpty()) header.append(" skills: [").append(String.join(", ", species.getSkills())).append(']');
			line(depth, facets(header, species, skipped).append(" {").toString());
			for (final EVariable variable : species.getVariables()) variable(variable, depth + 1);
			if (!blank(species.getInit())) block(depth + 1, new StringBuilder("init"), species.getInit());
			// Actions take keys under this species' key; an action linked from two species is
			// written only under the first one reached.
			for (final var link : species.getActionLinks()) if (link.getAction() != null) action(link.getAction(), key, depth + 1);
			// A blank kind counts as reflex. Only reflexes have their name written, so an init
			// link gives "init {".
			for (final EReflexLink link : orderedReflexes(species)) if (link.getReflex() != null) {
				final String kind = blank(link.getReflex().getKind()) ? "reflex" : link.getReflex().getKind();
				behavior(link.getReflex(), kind, "reflex".equals(kind) ? link.getReflex().getName() : null, key, depth + 1);
			}
			// A link whose node feature is null or not a box is skipped by the instanceof test.
			for (final String kind : BEHAVIORS) for (final var link : list(species, kind + "Links"))
				if (link.eGet(link.eClass().getEStructuralFeature(kind)) instanceof final EGamaObject node)
					behavior(node, kind, node.getName(), key, depth + 1);
			for (final var link : species.getAspectLinks())
				if (link.getAspect() != null) behavior(link.getAspect(), "aspect", link.getAspect().getName(), key, depth + 1);
			// The world's micro-species are not nested in global; model() writes them at top
			// level.
			if (!(species instanceof EWorldAgent)) for (final ESubSpeciesLink link : species.getMicroSpeciesLinks())
				if (link.getMicro() != null && link.getMicro() != species) micro(link.getMicro(), key, depth + 1);
			// The output block is written only when at least one link has a display, so an empty
			// output {} never appears.
			if (species instanceof final EExperiment experiment
					&& experiment.getDisplayLinks().stream().anyMatch(link -> link.getDisplay() != null)) {
				line(depth + 1, "output {");
				for (final EDisplayLink link : experiment.getDisplayLinks())
					if (link.getDisplay() != null) display(link.getDisplay(), key, depth + 2);
				line(depth + 1, "}");
			}
			line(depth, "}");
		}

		/** A variable, or a parameter (type "parameter": name the world variable, init the label). */
		private void variable(final EVariable variable, final int depth) {
			final StringBuilder out;
			// For example, name speed with init Speed gives parameter "Speed" var: speed; with a
			// blank init the label is "speed". Update and function are not written for parameters,
			// but min and max still are.
			if ("parameter".equals(variable.getType()))
				out = new StringBuilder("parameter ").append(quote(blank(variable.getInit()) ? variable.getName() : variable.getInit()))
						.append(" var: ").append(text(variable.getName()));
			else {
				// For example, type int, name n, init 5, max 10 give int n <- 5 max: 10;. A blank
				// type becomes unknown.
				out = new StringBuilder(blank(variable.getType()) ? "unknown" : variable.getType()).append(' ')
						.append(text(variable.getName()));
				if (!blank(variable.getInit())) out.append(" <- ").append(variable.getInit());
				if (!blank(variable.getUpdate())) out.append(" update: ").append(variable.getUpdate());
				if (!blank(variable.getFunction())) out.append(" -> ").append(variable.getFunction());
			}
			if (!blank(variable.getMin())) out.append(" min: ").append(variable.getMin());
			if (!blank(variable.getMax())) out.append(" max: ").append(variable.getMax());
			line(depth, facets(out, variable, Set.of("name")).append(';').toString());
		}

		private void action(final EAction action, final List<String> ownerKey, final int depth) {
			if (keys.containsKey(action)) return;
			keys.put(action, DiagramSourceReference.child(used, ownerKey, "action", action.getName()));
			// A return type replaces the action keyword: return type float, name f and argument
			// int x with init 1 give float f(int x <- 1).
			final StringBuilder header = new StringBuilder(blank(action.getReturnType()) ? "action" : action.getReturnType())
					.append(' ').append(text(action.getName()));
			if (!action.getVariables().isEmpty()) header.append(action.getVariables().stream()
					.map(argument -> text(argument.getType()) + ' ' + text(argument.getName())
							+ (blank(argument.getInit()) ? "" : " <- " + argument.getInit()))
					.collect(Collectors.joining(", ", "(", ")")));
			// The args facet is skipped because the arguments come from the action's variables.
			facets(header, action, Set.of("name", "args"));
			// A virtual action has no body.
			if (blank(action.getGamlCode()) && action.getFacets().stream()
					.anyMatch(facet -> "virtual".equals(facet.getName()) && "true".equals(text(facet.getValue()).strip())))
				line(depth, header.append(';').toString());
			else block(depth, header, action.getGamlCode());
		}

		/** A reflex, init, abort, state, task, plan, perceive, rule or aspect; a rule without code ends with ';'. */
		private void behavior(final EGamaObject node, final String keyword, final String name, final List<String> ownerKey,
				final int depth) {
			if (keys.containsKey(node)) return;
			keys.put(node, DiagramSourceReference.child(used, ownerKey, keyword, name));
			final StringBuilder header = facets(new StringBuilder(keyword).append(blank(name) ? "" : " " + name), node, Set.of("name"));
			// The node is only an EGamaObject, so its code is read reflectively through the
			// gamlCode feature.
			final String code = (String) node.eGet(node.eClass().getEStructuralFeature("gamlCode"));
			if ("rule".equals(keyword) && blank(code)) line(depth, header.append(';').toString());
			else block(depth, header, code);
		}

		private void display(final EDisplay display, final List<String> experimentKey, final int depth) {
			if (keys.containsKey(display)) return;
			keys.put(display, DiagramSourceReference.child(used, experimentKey, "display", display.getName()));
			final List<String> parts = new ArrayList<>();
			// When defineGamlCode is set, gamlCode alone is the body and the layers and trailing
			// source are ignored.
			if (display.isDefineGamlCode()) parts.add(text(display.getGamlCode()));
			else {
				// Each layer's statement is stripped. Its own inner tabs stay, and block() indents
				// every line one step further.
				for (final ELayer layer : display.getLayers()) parts.add(defineLayer(layer).strip());
				if (!blank(display.getTrailingSource())) parts.add(display.getTrailingSource().strip());
			}
			block(depth, facets(new StringBuilder("display ").append(title(display.getName())), display, Set.of("name")),
					String.join("\n", parts));
		}

		/** The header, then the code indented one step further, each line. */
		private void block(final int depth, final StringBuilder header, final String code) {
			line(depth, header.append(" {").toString());
			// The split limit of -1 keeps empty lines inside the code. stripTrailing also removes
			// a '\r' left by Windows line ends, because the split is on '\n' only.
			if (!blank(code)) for (final String line : code.strip().split("\n", -1))
				line(line.isBlank() ? 0 : depth + 1, line.stripTrailing());
			line(depth, "}");
		}

		private void line(final int depth, final String text) {
			out.append("\t".repeat(depth)).append(text).append('\n');
		}

		@SuppressWarnings("unchecked")
		private static List<EObject> list(final EObject object, final String feature) {
			// This is an unchecked cast of a feature looked up by name.
			return (List<EObject>) object.eGet(object.eClass().getEStructuralFeature(feature));
		}
	}
}
