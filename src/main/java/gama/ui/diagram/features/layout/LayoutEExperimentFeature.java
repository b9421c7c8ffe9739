/*
 * Layout feature for experiment shapes; all of its behaviour is inherited from
 * LayoutCommonFeature.
 */
package gama.ui.diagram.features.layout;

import org.eclipse.graphiti.features.IFeatureProvider;

public class LayoutEExperimentFeature extends LayoutCommonFeature {

	public LayoutEExperimentFeature(final IFeatureProvider fp) { super(fp); }

}
