/*
 * Link feature that may only start from the world species; canCreate repeats that test.
 */
package gama.ui.diagram.features.create;

import gama.ui.diagram.metamodel.EWorldAgent;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateConnectionContext;

public final class CreateClassLinkFeature extends CreateSubSpeciesLinkFeature {

	public CreateClassLinkFeature(final IFeatureProvider fp) { super(fp, true); }

	/**
	 * The only test is that the species behind the source anchor is an EWorldAgent.
	 */
	@Override
	public boolean canStartConnection(final ICreateConnectionContext ctx) {
		return getESpecies(ctx.getSourceAnchor()) instanceof EWorldAgent;
	}

	/**
	 * Creation uses the same rule as starting, so the target end adds no extra condition.
	 */
	@Override
	public boolean canCreate(final ICreateConnectionContext context) {
		return canStartConnection(context);
	}

}
