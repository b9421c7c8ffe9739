/*
 * Moves data between diagram EAction objects and the wizard's ActionDraft, and checks drafts
 * against a generated GAML model. snapshot reads an action into a draft, and apply writes a draft
 * back, reusing argument variables that have the same name. validate and bodyContext both go
 * through candidateModel. That method deep-copies the whole diagram resource and applies the draft
 * to the copy, or to a new action attached to the copied owner when creating. It then generates
 * GAML from the copy, so the edited diagram stays untouched. bodyContext puts a unique marker in
 * place of the body and splits the generated text around it.
 */
package gama.ui.diagram.swt.editFrame;

import gama.api.gaml.types.Types;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.metamodel.EAction;
import gama.ui.diagram.metamodel.EActionLink;
import gama.ui.diagram.metamodel.EExperiment;
import gama.ui.diagram.metamodel.EFacet;
import gama.ui.diagram.metamodel.ESpecies;
import gama.ui.diagram.metamodel.EVariable;
import gama.ui.diagram.metamodel.EWorldAgent;
import gama.ui.diagram.metamodel.GamaFactory;

import gaml.compiler.ui.wizards.action.ActionBodyContext;
import gaml.compiler.ui.wizards.action.ActionDraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.mm.pictograms.Diagram;

/**
 * Diagram-side services used by the reusable action wizard from the editFrame contribution.
 */
public final class ActionWizardAdapter {
	private ActionWizardAdapter() {}

	private static String text(final String value) {
		// Null becomes "", so drafts never carry null strings.
		return value == null ? "" : value;
	}

	public static ActionDraft snapshot(final EAction action) {
		final String type = text(action.getReturnType());
		// virtual is true only for a facet named "virtual" whose trimmed value is exactly "true";
		// " true " counts, "TRUE" does not.
		final boolean virtual = action.getFacets().stream()
				.anyMatch(facet -> "virtual".equals(facet.getName())
						&& "true".equals(text(facet.getValue()).trim()));
		// A blank return type appears as "action" in the draft, and apply maps "action" back to
		// "", so the two methods round-trip.
		return new ActionDraft(text(action.getName()), type.isBlank() ? "action" : type, virtual,
				action.getVariables().stream().map(arg -> new ActionDraft.Argument(text(arg.getName()),
						text(arg.getType()), text(arg.getInit()))).toList(),
				text(action.getGamlCode()));
	}

	public static ESpecies owner(final EAction action) {
		// Owners come from the action's links and are deduplicated with equals, so two links to
		// the same species count as one owner.
		final List<ESpecies> owners = action.getActionLinks().stream()
				.map(link -> link.getSpecies()).distinct().toList();
		// No links, two or more distinct owners, or a single null owner all end in the exception.
		if (owners.size() == 1 && owners.get(0) != null) { return owners.get(0); }
		throw new IllegalArgumentException("An action must belong to exactly one world, species or class.");
	}

	public static void apply(final EAction action, final ActionDraft draft) {
		// An action with no links skips the owner lookup, so only the draft's own validation
		// applies. A linked action with an ambiguous owner throws from owner() before any change
		// is made.
		final String error = draftError(action, action.getActionLinks().isEmpty() ? null : owner(action), draft);
		if (error != null) { throw new IllegalArgumentException(error); }
		// This must be computed before the setters below change the action, because it compares
		// the current facet state with the draft.
		final boolean virtualChanged = snapshot(action).virtual() != draft.virtual();
		action.setName(draft.name());
		action.setReturnType("action".equals(draft.returnType()) ? "" : draft.returnType());
		action.setGamlCode(draft.body());

		EFacet virtual = action.getFacets().stream()
				.filter(facet -> "virtual".equals(facet.getName())).findFirst().orElse(null);
		// A facet is only created when the draft asks for virtual. With no facet the snapshot
		// reads false, so for draft true virtualChanged is true and the new facet receives "true"
		// below.
		if (virtual == null && draft.virtual()) {
			virtual = GamaFactory.eINSTANCE.createEFacet();
			virtual.setName("virtual");
			action.getFacets().add(virtual);
		}
		// Turning virtual off sets an existing facet to "false" rather than removing it. An
		// unchanged flag leaves the facet value as it is.
		if (virtual != null && virtualChanged) { virtual.setValue(Boolean.toString(draft.virtual())); }

		// The map is keyed by name, so if two arguments share a name, the later one wins.
		final Map<String, EVariable> previous = new LinkedHashMap<>();
		for (EVariable argument : action.getVariables()) { previous.put(argument.getName(), argument); }
		final List<EVariable> arguments = new ArrayList<>();
		for (ActionDraft.Argument value : draft.arguments()) {
			// Reusing the existing EVariable keeps its object identity; a renamed argument gets a
			// fresh object.
			EVariable argument = previous.get(value.name());
			if (argument == null) { argument = GamaFactory.eINSTANCE.createEVariable(); }
			argument.setName(value.name());
			argument.setType(value.type());
			argument.setInit(value.defaultValue());
			argument.setOwner(action);
			arguments.add(argument);
		}
		// The list is replaced in draft order, and previous arguments that were not reused are
		// dropped.
		action.getVariables().clear();
		action.getVariables().addAll(arguments);
	}

	private static String draftError(final EAction action, final ESpecies owner, final ActionDraft draft) {
		final String error = draft.validationError();
		if (error != null) return error;
		// This is a name clash with another action linked to the same owner; the action being
		// edited is excluded from the comparison.
		if (owner != null && owner.getActionLinks().stream().anyMatch(link -> link.getAction() != action
				&& link.getAction() != null && draft.name().equals(link.getAction().getName())))
			return "An action with this name already exists in this owner.";
		return null;
	}

	/**
	 * All GAML type names together with the names of the diagram's species (world and experiments
	 * excepted). "action" comes first; the pseudo entries "unknown" and "void" are excluded.
	 */
	public static List<String> typeNames(final Diagram diagram) {
		// The TreeSet sorts alphabetically and removes species names that duplicate type names.
		final TreeSet<String> names = new TreeSet<>();
		for (String type : Types.getTypeNames()) { names.add(type); }
		// getAllContents walks every nested object in the resource, not just the top-level ones.
		final TreeIterator<EObject> contents = diagram.eResource().getAllContents();
		while (contents.hasNext()) {
			if (contents.next() instanceof ESpecies species
					&& !(species instanceof EWorldAgent)
					&& !(species instanceof EExperiment)
					&& species.getName() != null && !species.getName().isBlank()) {
				names.add(species.getName());
			}
		}
		// "action" is removed here and then added at the front, so it appears exactly once. For
		// types {int, action, void} and a species ant, the result is [action, ant, int].
		names.removeAll(List.of("unknown", "void", "action"));
		final ArrayList<String> result = new ArrayList<>();
		result.add("action");
		result.addAll(names);
		return result;
	}

	public static URI previewURI(final Diagram diagram) {
		// For example, .../m.diagram#frag becomes .../m.action-wizard.gaml.
		return diagram.eResource().getURI().trimFragment().trimFileExtension()
				.appendFileExtension("action-wizard.gaml");
	}

	/**
	 * Apply the draft to a copy of the diagram and validate the generated model. The diagram
	 * itself is not modified.
	 */
	public static String validate(final IFeatureProvider fp, final Diagram diagram, final EAction action,
			final ESpecies creationOwner,
			final ActionDraft draft) {
		// When editing, the owner comes from the action's links, and owner() may throw. When
		// creating, the given owner is used.
		final ESpecies owner = creationOwner == null ? owner(action) : creationOwner;
		// && binds tighter than ||, so a foreign owner is always rejected. The action's own
		// resource is only checked when editing, because a new action has no resource yet.
		if (owner.eResource() != diagram.eResource()
				|| creationOwner == null && action.eResource() != diagram.eResource()) { return "The action or its owner is no longer part of this diagram."; }
		final String error = draftError(action, owner, draft);
		if (error != null) return error;
		final String source = candidateModel(fp, diagram, action, creationOwner, draft);
		if (source.isBlank())
			return "The diagram needs a world box before an action can be validated.";
		return DiagramDraftValidation.validate(source, previewURI(diagram));
	}

	/**
	 * Build an in-memory copy of the complete diagram, apply the edited action and return the
	 * generated GAML model. The same candidate is used for validation and for the body editor.
	 */
	static String candidateModel(final IFeatureProvider fp, final Diagram diagram, final EAction action,
			final ESpecies creationOwner,
			final ActionDraft draft) {
		// A null marker keeps the draft's own body in the generated model.
		return candidateModel(fp, diagram, action, creationOwner, draft, null);
	}

	private static String candidateModel(final IFeatureProvider fp, final Diagram diagram, final EAction action,
			final ESpecies creationOwner,
			final ActionDraft draft, final String bodyMarker) {
		// copyReferences must follow copyAll to rewire references between the copies. Because
		// useOriginalReferences is false, references to objects outside the copied contents are
		// not set, instead of pointing back at the originals.
		final EcoreUtil.Copier copier = new EcoreUtil.Copier(true, false);
		final Collection<EObject> copies = copier.copyAll(diagram.eResource().getContents());
		copier.copyReferences();
		// The copies go into a new standalone resource with the same URI, so eResource() on them
		// is non-null while the original resource keeps its contents.
		final XMIResourceImpl resource = new XMIResourceImpl(diagram.eResource().getURI());
		resource.getContents().addAll(copies);
		// copier.get returns null for an object that was not among the copied contents.
		EAction target = (EAction) copier.get(action);
		if (creationOwner != null) {
			target = GamaFactory.eINSTANCE.createEAction();
			final ESpecies owner = (ESpecies) copier.get(creationOwner);
			attach(owner, target);
		}
		if (target == null) {
			throw new IllegalArgumentException("The action is no longer part of this diagram.");
		}
		// apply repeats the draft validation and the duplicate-name check on the copy, and throws
		// IllegalArgumentException on failure.
		apply(target, draft);
		// The marker replaces the body after apply, so the body text is validated but does not
		// appear in the output.
		if (bodyMarker != null) { target.setGamlCode(bodyMarker); }
		return ModelGenerator.generateModel(fp, (Diagram) copier.get(diagram), null);
	}

	/** Build one isolated complete-file editor context for the action body wizard. */
	public static ActionBodyContext bodyContext(final IFeatureProvider fp, final Diagram diagram,
			final EAction action,
			final ESpecies creationOwner,
			final ActionDraft draft) {
		// A random UUID makes it very unlikely that the marker text appears anywhere else in the
		// generated model.
		final String marker = "/*action-body-" + UUID.randomUUID() + "*/";
		// The draft is copied with virtual forced to false; name, type, arguments and body are
		// kept.
		final ActionDraft concrete =
				new ActionDraft(draft.name(), draft.returnType(), false, draft.arguments(), draft.body());
		final String source = candidateModel(fp, diagram, action, creationOwner, concrete, marker);
		final int start = source.indexOf(marker);
		// The marker must occur exactly once; zero or two occurrences raise the exception.
		if (start < 0 || source.indexOf(marker, start + marker.length()) >= 0)
			throw new IllegalStateException("Could not locate the action body in the generated model.");
		// The marker itself is cut out: for the source "a{M}b" with marker M, the prefix is "a{"
		// and the suffix is "}b".
		return new ActionBodyContext(previewURI(diagram), source.substring(0, start),
				source.substring(start + marker.length()));
	}

	/**
	 * Links the action to its owning species, with the owner as source and the action as target,
	 * and adds both to the owner's model (or resource when it has no model).
	 */
	public static EActionLink attach(final ESpecies owner, final EAction action) {
		if (owner.eResource() == null)
			throw new IllegalArgumentException("The action owner is not in a diagram.");
		final EActionLink link = GamaFactory.eINSTANCE.createEActionLink();
		link.setSpecies(owner);
		link.setAction(action);
		link.setSource(owner);
		link.setTarget(action);
		if (owner.getModel() == null) {
			owner.eResource().getContents().add(action);
			owner.eResource().getContents().add(link);
		} else {
			owner.getModel().getObjects().add(action);
			owner.getModel().getLinks().add(link);
		}
		// The link is recorded on both the owner and the action. Without this, owner() and the
		// duplicate-name check would not see it.
		owner.getActionLinks().add(link);
		action.getActionLinks().add(link);
		return link;
	}
}
