/*
 * Converts between GAMA diagram species and the wizard's SpeciesDraft records, and checks drafts
 * before they touch the model. snapshot reads a species into a draft. apply writes a draft back,
 * reusing the existing facet and variable objects by name and routing the parent through
 * resolveParent and applyParent, which keep the inheritsFrom reference, the EInheritLink objects
 * and an optional parent facet consistent. validate runs the same checks without mutating, then
 * applies the draft to a copied resource and hands the generated GAML to DiagramDraftValidation.
 * syncParentConnection redraws the Graphiti inheritance connection afterwards; it takes the
 * previously drawn connections, as returned by parentConnections, as an argument.
 */
package gama.ui.diagram.swt.editFrame;

import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.metamodel.EClassSpecies;
import gama.ui.diagram.metamodel.EExperiment;
import gama.ui.diagram.metamodel.EFacet;
import gama.ui.diagram.metamodel.EGamaObject;
import gama.ui.diagram.metamodel.EGrid;
import gama.ui.diagram.metamodel.EInheritLink;
import gama.ui.diagram.metamodel.ESpecies;
import gama.ui.diagram.metamodel.EVariable;
import gama.ui.diagram.metamodel.EWorldAgent;
import gama.ui.diagram.metamodel.GamaFactory;

import gaml.compiler.ui.wizards.species.SpeciesDraft;
import gaml.compiler.ui.wizards.species.SpeciesWizardContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.impl.AddConnectionContext;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.services.IPeService;

/**
 * Applies and validates species-wizard drafts against GAMA diagram models, supplying the diagram-specific preview
 * copy and identity-preserving EMF mutation.
 */
public final class SpeciesWizardAdapter {

	/**
	 * Static helpers only; no instances are created.
	 */
	private SpeciesWizardAdapter() {}

	/** Normalizes null model text to an empty dialog field value. */
	private static String text(final String value) { return value == null ? "" : value; }

	/** Identifier/structure facets are represented by dedicated wizard fields and must not be duplicated or lost. */
	private static boolean editableFacet(final String name) {
		// These three names are kept out of the generic facet list; parent is re-added separately
		// by snapshot and handled by applyParent when applying.
		return !"name".equals(name) && !"skills".equals(name) && !"parent".equals(name);
	}

	/** Captures the editable species identity, parent, skills, facets, attributes and reflex order for the dialog. */
	public static SpeciesDraft snapshot(final ESpecies species) {
		// Collected into a mutable list because a parent entry may be appended below.
		final var facets = new ArrayList<>(species.getFacets().stream()
				.filter(facet -> editableFacet(facet.getName()))
				.map(facet -> new SpeciesDraft.Facet(text(facet.getName()), text(facet.getValue()))).toList());
		// A boxed parent wins. Otherwise any stored parent facet values are reported; applyParent
		// writes such a facet for a parent without a box, e.g. a built-in base named in the
		// dialog.
		if (species.getInheritsFrom() != null) { facets.add(new SpeciesDraft.Facet("parent", species.getInheritsFrom().getName())); } else {
			species.getFacets().stream().filter(facet -> "parent".equals(facet.getName())).forEach(facet -> facets
					.add(new SpeciesDraft.Facet("parent", text(facet.getValue()))));
		}
		final var variables = species.getVariables().stream()
				.map(variable -> new SpeciesDraft.Variable(text(variable.getName()), text(variable.getType()),
						text(variable.getInit()), text(variable.getUpdate()), text(variable.getFunction()),
						text(variable.getMin()), text(variable.getMax())))
				.toList();
		// List each linked reflex once: the stored reflex order comes first, then any linked reflex not yet in it.
		final var reflexes = new ArrayList<String>();
		// Only links whose reflex has kind "reflex" and whose target has a name count; each is
		// added once per link.
		for (final var link : species.getReflexLinks()) if (link.getReflex() != null && "reflex".equals(link.getReflex().getKind()) && link.getTarget().getName() != null) {
			reflexes.add(link.getTarget().getName());
		}
		final var order = new ArrayList<String>();
		// Stored names that are not linked are dropped and repeats collapse. Example: reflexList
		// [b, x, b] with linked [a, b] gives [b, a].
		for (final var name : species.getReflexList()) if (reflexes.contains(name) && !order.contains(name)) { order.add(name); }
		for (final var name : reflexes) if (!order.contains(name)) { order.add(name); }
		return new SpeciesDraft(text(species.getName()), List.copyOf(species.getSkills()), facets, variables,
				text(species.getInit()), order);
	}

	/**
	 * Snapshots the world box, using the diagram name as the editable model name; the world species keeps its own
	 * name.
	 */
	public static SpeciesDraft modelSnapshot(final Diagram diagram, final EWorldAgent world) {
		// The snapshot runs on the world itself, then only the name is swapped for the diagram's
		// name.
		var draft = snapshot(world);
		return new SpeciesDraft(diagram.getName(), draft.skills(), draft.facets(), draft.variables(),
				draft.init(), draft.reflexOrder());
	}

	/**
	 * Maps the dialog's model name onto the diagram while the world species keeps its own name;
	 * editParent is false, so the world's parent, links and parent facet are left untouched.
	 */
	public static void applyModel(final Diagram diagram, final EWorldAgent world, final SpeciesDraft draft) {
		var body = new SpeciesDraft(text(world.getName()), draft.skills(), draft.facets(), draft.variables(),
				draft.init(), draft.reflexOrder());
		apply(world, body, false);
		diagram.setName(draft.name());
	}

	/** Applies the draft to the species while preserving EMF identity and non-dialog facets. */
	public static void apply(final ESpecies species, final SpeciesDraft draft) { apply(species, draft, true); }

	/**
	 * Steps run in a fixed order: reject invalid input first, then the parent, then the plain
	 * fields, facets and variables. Any exception is thrown before the species is modified.
	 */
	private static void apply(final ESpecies species, final SpeciesDraft draft, final boolean editParent) {
		if (species instanceof EClassSpecies) {
			// With a null owner, the name uniqueness check scans the species' whole resource and
			// excludes the species itself.
			final var error = classDraftError(species, null, draft);
			if (error != null) throw new IllegalArgumentException(error);
		}
		// Facets named name or skills are rejected; a parent facet is allowed and consumed by
		// applyParent.
		for (final var facet : draft.facets()) if (!editableFacet(facet.name()) && !"parent".equals(facet.name())) {
			throw new IllegalArgumentException("Name and skills have dedicated fields.");
		}
		if (editParent) {
			final var parentName = parentName(species, draft);
			final var parent = resolveParent(species, parentName);
			// The explicit flag records whether the draft carried a parent facet at all;
			// applyParent writes a parent facet only for an explicit parent that has no diagram
			// box.
			applyParent(species, parent, parentName, draft.facets().stream().anyMatch(facet -> "parent".equals(facet.name())));
		}
		// The EMF lists are cleared and refilled in place rather than replaced, so the same list
		// objects stay attached to the species.
		species.setName(draft.name());
		species.getSkills().clear();
		species.getSkills().addAll(draft.skills());
		species.setInit(draft.init());
		species.getReflexList().clear();
		species.getReflexList().addAll(draft.reflexOrder());

		// Keep non-editable facets and reuse existing facet objects by name.
		final var oldFacets = new LinkedHashMap<String, EFacet>();
		final var facets = new ArrayList<EFacet>();
		// Facets named name, skills or parent pass through unchanged; applyParent has already
		// rewritten any parent facet. Editable facets are indexed by name, and with duplicate
		// names the last one is kept for reuse.
		for (final var facet : species.getFacets()) if (editableFacet(facet.getName())) { oldFacets.put(facet.getName(), facet); } else { facets.add(facet); }
		// Parent is skipped because applyParent already stored it when needed. A facet with a
		// matching name keeps its object identity; otherwise a new one is created.
		for (final var draftFacet : draft.facets()) { if ("parent".equals(draftFacet.name())) { continue; } var facet = oldFacets.get(draftFacet.name()); if (facet == null) { facet = GamaFactory.eINSTANCE.createEFacet(); }
			facet.setName(draftFacet.name());
			facet.setValue(draftFacet.value());
			facets.add(facet);
		}
		// The result lists the retained non-editable facets first, then the editable facets in
		// draft order; editable facets missing from the draft disappear.
		species.getFacets().clear();
		species.getFacets().addAll(facets);
		applyAttributes(species, draft.variables());
	}

	/**
	 * Matches variables by name so references to existing EVariable objects survive. Example:
	 * existing [a, b] and draft [b, c] reuse b, create c and drop a; the final order follows the
	 * draft.
	 */
	static void applyAttributes(final ESpecies species, final List<SpeciesDraft.Variable> values) {
		final var oldVariables = new LinkedHashMap<String, EVariable>();
		for (final var variable : species.getVariables()) oldVariables.put(variable.getName(), variable);
		final var variables = new ArrayList<EVariable>();
		for (final var value : values) {
			var variable = oldVariables.get(value.name());
			if (variable == null) { variable = GamaFactory.eINSTANCE.createEVariable(); }
			variable.setName(value.name());
			variable.setType(value.type());
			variable.setInit(value.init());
			variable.setUpdate(value.update());
			variable.setFunction(value.function());
			variable.setMin(value.min());
			variable.setMax(value.max());
			variables.add(variable);
		}
		// Variables missing from the draft are dropped.
		species.getVariables().clear();
		species.getVariables().addAll(variables);
	}

	private static String parentName(final ESpecies species, final SpeciesDraft draft) {
		// The default parent is "object" for classes and "agent" for species.
		return draft.parent(species instanceof EClassSpecies ? "object" : "agent");
	}

	/**
	 * Lists every species-like object in the resource, including nested ones, except the world and
	 * experiments. A species without a resource yields an empty list.
	 */
	private static List<ESpecies> speciesInResource(final ESpecies species) {
		final var result = new ArrayList<ESpecies>();
		if (species.eResource() == null) return result;
		final var contents = species.eResource().getAllContents();
		while (contents.hasNext()) if (contents.next() instanceof final ESpecies candidate && !(candidate instanceof EWorldAgent) && !(candidate instanceof EExperiment)) result.add(candidate);
		return result;
	}


	/**
	 * Walks up from the proposed parent and returns true if it reaches the species itself or
	 * revisits a node in an already looping chain. Example: C inherits B, B inherits A; giving A
	 * the parent C visits C, B, then A, so the result is true.
	 */
	private static boolean cyclic(final ESpecies species, final ESpecies parent) {
		Set<ESpecies> visited = new HashSet<>();
		for (ESpecies current = parent; current != null; current = current.getInheritsFrom()) if (current == species || !visited.add(current)) return true;
		return false;
	}

	/** Diagram-specific parent, mirror and inherited-attribute lookups for the wizard. */
	public static SpeciesWizardContext wizardContext(final ESpecies context) { return wizardContext(context, context); }
	/**
	 * Whether the lookup works on classes or species follows the kind of the context.
	 */
	public static SpeciesWizardContext wizardContext(final ESpecies context, final ESpecies edited) {
		return wizardContext(context, edited, context instanceof EClassSpecies);
	}

	public static SpeciesWizardContext wizardContext(
			final ESpecies context, final ESpecies edited, final boolean classes) {
		// Diagram lookups are combined with the built-in context for the chosen kind; only
		// same-kind diagram types are offered as parents or attribute sources.
		return (classes ? SpeciesWizardContext.classBuiltIns() : SpeciesWizardContext.builtIns()).and(new SpeciesWizardContext() {
			@Override public List<InheritedAttribute> attributes(final SpeciesDraft selection) {
				// Inherited attributes are recomputed from the current selection each time they
				// are requested.
				return localAttributes(context, selection, classes);
			}

			@Override public List<String> mirrorNames(final List<String> fallback) {
				return SpeciesWizardAdapter.mirrorNames(context);
			}

			/** Keeps built-in bases and single, non-cyclic matches of the same kind in this diagram. */
			@Override public List<String> parentNames(final List<String> candidates) {
				// Candidates are checked against the resource of the context rather than the
				// edited species, so this also works for a species that is still being created.
				final var available = speciesInResource(context);
				return candidates.stream().filter(name -> {
					final var matches = available.stream().filter(candidate -> name.equals(candidate.getName())).toList();
					// A name with no box is kept for classes only if it is "object" or a known
					// class parent. For species it is kept as long as it is not "object". A name
					// with several boxes is always dropped.
					if (matches.isEmpty()) return classes ? "object".equals(name) || SpeciesWizardContext.classParent(name) != null : !"object".equals(name);
					// The edited species, its descendants and types of the other kind are never offered.
					return matches.size() == 1 && (matches.get(0) instanceof EClassSpecies) == classes
							&& matches.get(0) != edited && !cyclic(edited, matches.get(0));
				}).toList();
			}
		});
	}

	/** Names of species that occur exactly once in the diagram and are not shared with a class. */
	static List<String> mirrorNames(final ESpecies context) {
		// A name is offered only if it is non-blank, appears exactly once, and is not used by any
		// class. Example: species [a, a, b] plus class c gives [b].
		final var available = speciesInResource(context);
		return available.stream().map(EGamaObject::getName).filter(name -> name != null && !name.isBlank())
				.filter(name -> available.stream()
						.noneMatch(other -> other instanceof EClassSpecies && name.equals(other.getName())))
				.filter(name -> available.stream().filter(species -> name.equals(species.getName())).count() == 1)
				.sorted().toList();
	}

	/**
	 * Attributes inherited from an unambiguous parent and its ancestors, plus the {@code target} attribute of an
	 * unambiguous mirror.
	 */
	static List<SpeciesWizardContext.InheritedAttribute> localAttributes(final ESpecies context, final SpeciesDraft selection) {
		// Classes read attributes from classes and species from species.
		return localAttributes(context, selection, context instanceof EClassSpecies);
	}

	private static List<SpeciesWizardContext.InheritedAttribute> localAttributes(
			final ESpecies context, final SpeciesDraft selection, final boolean classes) {
		// Keyed by attribute name: a later put replaces the value but keeps the entry's first
		// position.
		final var attributes = new LinkedHashMap<String, SpeciesWizardContext.InheritedAttribute>();
		// Only types of the same kind as the context can supply attributes.
		final var available = speciesInResource(context).stream()
				.filter(candidate -> (candidate instanceof EClassSpecies) == classes).toList();
		final var parent = selection.parent(classes ? "object" : "agent");
		// A built-in or unknown parent matches no box and contributes nothing.
		inheritAttributes(available, parent, "Parent", attributes);
		// Only the first mirrors facet is considered.
		final var mirror = selection.facets().stream().filter(facet -> "mirrors".equals(facet.name()))
				.map(facet -> facet.value()).findFirst().orElse("");
		// target is added only for a mirror that names exactly one same-kind type. Its type is the
		// mirror name, and it replaces any inherited attribute also called target.
		if (!mirror.isBlank() && available.stream().filter(species -> mirror.equals(species.getName())).count() == 1) {
			attributes.put("target", new SpeciesWizardContext.InheritedAttribute(new SpeciesDraft.Variable("target", mirror, "", "", "", "", ""), "Mirror: " + mirror,true));
		}
		return List.copyOf(attributes.values());
	}

	private static void inheritAttributes(final List<ESpecies> available, final String name, final String source,
			final Map<String, SpeciesWizardContext.InheritedAttribute> attributes) {
		final var matches = available.stream().filter(candidate -> name.equals(candidate.getName())).toList();
		// An absent or ambiguous name contributes no attributes.
		if (matches.size() != 1) return;
		// Collect the whole ancestry, stopping at cycles. Ancestors are emitted first; a closer re-declaration
		// still wins by insertion-ordered map update.
		final var lineage = new ArrayList<ESpecies>();
		final var visited = new HashSet<ESpecies>();
		// Inserting at index zero puts the root first. Example: C inherits B inherits A gives [A,
		// B, C]; the visited set stops a looping chain after one pass.
		for (ESpecies current = matches.get(0); current != null && visited.add(current); current = current.getInheritsFrom()) lineage.add(0, current);
		for (final var species : lineage) for (final var variable : species.getVariables()) {
			final var value = new SpeciesDraft.Variable(text(variable.getName()), text(variable.getType()),
					text(variable.getInit()), text(variable.getUpdate()), text(variable.getFunction()),
					text(variable.getMin()), text(variable.getMax()));
			// The source label names the declaring type, e.g. "Parent: B", so a closer
			// redeclaration also updates the label.
			attributes.put(value.name(), new SpeciesWizardContext.InheritedAttribute(value, source + ": " + species.getName(), true));
		}
	}

	/** Eligible parent names for a hierarchy row in one diagram. */
	public static List<String> parentNames(final ESpecies context, final ESpecies edited) {
		// The parent kind follows the kind of the context.
		return parentNames(context, edited, context instanceof EClassSpecies);
	}

	public static List<String> parentNames(
			final ESpecies context, final ESpecies edited, final boolean classes) {
		// The default base always comes first. Same-kind types follow, except the edited one, its
		// descendants and unnamed ones; a repeated name is listed once.
		final var names = new ArrayList<String>();
		names.add(classes ? "object" : "agent");
		for (final var candidate : speciesInResource(context)) if (candidate instanceof EClassSpecies == classes && candidate != edited && !cyclic(edited, candidate) && candidate.getName() != null && !names.contains(candidate.getName())) { names.add(candidate.getName()); }
		return names;
	}

	/**
	 * Returns the boxed parent, or null when the parent is the default base, a built-in, or a
	 * parent facet the species already carries. Every other case throws IllegalArgumentException
	 * with a dialog message.
	 */
	private static ESpecies resolveParent(final ESpecies species, final String name) {
		final boolean classes = species instanceof EClassSpecies;
		// Only classes may name "object".
		if (!classes && "object".equals(name)) throw new IllegalArgumentException("Species cannot inherit from object or other classes.");
		if ((classes ? "object" : "agent").equals(name)) return null;
		final var matches = speciesInResource(species).stream().filter(candidate -> name.equals(candidate.getName())).toList();
		if (matches.size() > 1) throw new IllegalArgumentException("Parent species name is ambiguous: " + name);
		if (matches.isEmpty()) {
			// A built-in base needs no box, so null is returned for it.
			if (classes ? SpeciesWizardContext.classParent(name) != null : SpeciesWizardContext.builtInParent(name) != null) return null;
			if (classes) throw new IllegalArgumentException("A class parent must be object or a class in this diagram.");
			// An unboxed parent already recorded as a facet is accepted, so re-editing a species
			// keeps a parent that has no box.
			final var existing = species.getFacets().stream().anyMatch(facet -> "parent".equals(facet.getName())
					&& name.equals(facet.getValue()));
			if (existing) return null;
			throw new IllegalArgumentException("Parent species is not available in this diagram: " + name);
		}
		// A class may inherit only from a class, and a species only from a species.
		if ((matches.get(0) instanceof EClassSpecies) != classes) throw new IllegalArgumentException("Classes can inherit only from classes; species cannot inherit from classes.");

		// A parent that is the species itself or one of its descendants would create a loop.
		if (cyclic(species, matches.get(0))) throw new IllegalArgumentException("A species cannot inherit from itself or its descendants.");
		return matches.get(0);
	}

	/**
	 * Sets the parent, keeps a single inherit link for it, and records a parent without a diagram box as an explicit
	 * {@code parent} facet.
	 */
	static void applyParent(final ESpecies species, final ESpecies parent, final String name, final boolean explicit) {
		// The assignment is skipped when the parent is unchanged.
		if (species.getInheritsFrom() != parent) species.setInheritsFrom(parent);
		// Keep at most one inherit link for this child; the others are deleted.
		final var links = new ArrayList<EInheritLink>();
		// Scans the whole resource, because inherit links are stored as resource contents rather
		// than under the child.
		if (species.eResource() != null) {
			final var contents = species.eResource().getAllContents();
			while (contents.hasNext()) if (contents.next() instanceof final EInheritLink link && link.getChild() == species) links.add(link);
		}
		EInheritLink retained = null;
		// With no boxed parent, every link is deleted. Otherwise the first link is kept and moved
		// to the new parent, and any extra links are deleted; EcoreUtil.delete with true also
		// clears references to them.
		for (final var link : links) if (parent == null || retained != null) EcoreUtil.delete(link, true); else {
			retained = link;
			// The link is removed from the old parent's inheritingLinks before it is added to the
			// new parent's, so no parent lists it twice.
			if (link.getParent() != null) link.getParent().getInheritingLinks().remove(link);
			link.setParent(parent);
			link.setSource(parent);
			link.setTarget(species);
			parent.getInheritingLinks().add(link);
		}
		// A new link is stored in the species' resource, so this branch requires the species to be
		// attached to one.
		if (parent != null && retained == null) {
			final var link = GamaFactory.eINSTANCE.createEInheritLink();
			link.setParent(parent);
			link.setChild(species);
			link.setSource(parent);
			link.setTarget(species);
			parent.getInheritingLinks().add(link);
			species.eResource().getContents().add(link);
		}
		// Old parent facets are always removed; one is written back only for an explicit parent
		// that has no box.
		species.getFacets().removeIf(facet -> "parent".equals(facet.getName()));
		if (parent == null && explicit) {
			final var facet = GamaFactory.eINSTANCE.createEFacet();
			facet.setName("parent");
			facet.setValue(name);
			species.getFacets().add(facet);
		}
	}

	/** Returns the diagram connections representing the child's inheritance links. */
	public static List<Connection> parentConnections(final Diagram diagram, final ESpecies species) {
		// Selects connections whose linked business objects include an inherit link with this
		// child; connections with no link are skipped.
		return diagram.getConnections().stream().filter(connection -> connection.getLink() != null)
				.filter(connection -> connection.getLink().getBusinessObjects().stream()
						.anyMatch(bo -> bo instanceof final EInheritLink link && link.getChild() == species))
				.toList();
	}

	/**
	 * Makes the parent connections correspond to the child's model parent. New connections are added through the
	 * feature provider; a single existing one is reattached in place.
	 */
	public static void syncParentConnection(final IFeatureProvider fp, final Diagram diagram,
			final ESpecies species, final List<Connection> previous) {
		final IPeService pe = Graphiti.getPeService();
		// Without a model parent, all previous connections are removed.
		if (species.getInheritsFrom() == null) {
			for (final Connection connection : previous) pe.deletePictogramElement(connection);
			return;
		}
		final var source = anchor(diagram, species.getInheritsFrom());
		final var target = anchor(diagram, species);
		// Both ends must have a box before a connection can be drawn.
		if (source == null || target == null) throw new IllegalStateException("Parent and species need diagram boxes.");
		// A single connection whose link still has business objects is reattached in place. A link
		// removed by EcoreUtil.delete loses its business objects, so such a connection is redrawn
		// instead.
		if (previous.size() == 1 && !previous.get(0).getLink().getBusinessObjects().isEmpty()) {
			previous.get(0).setStart(source);
			previous.get(0).setEnd(target);
			return;
		}
		// Every old connection is removed, then one is added through the feature provider for each
		// link of the parent that points at this child.
		for (final Connection connection : previous) pe.deletePictogramElement(connection);
		for (final var link : species.getInheritsFrom().getInheritingLinks()) {
			if (link.getChild() != species) continue;
			final var context = new AddConnectionContext(source, target);
			context.setNewObject(link);
			if (fp.addIfPossible(context) == null) throw new IllegalStateException("Could not draw the parent relation.");
		}
	}

	/**
	 * Searches only the diagram's top-level shapes and returns the chopbox anchor of the first one
	 * linked to the species, or null if none is.
	 */
	private static Anchor anchor(final Diagram diagram, final ESpecies species) {
		for (final Shape shape : diagram.getChildren()) {
			if (shape.getLink() == null || !shape.getLink().getBusinessObjects().contains(species)) continue;
			return Graphiti.getPeService().getChopboxAnchor(shape);
		}
		return null;
	}

	/**
	 * Returns the first error message found, otherwise the result of DiagramDraftValidation. A
	 * non-null owner means the draft describes a new species to be created under that owner.
	 */
	public static String validate(final IFeatureProvider fp, final Diagram diagram, final ESpecies species,
			final ESpecies owner, final SpeciesDraft draft) {
		if (species instanceof EClassSpecies) {
			final var error = classDraftError(species, owner, draft);
			if (error != null) return error;
		}
		// A grid may not carry a non-blank mirrors facet.
		if (species instanceof EGrid && draft.facets().stream().anyMatch(draftFacet -> "mirrors".equals(draftFacet.name()) && !draftFacet.value().isBlank())) return "A grid cannot mirror another species.";
		for (final var facet : draft.facets()) if (!editableFacet(facet.name()) && !"parent".equals(facet.name())) return "Use the name/skills fields, not a duplicate facet.";
		try {
			// The world is never checked for a parent.
			if (!(species instanceof EWorldAgent)) {
				final var parent = parentName(species, draft);
				// For an existing species, resolveParent's exceptions become messages below. A new
				// species is not in the resource yet, so the parent is matched in the owner's
				// resource and must be unique, of the same kind, or a built-in.
				if (owner == null) { resolveParent(species, parent); } else if (!(species instanceof EClassSpecies ? "object" : "agent").equals(parent)) {
					final var matches = speciesInResource(owner).stream().filter(candidate -> parent.equals(candidate.getName())).toList();
					final var builtin = species instanceof EClassSpecies ? SpeciesWizardContext.classParent(parent) != null : SpeciesWizardContext.builtInParent(parent) != null;
					if (matches.size() > 1 || matches.isEmpty() && !builtin || matches.size() == 1 && (matches.get(0) instanceof EClassSpecies) != (species instanceof EClassSpecies)) return "Choose an unambiguous parent from the available diagram or built-in species.";
				}
				// Catches a self-parent by name, which resolveParent cannot see for a new species
				// or before a rename.
				if (parent.equals(draft.name())) return "A species or class cannot inherit from itself.";
			}
		} catch (final IllegalArgumentException exception) {
			return exception.getMessage();
		}
		// Compares the sorted lists, so the draft may reorder linked reflexes but not add, drop or
		// duplicate them. Example: linked [a, b] allows [b, a] but rejects [a] or [a, a, b].
		if (owner == null && !snapshot(species).reflexOrder().stream().sorted().toList().equals(draft.reflexOrder().stream().sorted().toList())) {
			return "Reflex order must contain each linked reflex exactly once; edit reflex boxes to add or rename them.";
		}
		// A new species has no reflex links yet, so any reflex order is rejected.
		if (owner != null && !draft.reflexOrder().isEmpty()) return "Create reflex boxes after creating the species; this list only orders existing reflexes.";
		// Reject a species or owner that is no longer in the diagram's resource.
		if (owner == null && species.eResource() != diagram.eResource()) return "The species is no longer part of this diagram.";
		if (owner != null && owner.eResource() != diagram.eResource()) return "The containing species is no longer part of this diagram.";
		// Validate the GAML generated from a preview copy with the draft applied.
		final var gaml = candidateModel(fp, diagram, species, owner, draft);
		if (gaml.isBlank()) return "The diagram needs a world box before a species can be validated.";
		// The validation URI sits beside the diagram file: "models/foo.xyz" becomes
		// "models/foo.species-wizard.gaml".
		final var base = diagram.eResource().getURI().trimFragment().trimFileExtension();
		final var uri = base.appendFileExtension("species-wizard.gaml");
		return DiagramDraftValidation.validate(gaml, uri);
	}

	/**
	 * Returns null when the class draft is acceptable. The scope is the owner when creating,
	 * because a new class is not in the resource yet.
	 */
	private static String classDraftError(final ESpecies species, final ESpecies owner, final SpeciesDraft draft) {
		// Both the requested owner and every existing macro link must point to the world.
		if ((owner != null && !(owner instanceof EWorldAgent)) || species.getMacroSpeciesLinks().stream().anyMatch(link -> !(link.getMacro() instanceof EWorldAgent))) return "Classes can belong only to the world.";
		// Only the parent and virtual facets are allowed; skills, init and reflexes must be empty.
		if (!draft.skills().isEmpty() || !draft.init().isBlank() || !draft.reflexOrder().isEmpty() || draft.facets().stream().anyMatch(facet -> !Set.of("parent", "virtual").contains(facet.name()))) return "Classes support only name, parent, virtual and attributes in this dialog.";
		final var scope = owner == null ? species : owner;
		// Names are compared against every non-world, non-experiment type in the resource, species
		// and classes alike.
		if (speciesInResource(scope).stream().anyMatch(other -> other != species && draft.name().equals(other.getName()))) return "A type with this name already exists in the diagram.";
		return null;
	}

	/** Generates GAML from a copied preview graph, never from the real editor resource. */
	static String candidateModel(final IFeatureProvider fp, final Diagram diagram, final ESpecies species,
			final ESpecies owner, final SpeciesDraft draft) {
		// With useOriginalReferences false, references to objects outside the copied contents are
		// not carried over to the copies.
		final var copier = new EcoreUtil.Copier(true, false);
		// copyReferences must follow copyAll so cross-references between the copies point at other
		// copies.
		final var copies = copier.copyAll(diagram.eResource().getContents());
		copier.copyReferences();
		// The copies get their own resource with the diagram's URI, so lookups based on eResource,
		// such as speciesInResource and applyParent, run inside the preview.
		final var previewResource = new XMIResourceImpl(diagram.eResource().getURI());
		previewResource.getContents().addAll(copies);
		final var preview = (Diagram) copier.get(diagram);
		var target = (ESpecies) copier.get(species);
		// For a new species, a fresh object of the same kind replaces the copied one and is linked
		// under the copied owner on both sides.
		if (owner != null) {
			target = species instanceof EClassSpecies ? GamaFactory.eINSTANCE.createEClassSpecies() : GamaFactory.eINSTANCE.createESpecies();
			previewResource.getContents().add(target);
			final var copiedOwner = (ESpecies) copier.get(owner);
			final var link = GamaFactory.eINSTANCE.createESubSpeciesLink();
			link.setMacro(copiedOwner);
			link.setMicro(target);
			copiedOwner.getMicroSpeciesLinks().add(link);
			target.getMacroSpeciesLinks().add(link);
		}
		// The world goes through applyModel, so only the preview diagram is renamed. Other species
		// go through apply, which may throw the same IllegalArgumentException as on the real
		// model.
		if (target instanceof final EWorldAgent world) applyModel(preview, world, draft); else apply(target, draft);
		return ModelGenerator.generateModel(fp, preview, null);
	}
}
