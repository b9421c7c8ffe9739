// Stand-in for the host's GAML import index, written for this project's callers: which models each model imports.
package gaml.compiler.indexer;

import gaml.compiler.resource.GamlResource;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.common.util.URI;

public final class GamlResourceIndexer {
	private static final Map<URI, Set<URI>> IMPORTS = new ConcurrentHashMap<>();

	private GamlResourceIndexer() {}

	public static Set<URI> directImportsOf(final URI uri) { return IMPORTS.getOrDefault(uri, Set.of()); }

	/** Records the resource's current imports in place of those recorded before. */
	public static void updateImports(final GamlResource resource) {
		final var imports = resource.getImports();
		if (imports.isEmpty()) IMPORTS.remove(resource.getURI());
		else IMPORTS.put(resource.getURI(), Set.copyOf(imports));
	}
}
