// Stand-in for Graphiti's IPaletteCompartmentEntry.
package org.eclipse.graphiti.palette;

import java.util.List;

import org.eclipse.graphiti.palette.impl.ConnectionCreationToolEntry;

/**
 * Graphiti's interface lists any IToolEntry, while this stub holds connection tools only.
 */
public interface IPaletteCompartmentEntry {
	String getLabel();
	List<ConnectionCreationToolEntry> getToolEntries();
}
