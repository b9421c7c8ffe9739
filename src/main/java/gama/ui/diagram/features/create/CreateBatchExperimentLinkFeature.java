/*
 * Palette feature that adds a batch experiment from the world species, reusing the experiment-link
 * creation with type "batch".
 */
package gama.ui.diagram.features.create;

import org.eclipse.graphiti.features.IFeatureProvider;

public class CreateBatchExperimentLinkFeature extends CreateExperimentLinkFeature {

	public CreateBatchExperimentLinkFeature(final IFeatureProvider fp) {
		super(fp, "batch", "gama.ui.diagram.batchxplink");
	}

}
