package gama.ui.diagram.features.modelgeneration;

import gama.ui.diagram.metamodel.EGamaObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Where an imported object comes from in its GAML source: the path of its statement from the model's top, e.g.
 * ["species:prey", "reflex:eat"] or ["global", "init"], so that a rebuilt model can be matched with the last one.
 */
public final class DiagramSourceReference {
	/** Weak and keyed by identity (EObjects do not override equals): forgotten with the objects. */
	private static final Map<EGamaObject, List<String>> KEYS = Collections.synchronizedMap(new WeakHashMap<>());

	private DiagramSourceReference() {}

	/** The source key of an imported object, empty when it was not imported. */
	public static List<String> key(final EGamaObject object) {
		final List<String> key = object == null ? null : KEYS.get(object);
		return key == null ? List.of() : key;
	}

	static void record(final EGamaObject object, final List<String> key) {
		KEYS.put(object, key);
	}

	/**
	 * The key of a statement "keyword" or "keyword:name" inside the one of parent; a key already used gets "#2", "#3"...
	 * The importer and the generator build keys alike, so an error's statement finds its box.
	 */
	static List<String> child(final Set<List<String>> used, final List<String> parent, final String keyword,
			final String name) {
		final String segment = name == null || name.isBlank() ? keyword : keyword + ":" + name;
		final List<String> key = new ArrayList<>(parent);
		key.add(segment);
		for (int n = 2; !used.add(List.copyOf(key)); n++) key.set(key.size() - 1, segment + "#" + n);
		return List.copyOf(key);
	}
}
