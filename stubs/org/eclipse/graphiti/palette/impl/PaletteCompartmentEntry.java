// Stand-in for Graphiti's PaletteCompartmentEntry.
package org.eclipse.graphiti.palette.impl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.graphiti.palette.IPaletteCompartmentEntry;
import org.eclipse.graphiti.palette.IToolEntry;

public class PaletteCompartmentEntry implements IPaletteCompartmentEntry {
	private final String label, iconId;
	private final List<IToolEntry> toolEntries = new ArrayList<>();

	public PaletteCompartmentEntry(final String label, final String iconId) {
		this.label = label;
		this.iconId = iconId;
	}

	public void addToolEntry(final IToolEntry entry) { toolEntries.add(entry); }

	@Override
	public String getLabel() { return label; }

	@Override
	public String getIconId() { return iconId; }

	@Override
	public List<IToolEntry> getToolEntries() { return toolEntries; }
}
