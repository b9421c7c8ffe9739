/*
 * Adds the diagram action that generates GAML text through ModelGenerator and writes it as UTF-8
 * to a file next to the diagram's resource, with the extension replaced by gaml. It can run only
 * when the diagram lives in a resource, because execute builds the output URI from that resource.
 */
package gama.ui.diagram.features.modelgeneration;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

/** "Export as GAML": writes the model generated from the diagram beside the diagram file. */
public class ModelGenerationFeature extends AbstractCustomFeature {

	public ModelGenerationFeature(final IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public String getName() {
		return "Export as GAML";
	}

	@Override
	public String getDescription() {
		return "Write the GAML model of this diagram beside it";
	}

	@Override
	public boolean canExecute(final ICustomContext context) {
		return getDiagram() != null && getDiagram().eResource() != null;
	}

	/** Nothing in the diagram changes. */
	@Override
	public boolean hasDoneChanges() {
		// Only a separate file is written, so the diagram and its business objects stay unchanged.
		return false;
	}

	@Override
	public void execute(final ICustomContext context) {
		final var source = ModelGenerator.generateModel(getFeatureProvider(), getDiagram(), null);
		// A blank result means the generator found no world agent, so this fails before an empty
		// file can be created.
		if (source.isBlank()) throw new IllegalStateException("The diagram needs a world box before it can be exported.");
		final URI target = target(getDiagram().eResource().getURI());
		// Try-with-resources closes the writer, which flushes the text; an IOException is rethrown
		// unchecked, naming the target URI.
		try (var writer = new OutputStreamWriter(URIConverter.INSTANCE.createOutputStream(target), StandardCharsets.UTF_8)) {
			writer.write(source);
		} catch (final IOException e) {
			throw new IllegalStateException("Could not write " + target, e);
		}
	}

	/** For example ".../m.gadl" gives ".../m.gaml". */
	public static URI target(final URI diagram) {
		// The fragment is dropped first so the new extension applies to the file path:
		// ".../m.gadl#/0" also gives ".../m.gaml".
		return diagram.trimFragment().trimFileExtension().appendFileExtension("gaml");
	}
}
