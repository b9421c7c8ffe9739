// Stand-in for Graphiti's IToolBehaviorProvider.
package org.eclipse.graphiti.tb;

import org.eclipse.graphiti.features.context.IDoubleClickContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.palette.IPaletteCompartmentEntry;

/** The palette of a diagram type and what a double-click runs. */
public interface IToolBehaviorProvider {
	IPaletteCompartmentEntry[] getPalette();

	/** The feature a double-click runs, null for none. */
	ICustomFeature getDoubleClickFeature(IDoubleClickContext context);
}
