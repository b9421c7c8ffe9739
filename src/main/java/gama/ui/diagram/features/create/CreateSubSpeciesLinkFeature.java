package gama.ui.diagram.features.create;

import gama.ui.diagram.metamodel.EExperiment;
import gama.ui.diagram.metamodel.EWorldAgent;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateConnectionContext;
import org.eclipse.graphiti.mm.pictograms.Connection;

/**
 * Tool that adds a micro-species (or, for classes, a class of the world) under the species it
 * starts on, through the species wizard.
 */
public class CreateSubSpeciesLinkFeature extends AbstractCreateSpeciesComponentLinkFeature {

	private final boolean classes;
	private boolean changed;

	public CreateSubSpeciesLinkFeature(final IFeatureProvider fp, final boolean classes) {
		super(fp, classes ? "Add class..." : "Add species...",
				classes ? "Create a class of the model" : "Create a micro-species of this species");
		this.classes = classes;
	}

	@Override
	public String getCreateImageId() { return classes ? "gama.ui.diagram.classlink" : "gama.ui.diagram.specieslink"; }

	@Override
	public boolean hasDoneChanges() { return changed; }

	/** Classes belong to the world only; experiments hold no species. */
	@Override
	public boolean canStartConnection(final ICreateConnectionContext context) {
		final var source = getESpecies(context.getSourceAnchor());
		return classes ? source instanceof EWorldAgent : super.canStartConnection(context) && !(source instanceof EExperiment);
	}

	@Override
	public Connection create(final ICreateConnectionContext context) {
		// Cleared first so a cancelled or refused attempt reports no change.
		changed = false;
		if (!canCreate(context)) return null;
		final var connection = createSpecies(context, getESpecies(context.getSourceAnchor()), null, classes);
		// Set only after the shapes are drawn and the model is validated.
		changed = connection != null;
		return connection;
	}
}
