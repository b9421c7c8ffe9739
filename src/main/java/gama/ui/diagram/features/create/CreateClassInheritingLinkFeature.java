/*
 * Inheritance-link feature variant built by passing true to the shared inheriting-link
 * constructor.
 */
package gama.ui.diagram.features.create;

import org.eclipse.graphiti.features.IFeatureProvider;

public final class CreateClassInheritingLinkFeature extends CreateInheritingLinkFeature {

	public CreateClassInheritingLinkFeature(final IFeatureProvider fp) { super(fp, true); }

}
