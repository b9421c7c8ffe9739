/*
 * Layout feature for species shapes; all of its behaviour is inherited from LayoutCommonFeature.
 */
package gama.ui.diagram.features.layout;

import org.eclipse.graphiti.features.IFeatureProvider;

public class LayoutESpeciesFeature extends LayoutCommonFeature {

	public LayoutESpeciesFeature(final IFeatureProvider fp) { super(fp); }

}
