// Stand-in for Graphiti's IPaletteCompartmentEntry.
package org.eclipse.graphiti.palette;

import java.util.List;

/** A titled group of palette tools. */
public interface IPaletteCompartmentEntry {
	String getLabel();

	String getIconId();

	List<IToolEntry> getToolEntries();
}
