package gama.ui.diagram.swt.editFrame;

import gama.ui.diagram.features.modelgeneration.ExperimentKind;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.metamodel.EExperiment;
import gama.ui.diagram.metamodel.EExperimentLink;
import gama.ui.diagram.metamodel.EFacet;
import gama.ui.diagram.metamodel.ESpecies;
import gama.ui.diagram.metamodel.EVariable;
import gama.ui.diagram.metamodel.EWorldAgent;
import gama.ui.diagram.metamodel.GamaFactory;

import gaml.compiler.ui.wizards.action.ActionBodyContext;
import gaml.compiler.ui.wizards.experiment.ExperimentDraft;
import gaml.compiler.ui.wizards.species.SpeciesDraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.mm.pictograms.Diagram;

/**
 * Diagram-side services of the experiment wizard: the type is kept as the "type" facet, the parent
 * as an inherit link to another experiment (or a "parent" facet when it has no box), and each
 * parameter as an experiment variable of type "parameter" whose init is the label.
 */
public final class ExperimentWizardAdapter {
	private ExperimentWizardAdapter() {}

	/** Facets with a dedicated wizard field; they never appear in the draft's facet list. */
	private static final Set<String> DEDICATED = Set.of("name", "type", "parent");
	private static final String PARAMETER = "parameter";

	private static String text(final String value) { return value == null ? "" : value; }

	public static ExperimentDraft snapshot(final EExperiment experiment) {
		// A parent with a box wins over a recorded parent facet, as for species.
		final String parent = experiment.getInheritsFrom() != null ? text(experiment.getInheritsFrom().getName())
				: experiment.getFacets().stream().filter(facet -> "parent".equals(facet.getName()))
						.map(facet -> text(facet.getValue())).findFirst().orElse("");
		return new ExperimentDraft(text(experiment.getName()), ExperimentKind.of(experiment), parent,
				experiment.getFacets().stream().filter(facet -> !DEDICATED.contains(facet.getName()))
						.map(facet -> new SpeciesDraft.Facet(text(facet.getName()), text(facet.getValue()))).toList(),
				experiment.getVariables().stream().filter(variable -> PARAMETER.equals(variable.getType()))
						.map(variable -> new ExperimentDraft.Parameter(text(variable.getName()), text(variable.getInit()),
								text(variable.getMin()), text(variable.getMax())))
						.toList(),
				text(experiment.getInit()));
	}

	/** Applies the draft, reusing facet and parameter objects by name; a rejected draft changes nothing. */
	public static void apply(final EExperiment experiment, final ExperimentDraft draft) {
		final String error = draftError(draft);
		if (error != null) throw new IllegalArgumentException(error);
		final String parentName = text(draft.parent()).trim();
		// Resolved before the first mutation, since it can throw.
		final ESpecies parent = resolveParent(experiment, parentName);
		SpeciesWizardAdapter.applyParent(experiment, parent, parentName, !parentName.isEmpty());
		experiment.setName(draft.name());
		experiment.setInit(draft.init());

		// The name and parent facets (the latter just written by applyParent) keep their place in
		// front; the type, then the draft's facets follow in draft order.
		final var oldFacets = new LinkedHashMap<String, EFacet>();
		final var facets = new ArrayList<EFacet>();
		for (final var facet : experiment.getFacets())
			if ("name".equals(facet.getName()) || "parent".equals(facet.getName())) facets.add(facet);
			else oldFacets.put(facet.getName(), facet);
		final var values = new ArrayList<SpeciesDraft.Facet>();
		if (!text(draft.type()).isBlank()) values.add(new SpeciesDraft.Facet("type", draft.type()));
		values.addAll(draft.facets());
		for (final var value : values) {
			// Removed once claimed, so a repeated name cannot put one object in the list twice.
			var facet = oldFacets.remove(value.name());
			if (facet == null) facet = GamaFactory.eINSTANCE.createEFacet();
			facet.setName(value.name());
			facet.setValue(value.value());
			facets.add(facet);
		}
		experiment.getFacets().clear();
		experiment.getFacets().addAll(facets);

		// Other experiment attributes stay as they are, in front; parameters follow in draft order.
		final var oldParameters = new LinkedHashMap<String, EVariable>();
		final var variables = new ArrayList<EVariable>();
		for (final var variable : experiment.getVariables())
			if (PARAMETER.equals(variable.getType())) oldParameters.put(variable.getName(), variable);
			else variables.add(variable);
		for (final var value : draft.parameters()) {
			var variable = oldParameters.remove(value.variable());
			if (variable == null) variable = GamaFactory.eINSTANCE.createEVariable();
			variable.setName(value.variable());
			variable.setType(PARAMETER);
			variable.setInit(value.label());
			variable.setMin(value.min());
			variable.setMax(value.max());
			variables.add(variable);
		}
		experiment.getVariables().clear();
		experiment.getVariables().addAll(variables);
	}

	private static String draftError(final ExperimentDraft draft) {
		final String error = draft.validationError();
		if (error != null) return error;
		// A second name, type or parent would contradict the dedicated field.
		return draft.facets().stream().anyMatch(facet -> DEDICATED.contains(facet.name()))
				? "Name, type and parent have dedicated fields." : null;
	}

	private static List<EExperiment> experiments(final Resource resource) {
		final var result = new ArrayList<EExperiment>();
		if (resource == null) return result;
		for (final var it = resource.getAllContents(); it.hasNext();)
			if (it.next() instanceof final EExperiment experiment) result.add(experiment);
		return result;
	}

	private static boolean cyclic(final ESpecies experiment, final ESpecies parent) {
		final Set<ESpecies> visited = new HashSet<>();
		for (ESpecies current = parent; current != null; current = current.getInheritsFrom())
			if (current == experiment || !visited.add(current)) return true;
		return false;
	}

	/** Null for no parent, or for a parent already recorded as a facet that has no box here. */
	private static ESpecies resolveParent(final EExperiment experiment, final String name) {
		if (name.isEmpty()) return null;
		final var matches = experiments(experiment.eResource()).stream().filter(other -> name.equals(other.getName())).toList();
		if (matches.size() > 1) throw new IllegalArgumentException("Parent experiment name is ambiguous: " + name);
		if (matches.isEmpty()) {
			if (experiment.getFacets().stream().anyMatch(facet -> "parent".equals(facet.getName()) && name.equals(facet.getValue()))) return null;
			throw new IllegalArgumentException("Parent experiment is not available in this diagram: " + name);
		}
		if (cyclic(experiment, matches.get(0))) throw new IllegalArgumentException("An experiment cannot inherit from itself or its descendants.");
		return matches.get(0);
	}

	/** Experiments the edited one (null when creating) may inherit from, in diagram order. */
	public static List<String> parentNames(final Diagram diagram, final EExperiment edited) {
		return experiments(diagram.eResource()).stream()
				.filter(other -> other != edited && (edited == null || !cyclic(edited, other)))
				.map(EExperiment::getName).filter(name -> name != null && !name.isBlank()).distinct().toList();
	}

	/**
	 * Names a parameter may refer to: the world's attributes, then the non-parameter attributes of
	 * the experiment and its ancestors.
	 */
	public static List<String> variableNames(final EExperiment experiment, final EWorldAgent world) {
		final var names = new LinkedHashSet<String>();
		if (world != null) for (final var variable : world.getVariables()) names.add(variable.getName());
		final var visited = new HashSet<ESpecies>();
		for (ESpecies current = experiment; current != null && visited.add(current); current = current.getInheritsFrom())
			for (final var variable : current.getVariables()) if (!PARAMETER.equals(variable.getType())) names.add(variable.getName());
		names.removeIf(name -> name == null || name.isBlank());
		return List.copyOf(names);
	}

	private static URI previewURI(final Diagram diagram) {
		return diagram.eResource().getURI().trimFragment().trimFileExtension()
				.appendFileExtension("experiment-wizard.gaml");
	}

	/** Validates the model generated from a copy of the diagram with the draft applied. */
	public static String validate(final IFeatureProvider fp, final Diagram diagram, final EExperiment edited,
			final EWorldAgent creationOwner, final ExperimentDraft draft) {
		final String error = draftError(draft);
		if (error != null) return error;
		final ESpecies owner = creationOwner != null ? creationOwner
				: edited.getExperimentLink() == null ? null : edited.getExperimentLink().getSpecies();
		if (owner == null || owner.eResource() != diagram.eResource()
				|| creationOwner == null && edited.eResource() != diagram.eResource())
			return "The experiment or its world is no longer part of this diagram.";
		if (experiments(diagram.eResource()).stream().anyMatch(other -> other != edited && draft.name().equals(other.getName())))
			return "An experiment with this name already exists.";
		final String source;
		try {
			source = candidateModel(fp, diagram, edited, creationOwner, draft, null);
		} catch (final IllegalArgumentException rejected) {
			return rejected.getMessage();
		}
		if (source.isBlank()) return "The diagram needs a world box before an experiment can be validated.";
		return DiagramDraftValidation.validate(source, previewURI(diagram));
	}

	/**
	 * Generates the model of a copy of the diagram with the draft applied; the init is swapped for
	 * the marker when one is given. The diagram itself is never touched.
	 */
	private static String candidateModel(final IFeatureProvider fp, final Diagram diagram, final EExperiment edited,
			final EWorldAgent creationOwner, final ExperimentDraft draft, final String initMarker) {
		// References outside the copied contents are not kept, so the copy never reaches back into
		// the live diagram; copyReferences must follow copyAll.
		final var copier = new EcoreUtil.Copier(true, false);
		final var copies = copier.copyAll(diagram.eResource().getContents());
		copier.copyReferences();
		// The parent lookup and the inherit link walk the experiment's resource.
		final var resource = new XMIResourceImpl(diagram.eResource().getURI());
		resource.getContents().addAll(copies);
		EExperiment target = (EExperiment) copier.get(edited);
		if (creationOwner != null) {
			// Attached before apply, as the creation tool does.
			target = GamaFactory.eINSTANCE.createEGUIExperiment();
			attach((EWorldAgent) copier.get(creationOwner), target);
		}
		if (target == null) throw new IllegalArgumentException("The experiment is no longer part of this diagram.");
		apply(target, draft);
		if (initMarker != null) target.setInit(initMarker);
		return ModelGenerator.generateModel(fp, (Diagram) copier.get(diagram), null);
	}

	/** The complete-file context of the experiment's init block, for the wizard's body editor. */
	public static ActionBodyContext bodyContext(final IFeatureProvider fp, final Diagram diagram,
			final EExperiment edited, final EWorldAgent creationOwner, final ExperimentDraft draft) {
		// A random id keeps the marker from matching text already in the model.
		final String marker = "/*experiment-init-" + UUID.randomUUID() + "*/";
		final String source = candidateModel(fp, diagram, edited, creationOwner, draft, marker);
		final int start = source.indexOf(marker);
		if (start < 0 || source.indexOf(marker, start + marker.length()) >= 0)
			throw new IllegalStateException("Could not locate the experiment init in the generated model.");
		return new ActionBodyContext(previewURI(diagram), source.substring(0, start),
				source.substring(start + marker.length()));
	}

	/**
	 * Links the experiment to the world, recorded at both ends, and stores both in the world's
	 * model (or resource when it has no model).
	 */
	public static EExperimentLink attach(final EWorldAgent world, final EExperiment experiment) {
		if (world.eResource() == null) throw new IllegalArgumentException("The world is not in a diagram.");
		final EExperimentLink link = GamaFactory.eINSTANCE.createEExperimentLink();
		link.setSpecies(world);
		link.setExperiment(experiment);
		link.setSource(world);
		link.setTarget(experiment);
		experiment.setExperimentLink(link);
		if (world.getModel() == null) world.eResource().getContents().addAll(List.of(experiment, link));
		else {
			world.getModel().getObjects().add(experiment);
			world.getModel().getLinks().add(link);
		}
		return link;
	}
}
