// Stand-in for Graphiti's PaletteCompartmentEntry.
package org.eclipse.graphiti.palette.impl;

import java.util.*;

import org.eclipse.graphiti.palette.IPaletteCompartmentEntry;

/**
 * The icon id is ignored in this stub, while Graphiti's compartment stores it.
 */
public class PaletteCompartmentEntry implements IPaletteCompartmentEntry {
	private final String label;
	private final List<ConnectionCreationToolEntry> toolEntries = new ArrayList<>();

	public PaletteCompartmentEntry(final String label, final String iconId) { this.label = label; }

	public void addToolEntry(final ConnectionCreationToolEntry entry) { toolEntries.add(entry); }

	@Override
	public String getLabel() { return label; }

	@Override
	public List<ConnectionCreationToolEntry> getToolEntries() { return toolEntries; }
}
