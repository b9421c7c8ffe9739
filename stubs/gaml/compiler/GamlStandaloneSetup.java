// Stand-in for the host platform's GAML language setup, written for this project's callers: registers the "gaml"
// extension for EMF resources and for Xtext's resource services, without Guice.
package gaml.compiler;

import gaml.compiler.parser.GamlStatementReader;
import gaml.compiler.resource.GamlResource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.parser.IEncodingProvider;
import org.eclipse.xtext.parser.IParser;
import org.eclipse.xtext.resource.IContainer;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.validation.IResourceValidator;

public final class GamlStandaloneSetup {
	private GamlStandaloneSetup() {}

	/** Idempotent. */
	public static synchronized void doSetup() {
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().putIfAbsent("gaml", (Resource.Factory) GamlResource::new);
		IResourceServiceProvider.Registry.INSTANCE.getExtensionToFactoryMap().putIfAbsent("gaml", new IResourceServiceProvider() {
			@Override
			public <T> T get(final Class<T> type) { return type == IParser.class ? type.cast(new GamlStatementReader()) : null; }

			@Override
			public boolean canHandle(final URI uri) { return "gaml".equals(uri.fileExtension()); }

			@Override
			public IResourceValidator getResourceValidator() { return null; }

			@Override
			public IResourceDescription.Manager getResourceDescriptionManager() { return null; }

			@Override
			public IContainer.Manager getContainerManager() { return null; }

			@Override
			public IEncodingProvider getEncodingProvider() { return uri -> "UTF-8"; }
		});
	}
}
