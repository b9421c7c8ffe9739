// Stand-in for Graphiti's DefaultToolBehaviorProvider.
package org.eclipse.graphiti.tb;

import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IDoubleClickContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.palette.IPaletteCompartmentEntry;
import org.eclipse.graphiti.palette.impl.ConnectionCreationToolEntry;
import org.eclipse.graphiti.palette.impl.PaletteCompartmentEntry;

public class DefaultToolBehaviorProvider implements IToolBehaviorProvider {
	private final IDiagramTypeProvider diagramTypeProvider;

	public DefaultToolBehaviorProvider(final IDiagramTypeProvider diagramTypeProvider) {
		this.diagramTypeProvider = diagramTypeProvider;
	}

	public IDiagramTypeProvider getDiagramTypeProvider() { return diagramTypeProvider; }

	public IFeatureProvider getFeatureProvider() { return diagramTypeProvider.getFeatureProvider(); }

	/** One "Connections" compartment with a tool per create-connection feature. */
	@Override
	public IPaletteCompartmentEntry[] getPalette() {
		final PaletteCompartmentEntry connections = new PaletteCompartmentEntry("Connections", null);
		for (final ICreateConnectionFeature feature : getFeatureProvider().getCreateConnectionFeatures()) {
			final ConnectionCreationToolEntry entry = new ConnectionCreationToolEntry(feature.getCreateName(),
					feature.getCreateDescription(), feature.getCreateImageId(), feature.getCreateImageId());
			entry.addCreateConnectionFeature(feature);
			connections.addToolEntry(entry);
		}
		return new IPaletteCompartmentEntry[] { connections };
	}

	@Override
	public ICustomFeature getDoubleClickFeature(final IDoubleClickContext context) { return null; }
}
