package gama.ui.diagram.features.create;

import gama.ui.diagram.metamodel.EClassSpecies;
import gama.ui.diagram.metamodel.EExperiment;
import gama.ui.diagram.metamodel.ESpecies;
import gama.ui.diagram.metamodel.EWorldAgent;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateConnectionContext;
import org.eclipse.graphiti.mm.pictograms.Connection;

/**
 * Tool that starts on a species (or a class) and creates, through the species wizard, a new one
 * inheriting from it, placed beside it in the same macro-species (the world for top-level ones).
 */
public class CreateInheritingLinkFeature extends AbstractCreateSpeciesComponentLinkFeature {

	private final boolean classes;
	private boolean changed;

	public CreateInheritingLinkFeature(final IFeatureProvider fp, final boolean classes) {
		super(fp, classes ? "Add inheriting class..." : "Add inheriting species...",
				classes ? "Create a class inheriting from this class" : "Create a species inheriting from this species");
		this.classes = classes;
	}

	@Override
	public String getCreateImageId() { return classes ? "gama.ui.diagram.classinheritlink" : "gama.ui.diagram.inheritlink"; }

	@Override
	public boolean hasDoneChanges() { return changed; }

	/** A named class for the class tool; a named species or grid otherwise (not the world, nor an experiment). */
	@Override
	public boolean canStartConnection(final ICreateConnectionContext context) {
		final var source = getESpecies(context.getSourceAnchor());
		return source != null && source.getName() != null && !source.getName().isBlank() && owner(source) != null
				&& (classes ? source instanceof EClassSpecies
						: !(source instanceof EClassSpecies || source instanceof EWorldAgent || source instanceof EExperiment));
	}

	@Override
	public Connection create(final ICreateConnectionContext context) {
		// Cleared first so a cancelled or refused attempt reports no change.
		changed = false;
		if (!canCreate(context)) return null;
		final var parent = getESpecies(context.getSourceAnchor());
		final var connection = createSpecies(context, owner(parent), parent, classes);
		// Set only after the shapes are drawn and the model is validated.
		changed = connection != null;
		return connection;
	}

	/** The parent's macro-species, else the diagram's world; null when there is neither. */
	private static ESpecies owner(final ESpecies parent) {
		for (final var link : parent.getMacroSpeciesLinks()) if (link.getMacro() != null) return link.getMacro();
		if (parent.eResource() == null) return null;
		for (final var it = parent.eResource().getAllContents(); it.hasNext();)
			if (it.next() instanceof final EWorldAgent world) return world;
		return null;
	}
}
