/*
 * Checks a generated GAML model source by parsing, describing and validating it in a fresh
 * resource set, then releasing everything it loaded. It returns null when the source is valid,
 * otherwise the first syntax error, compilation error or failure message.
 */
package gama.ui.diagram.swt.editFrame;

import gama.api.compilation.GamlCompilationError;
import gama.api.compilation.descriptions.IModelDescription;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;

import gaml.compiler.indexer.GamlResourceIndexer;
import gaml.compiler.resource.GamlResource;
import gaml.compiler.resource.GamlResourceServices;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.resource.SynchronizedXtextResourceSet;

/** Loads and validates a generated model source in a throwaway resource set. */
final class DiagramDraftValidation {
	private DiagramDraftValidation() {}

	static String validate(final String source, final URI imports) {
		final var resources = new SynchronizedXtextResourceSet();
		resources.setClasspathURIContext(ModelGenerator.class);
		final var resource = (GamlResource) resources.createResource(imports);
		try (var input = new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8))) {
			resource.load(input, null);
			// Syntax errors end the check before any description is built.
			if (!resource.getErrors().isEmpty()) return resource.getErrors().get(0).getMessage();
			resource.getValidationContext().clear();
			final IModelDescription description = resource.buildCompleteDescription();
			if (description == null) return "The candidate model could not be described.";
			try {
				final var result = description.validate();
				for (final GamlCompilationError error : resource.getValidationContext().getInternalErrors())
					if (error.isError()) return error.toString();
				return result == null ? "The candidate model could not be validated." : null;
			} finally {
				description.dispose();
			}
		} catch (final IOException error) {
			throw new IllegalStateException("Could not load the candidate diagram model", error);
		} finally {
			// Cleanup runs on every exit, including the early returns above.
			try {
				GamlResourceServices.discardValidationContext(resource);
				// If the indexer still records imports for this URI, the resource is reparsed as a
				// bare model and re-indexed so the candidate's imports are not kept.
				if (!GamlResourceIndexer.directImportsOf(imports).isEmpty()) {
					resource.reparse("model diagram_wizard_disposed");
					GamlResourceIndexer.updateImports(resource);
				}
			} catch (final IOException error) {
				throw new IllegalStateException("Could not release the candidate diagram's imports", error);
			} finally {
				// Every resource pulled in by the load, imports included, is unloaded and dropped
				// so nothing outlives the call.
				for (final Resource loaded : List.copyOf(resources.getResources())) {
					if (loaded instanceof final GamlResource gamlLoaded)
						GamlResourceServices.discardValidationContext(gamlLoaded);
					loaded.unload();
				}
				resources.getResources().clear();
			}
		}
	}
}
