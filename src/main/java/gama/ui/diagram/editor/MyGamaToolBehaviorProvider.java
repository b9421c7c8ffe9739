/*
 * Shapes what the user can do on the canvas. For an editable diagram, getPalette sorts every
 * connection tool of the feature provider into Model, Behaviors and Experiments compartments, and
 * a double-click opens the first edit feature that accepts the clicked elements. For a live
 * diagram both are switched off.
 */
package gama.ui.diagram.editor;

import gama.ui.diagram.features.create.CreateBehaviorLinkFeature;
import gama.ui.diagram.features.create.CreateDisplayLinkFeature;
import gama.ui.diagram.features.create.CreateExperimentLinkFeature;

import java.util.List;

import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.context.IDoubleClickContext;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.palette.IPaletteCompartmentEntry;
import org.eclipse.graphiti.palette.impl.ConnectionCreationToolEntry;
import org.eclipse.graphiti.palette.impl.PaletteCompartmentEntry;
import org.eclipse.graphiti.tb.DefaultToolBehaviorProvider;

/**
 * Palette of the create tools, grouped by what they add, and the double-click that opens the edit
 * feature of the clicked element. A live diagram is read-only: it offers neither.
 */
public class MyGamaToolBehaviorProvider extends DefaultToolBehaviorProvider {

	public MyGamaToolBehaviorProvider(final IDiagramTypeProvider dtp) {
		super(dtp);
	}

	private boolean live() {
		// Before a diagram behaviour exists the diagram counts as editable.
		final var behavior = getDiagramTypeProvider().getDiagramBehavior();
		return behavior != null && behavior.getDiagramContainer() instanceof GamaDiagramEditor editor
				&& editor.isLive();
	}

	@Override
	public IPaletteCompartmentEntry[] getPalette() {
		// An empty palette leaves a live diagram with no create tools.
		if (live()) return new IPaletteCompartmentEntry[0];
		final var model = new PaletteCompartmentEntry("Model", null);
		final var behaviors = new PaletteCompartmentEntry("Behaviors", null);
		final var outputs = new PaletteCompartmentEntry("Experiments", null);
		// Each tool gets one entry, in the feature provider's order: behaviour link tools go to
		// Behaviors, experiment and display link tools to Experiments, all others to Model.
		for (final ICreateConnectionFeature feature : getFeatureProvider().getCreateConnectionFeatures()) {
			// The create image id serves as both the small and the large icon.
			final var entry = new ConnectionCreationToolEntry(feature.getCreateName(), feature.getCreateDescription(),
					feature.getCreateImageId(), feature.getCreateImageId());
			entry.addCreateConnectionFeature(feature);
			(feature instanceof CreateBehaviorLinkFeature ? behaviors
					: feature instanceof CreateExperimentLinkFeature || feature instanceof CreateDisplayLinkFeature
							? outputs
							: model).addToolEntry(entry);
		}
		// The compartments appear as Model, Behaviors, Experiments, even when one is empty.
		return List.of(model, behaviors, outputs).toArray(IPaletteCompartmentEntry[]::new);
	}

	@Override
	public ICustomFeature getDoubleClickFeature(final IDoubleClickContext context) {
		if (live()) return null;
		// Elements that no edit feature accepts give null, so the double-click opens nothing.
		final var features = getFeatureProvider().getCustomFeatures(new CustomContext(context.getPictogramElements()));
		return features.length == 0 ? null : features[0];
	}
}
