// Stand-in for the host's GAML language setup, written for this project's callers.
package gaml.compiler;

import gaml.compiler.parser.GamlStatementReader;
import gaml.compiler.resource.GamlResource;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.parser.IParser;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.resource.impl.DefaultResourceServiceProvider;

public final class GamlStandaloneSetup {
	private GamlStandaloneSetup() {}

	/** Registers "gaml" for EMF resources and Xtext's resource services (whose parser is a GamlStatementReader); idempotent. */
	public static synchronized void doSetup() {
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().putIfAbsent("gaml", (Resource.Factory) GamlResource::new);
		IResourceServiceProvider.Registry.INSTANCE.getExtensionToFactoryMap().putIfAbsent("gaml", new DefaultResourceServiceProvider() {
			@Override
			public <T> T get(final Class<T> type) { return type == IParser.class ? type.cast(new GamlStatementReader()) : null; }
		});
	}
}
