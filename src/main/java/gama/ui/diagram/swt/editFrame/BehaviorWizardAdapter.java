/*
 * Moves data between diagram behavior objects and the wizard's BehaviorDraft, using
 * DiagramBehavior for each kind's owner, links, body and keyword. snapshot reads an object into a
 * draft. apply writes a draft back; it allows a kind change only between lifecycle kinds and
 * rebuilds the owner's reflex order when names or kinds change. validate checks the owner, the
 * draft, name clashes across every behavior kind of the owner, and a model generated from a copy
 * of the diagram. bodyContext splits that generated model around a body marker, except for rules,
 * where the whole model is the prefix.
 */
package gama.ui.diagram.swt.editFrame;

import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.metamodel.EClassSpecies;
import gama.ui.diagram.metamodel.EFacet;
import gama.ui.diagram.metamodel.EGamaObject;
import gama.ui.diagram.metamodel.EReflex;
import gama.ui.diagram.metamodel.EReflexLink;
import gama.ui.diagram.metamodel.ESpecies;
import gama.ui.diagram.metamodel.GamaFactory;

import gaml.compiler.ui.wizards.action.ActionBodyContext;
import gaml.compiler.ui.wizards.behavior.BehaviorDraft;
import gaml.compiler.ui.wizards.behavior.BehaviorKind;
import gaml.compiler.ui.wizards.species.SpeciesDraft;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.mm.pictograms.Diagram;

/**
 * Keeps the diagram-specific EMF and complete-model generation logic outside the reusable wizard.
 */
public final class BehaviorWizardAdapter {
	private BehaviorWizardAdapter() {}

	public static BehaviorDraft snapshot(final EGamaObject object) {
		final DiagramBehavior kind = DiagramBehavior.of(object);
		// The draft's kind is found through the keyword of the object's DiagramBehavior; facets
		// are copied in order as name/value pairs.
		return new BehaviorDraft(BehaviorKind.of(kind.keyword()),
				object.getName() == null ? "" : object.getName(),
				object.getFacets().stream()
						.map(facet -> new SpeciesDraft.Facet(facet.getName(), facet.getValue())).toList(),
				kind.body(object));
	}

	public static void apply(final EGamaObject object, final BehaviorDraft draft) {
		final DiagramBehavior kind = DiagramBehavior.of(object);
		// The requested kind is matched by enum constant name, and valueOf throws when no
		// DiagramBehavior constant shares it.
		final DiagramBehavior requested = DiagramBehavior.valueOf(draft.kind().name());
		// The same kind always passes. A different kind passes only when both the current and the
		// requested kinds are lifecycle kinds.
		if (kind != requested && (!kind.lifecycle() || !requested.lifecycle()))
			throw new IllegalArgumentException("An existing behavior cannot change its kind.");
		final String error = draft.validationError();
		if (error != null) { throw new IllegalArgumentException(error); }
		final String oldName = object.getName();
		// The owner's reflex list is only rebuilt for a lifecycle behavior that is renamed or
		// changes kind and that has links.
		if (kind.lifecycle() && (!Objects.equals(oldName, draft.name()) || kind != requested)
				&& !kind.links(object).isEmpty()) {
			final ESpecies owner = kind.owner(object);
			final List<EReflexLink> ordered = ModelGenerator.orderedReflexes(owner);
			// This keeps entries that will be reflexes after the edit: this object only if it
			// becomes REFLEX, and the others if their kind is "reflex". This object's name is
			// replaced with the draft name, and null names become "".
			final List<String> names = ordered.stream()
					.filter(link -> link.getReflex() == object
							? requested == DiagramBehavior.REFLEX
							: "reflex".equals(link.getReflex().getKind()))
					.map(link -> link.getReflex() == object ? draft.name() : link.getReflex().getName())
					.map(name -> name == null ? "" : name).toList();
			owner.getReflexList().clear();
			// If the names are unique, they become the new reflex list. Otherwise the list stays
			// empty and the links are reset in the generator's order. For example, renaming c to a
			// when a already exists gives [a, a], which takes the fallback.
			if (names.stream().distinct().count() == names.size()) {
				owner.getReflexList().addAll(names);
			} else {
				owner.getReflexLinks().clear();
				owner.getReflexLinks().addAll(ordered);
			}
		}
		object.setName(draft.name());
		// Only an EReflex stores the kind keyword.
		if (object instanceof EReflex reflex) { reflex.setKind(requested.keyword()); }
		// The body is written through the current kind's accessor, not the requested one.
		kind.body(object, draft.body());

		final LinkedHashMap<String, EFacet> oldFacets = new LinkedHashMap<>();
		// Facets are reused by name, and if two share a name the later one wins. The list is then
		// replaced in draft order.
		for (EFacet facet : object.getFacets()) { oldFacets.put(facet.getName(), facet); }
		final List<EFacet> facets = draft.facets().stream().map(value -> {
			EFacet facet = oldFacets.get(value.name());
			if (facet == null) { facet = GamaFactory.eINSTANCE.createEFacet(); }
			facet.setName(value.name());
			facet.setValue(value.value());
			return facet;
		}).toList();
		object.getFacets().clear();
		object.getFacets().addAll(facets);
	}

	/** Validate the model generated from an edited copy of the diagram. */
	public static String validate(final IFeatureProvider fp, final Diagram diagram, final EGamaObject object,
			final ESpecies creationOwner,
			final BehaviorDraft draft) {
		// The kind is taken from the draft, so the owner lookup uses the requested kind.
		final DiagramBehavior kind = DiagramBehavior.valueOf(draft.kind().name());
		final ESpecies owner = creationOwner == null ? kind.owner(object) : creationOwner;
		// Owners that are class species are rejected. The owner must be in this diagram's
		// resource, and when editing, so must the object.
		if (owner instanceof EClassSpecies || owner.eResource() != diagram.eResource()
				|| (creationOwner == null && object.eResource() != diagram.eResource()))
			return "The behavior or its owner is no longer available for editing.";
		final String error = draft.validationError();
		if (error != null) return error;
		// Blank names skip this check. The links of every behavior kind in the owner are searched,
		// and the object itself is excluded.
		if (!draft.name().isBlank() && Arrays.stream(DiagramBehavior.values())
				.flatMap(candidate -> candidate.links(owner).stream())
				.anyMatch(link -> link.getTarget() != object && draft.name().equals(link.getTarget().getName())))
			return "A behavior with this name already exists in this owner.";
		final String source = candidateModel(fp, diagram, object, creationOwner, draft);
		if (source.isBlank())
			return "The diagram needs a world box before a behavior can be validated.";
		return DiagramDraftValidation.validate(source, previewURI(diagram));
	}

	/** The kinds a behavior of the given kind may be converted to. */
	public static Set<BehaviorKind> selectableKinds(final DiagramBehavior kind) {
		return BehaviorKind.of(kind.keyword()).convertibleKinds();
	}

	private static URI previewURI(final Diagram diagram) {
		// This differs from the action wizard's preview extension, so the two previews get
		// distinct URIs for the same diagram.
		return diagram.eResource().getURI().trimFragment().trimFileExtension()
				.appendFileExtension("behavior-wizard.gaml");
	}

	/** Build the one complete in-memory copy used by validation and implementation completion. */
	static String candidateModel(final IFeatureProvider fp, final Diagram diagram, final EGamaObject object,
			final ESpecies creationOwner,
			final BehaviorDraft draft) {
		final EcoreUtil.Copier copier = new EcoreUtil.Copier(true, false);
		final Collection<EObject> contents = copier.copyAll(diagram.eResource().getContents());
		// The copy follows the same scheme as for actions: the copies are rewired among themselves
		// and placed in a new resource with the original URI.
		copier.copyReferences();
		final XMIResourceImpl resource = new XMIResourceImpl(diagram.eResource().getURI());
		resource.getContents().addAll(contents);
		final DiagramBehavior kind = DiagramBehavior.valueOf(draft.kind().name());
		if (creationOwner == null) {
			// A null copy means the object is no longer in the diagram's resource.
			final EGamaObject target = (EGamaObject) copier.get(object);
			if (target == null) throw new IllegalArgumentException("The behavior is no longer in this diagram.");
			apply(target, draft);
		} else {
			// When creating, the draft is applied to a new detached object of the requested kind,
			// which is then attached to the copied owner.
			final EGamaObject target = kind.create();
			apply(target, draft);
			kind.attach((ESpecies) copier.get(creationOwner), target);
		}
		return ModelGenerator.generateModel(fp, (Diagram) copier.get(diagram), null);
	}

	/**
	 * Build the editor context for a behavior body. For a rule, the whole generated model is the
	 * prefix and the suffix is empty.
	 */
	public static ActionBodyContext bodyContext(final IFeatureProvider fp, final Diagram diagram,
			final EGamaObject object,
			final ESpecies creationOwner,
			final BehaviorDraft draft) {
		// A rule gets no marker: the whole generated model is the prefix and the suffix is empty.
		if (draft.kind() == BehaviorKind.RULE) {
			return new ActionBodyContext(previewURI(diagram),
					candidateModel(fp, diagram, object, creationOwner, draft), "");
		}
		final String marker = "/*behavior-body-" + UUID.randomUUID() + "*/";
		// The marker replaces the body while the kind, name and facets are kept.
		final BehaviorDraft marked = new BehaviorDraft(draft.kind(), draft.name(), draft.facets(), marker);
		final String source = candidateModel(fp, diagram, object, creationOwner, marked);
		final int start = source.indexOf(marker);
		// The marker must appear exactly once, as for action bodies; the prefix and suffix below
		// exclude it.
		if (start < 0 || source.indexOf(marker, start + marker.length()) >= 0)
			throw new IllegalStateException("Could not locate the behavior body in the generated model.");
		return new ActionBodyContext(previewURI(diagram), source.substring(0, start),
				source.substring(start + marker.length()));
	}
}
