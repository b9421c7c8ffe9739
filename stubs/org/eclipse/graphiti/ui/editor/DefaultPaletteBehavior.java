// Stand-in for Graphiti's DefaultPaletteBehavior.
package org.eclipse.graphiti.ui.editor;

import java.util.*;

import org.eclipse.gef.palette.*;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.palette.IPaletteCompartmentEntry;

public class DefaultPaletteBehavior {
	protected final DiagramBehavior diagramBehavior;
	private PaletteRoot root;
	private final FlyoutPreferences preferences = new FlyoutPreferences() {
		private int dock, state, width;

		@Override
		public int getDockLocation() { return dock; }

		@Override
		public int getPaletteState() { return state; }

		@Override
		public int getPaletteWidth() { return width; }

		@Override
		public void setDockLocation(final int location) { dock = location; }

		@Override
		public void setPaletteState(final int paletteState) { state = paletteState; }

		@Override
		public void setPaletteWidth(final int paletteWidth) { width = paletteWidth; }
	};

	public DefaultPaletteBehavior(final DiagramBehavior diagramBehavior) { this.diagramBehavior = diagramBehavior; }

	public PaletteRoot getPaletteRoot() {
		if (root == null) {
			root = new PaletteRoot();
			fill();
		}
		return root;
	}

	public PaletteViewerProvider createPaletteViewerProvider() { return new PaletteViewerProvider(diagramBehavior.getEditDomain()); }

	/** Kept in memory only. */
	public FlyoutPreferences getPalettePreferences() { return preferences; }

	public void refreshPalette() {
		if (root != null) fill();
	}

	private void fill() {
		final List<PaletteEntry> entries = new ArrayList<>();
		final PaletteGroup selection = new PaletteGroup("Tools");
		final SelectionToolEntry select = new SelectionToolEntry();
		selection.add(select);
		selection.add(new MarqueeToolEntry());
		entries.add(selection);
		// Only connection creation tools become drawer entries here, while Graphiti's palette
		// behavior also turns object creation tools and stacks into entries.
		for (final IPaletteCompartmentEntry compartment : diagramBehavior.getDiagramTypeProvider().getCurrentToolBehaviorProvider().getPalette()) {
			final PaletteDrawer drawer = new PaletteDrawer(compartment.getLabel());
			for (final var tool : compartment.getToolEntries())
				for (final ICreateConnectionFeature feature : tool.getCreateConnectionFeatures())
					drawer.add(new ConnectionCreationToolEntry(feature.getCreateName(), feature.getCreateDescription(), new CreationFactory() {
						// The GEF connection tool's request carries the feature that creates the connection.
						@Override
						public Object getNewObject() { return feature; }

						@Override
						public Object getObjectType() { return ICreateConnectionFeature.class; }
					}, null, null));
			entries.add(drawer);
		}
		root.setChildren(entries);
		root.setDefaultEntry(select);
	}
}
