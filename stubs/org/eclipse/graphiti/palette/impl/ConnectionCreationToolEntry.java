// Stand-in for Graphiti's ConnectionCreationToolEntry.
package org.eclipse.graphiti.palette.impl;

import java.util.*;

import org.eclipse.graphiti.features.ICreateConnectionFeature;

/**
 * The description and both icon ids are dropped in this stub, while Graphiti's entry keeps them.
 */
public class ConnectionCreationToolEntry {
	private final String label;
	private final List<ICreateConnectionFeature> features = new ArrayList<>();

	public ConnectionCreationToolEntry(final String label, final String description, final String iconId,
			final String largeIconId) {
		this.label = label;
	}

	public String getLabel() { return label; }

	public void addCreateConnectionFeature(final ICreateConnectionFeature feature) { features.add(feature); }

	public List<ICreateConnectionFeature> getCreateConnectionFeatures() { return features; }
}
