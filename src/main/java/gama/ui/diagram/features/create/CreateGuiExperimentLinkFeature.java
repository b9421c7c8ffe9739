/*
 * Palette feature for adding a GUI experiment from the world species, using type "gui".
 */
package gama.ui.diagram.features.create;

import org.eclipse.graphiti.features.IFeatureProvider;

public class CreateGuiExperimentLinkFeature extends CreateExperimentLinkFeature {

	public CreateGuiExperimentLinkFeature(final IFeatureProvider fp) {
		super(fp, "gui", "gama.ui.diagram.guixplink");
	}

}
