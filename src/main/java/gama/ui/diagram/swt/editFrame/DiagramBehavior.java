/*
 * Maps each editable behavior kind of the diagram metamodel to its keyword, node class and link
 * class, and reads or writes those nodes reflectively by feature name. A kind is found with of,
 * and a node is made with create and joined to its species with attach, which wires the link into
 * both ends and into the model; owner and links read those links back. Init and abort share the
 * reflex classes and differ only by the reflex kind string.
 */
package gama.ui.diagram.swt.editFrame;

import gama.ui.diagram.metamodel.EClassSpecies;
import gama.ui.diagram.metamodel.EGamaLink;
import gama.ui.diagram.metamodel.EGamaObject;
import gama.ui.diagram.metamodel.EReflex;
import gama.ui.diagram.metamodel.ESpecies;
import gama.ui.diagram.metamodel.GamaFactory;
import gama.ui.diagram.metamodel.GamaPackage;

import java.util.List;
import java.util.Locale;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public enum DiagramBehavior {
	REFLEX("reflex", GamaPackage.Literals.EREFLEX, GamaPackage.Literals.EREFLEX_LINK),
	STATE("state", GamaPackage.Literals.ESTATE, GamaPackage.Literals.ESTATE_LINK),
	TASK("task", GamaPackage.Literals.ETASK, GamaPackage.Literals.ETASK_LINK),
	PLAN("plan", GamaPackage.Literals.EPLAN, GamaPackage.Literals.EPLAN_LINK),
	PERCEIVE("perceive", GamaPackage.Literals.EPERCEIVE, GamaPackage.Literals.EPERCEIVE_LINK),
	RULE("rule", GamaPackage.Literals.ERULE, GamaPackage.Literals.ERULE_LINK),
	INIT("init", GamaPackage.Literals.EREFLEX, GamaPackage.Literals.EREFLEX_LINK),
	ABORT("abort", GamaPackage.Literals.EREFLEX, GamaPackage.Literals.EREFLEX_LINK);

	private final String keyword;
	private final EClass nodeType;
	private final EClass linkType;

	DiagramBehavior(final String keyword, final EClass nodeType, final EClass linkType) {
		this.keyword = keyword;
		this.nodeType = nodeType;
		this.linkType = linkType;
	}

	public String keyword() {
		return keyword;
	}

	/**
	 * Any EReflex matches REFLEX, INIT and ABORT alike, since all three use the reflex node class.
	 */
	public boolean matches(final EGamaObject object) {
		return nodeType.isInstance(object);
	}

	public boolean lifecycle() {
		// Reflex, init and abort are all stored as EREFLEX nodes.
		return nodeType == GamaPackage.Literals.EREFLEX;
	}

	private String linkName() {
		// Init and abort are EREFLEX instances, so their links use the reflex
		// back-reference.
		return lifecycle() ? "reflex" : keyword;
	}

	/**
	 * A reflex is resolved by its kind text uppercased, so kind "init" gives INIT, and the kind
	 * must spell a constant name; other objects take the first constant, in declaration order,
	 * whose node class they are.
	 */
	public static DiagramBehavior of(final EGamaObject object) {
		if (object instanceof final EReflex reflex) return valueOf(reflex.getKind().toUpperCase(Locale.ROOT));
		for (final DiagramBehavior kind : values())
			if (kind.nodeType.isInstance(object)) return kind;
		throw new IllegalArgumentException("Not an editable behavior: " + object.eClass().getName());
	}

	/**
	 * Reflex-based kinds store their keyword as the reflex kind, which is what lets of tell
	 * reflex, init and abort apart later.
	 */
	public EGamaObject create() {
		final var object = (EGamaObject) GamaFactory.eINSTANCE.create(nodeType);
		if (object instanceof final EReflex reflex) reflex.setKind(keyword);
		return object;
	}

	/**
	 * Missing code reads as an empty string; a node class without a gamlCode feature fails in
	 * feature.
	 */
	public String body(final EGamaObject object) {
		final Object value = object.eGet(feature(nodeType, "gamlCode"));
		return value == null ? "" : (String) value;
	}

	public void body(final EGamaObject object, final String code) {
		object.eSet(feature(nodeType, "gamlCode"), code);
	}

	public ESpecies owner(final EGamaObject object) {
		// Several links to one species collapse to one owner; no links, several owners or a
		// non-species owner are rejected.
		final var owners = links(object).stream().map(link -> link.eGet(feature(linkType, "species"))).distinct().toList();
		if (owners.size() != 1 || !(owners.get(0) instanceof final ESpecies candidate))
			throw new IllegalArgumentException("The behavior must belong to exactly one species or experiment.");
		return candidate;
	}

	public List<EGamaLink> links(final EObject object) {
		// The list feature is named from the link name plus "Links", e.g. "reflexLinks", and is
		// looked up on the object's own class, so this works on a species and on a behavior node.
		final Object value = object.eGet(feature(object.eClass(), linkName() + "Links"));
		if (!(value instanceof final List<?> links)) throw new IllegalStateException("Behavior links are not a list.");
		return links.stream().map(EGamaLink.class::cast).toList();
	}

	public EGamaLink attach(final ESpecies owner, final EGamaObject target) {
		// The owner must sit in a resource, because without a model the new objects are added to
		// that resource's roots.
		if (owner instanceof EClassSpecies || owner.eResource() == null) throw new IllegalArgumentException("This owner cannot contain a " + keyword + ".");
		final var link = (EGamaLink) GamaFactory.eINSTANCE.create(linkType);
		link.setSource(owner);
		link.setTarget(target);
		link.eSet(feature(linkType, "species"), owner);
		link.eSet(feature(linkType, linkName()), target);
		if (owner.getModel() == null) owner.eResource().getContents().addAll(List.of(target, link));
		else {
			owner.getModel().getObjects().add(target);
			owner.getModel().getLinks().add(link);
		}
		// The link is recorded on both ends so that links and owner can find it from either side.
		addLink(owner, link);
		addLink(target, link);
		// Keep an already populated reflex list in step with the new link.
		if (this == REFLEX && !owner.getReflexList().isEmpty()) owner.getReflexList().add(target.getName());
		return link;
	}

	@SuppressWarnings("unchecked")
	private void addLink(final EObject object, final EGamaLink link) {
		final Object value = object.eGet(feature(object.eClass(), linkName() + "Links"));
		// A writable EMF list is needed here, unlike links, which only reads.
		if (!(value instanceof final EList<?> list)) throw new IllegalStateException("Behavior links are not an EMF list.");
		((EList<EGamaLink>) list).add(link);
	}

	/**
	 * Fails at once when the metamodel lacks a feature, instead of passing null to eGet or eSet.
	 */
	private static EStructuralFeature feature(final EClass type, final String name) {
		final EStructuralFeature feature = type.getEStructuralFeature(name);
		if (feature == null) throw new IllegalStateException("Missing " + type.getName() + "." + name);
		return feature;
	}

}
