// Stand-in for Graphiti's ConnectionCreationToolEntry.
package org.eclipse.graphiti.palette.impl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.palette.IToolEntry;

/** A palette tool that draws a connection with one of its features. */
public class ConnectionCreationToolEntry implements IToolEntry {
	private final String label, description, iconId, largeIconId;
	private final List<ICreateConnectionFeature> features = new ArrayList<>();

	public ConnectionCreationToolEntry(final String label, final String description, final String iconId,
			final String largeIconId) {
		this.label = label;
		this.description = description;
		this.iconId = iconId;
		this.largeIconId = largeIconId;
	}

	public void addCreateConnectionFeature(final ICreateConnectionFeature feature) { features.add(feature); }

	public List<ICreateConnectionFeature> getCreateConnectionFeatures() { return features; }

	@Override
	public String getLabel() { return label; }

	public String getDescription() { return description; }

	@Override
	public String getIconId() { return iconId; }

	public String getLargeIconId() { return largeIconId; }
}
