// Stand-in for Graphiti's IToolBehaviorProvider.
package org.eclipse.graphiti.tb;

import org.eclipse.graphiti.features.context.IDoubleClickContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.palette.IPaletteCompartmentEntry;

/**
 * Only two of Graphiti's many methods.
 */
public interface IToolBehaviorProvider {
	IPaletteCompartmentEntry[] getPalette();
	ICustomFeature getDoubleClickFeature(IDoubleClickContext context);
}
