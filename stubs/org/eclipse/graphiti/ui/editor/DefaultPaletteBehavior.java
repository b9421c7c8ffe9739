// Stand-in for Graphiti's DefaultPaletteBehavior, written for this project's callers: a GEF palette model (no
// palette viewer: GEF's needs the running Eclipse platform) with a selection group, whose selection tool is the
// default entry, and one drawer per compartment of the tool behaviour provider's palette.
package org.eclipse.graphiti.ui.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.SelectionToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.palette.IPaletteCompartmentEntry;
import org.eclipse.graphiti.palette.IToolEntry;

public class DefaultPaletteBehavior {

	protected final DiagramBehavior diagramBehavior;
	private PaletteRoot root;

	public DefaultPaletteBehavior(final DiagramBehavior diagramBehavior) {
		this.diagramBehavior = diagramBehavior;
	}

	/** The palette, built on the first call. */
	public PaletteRoot getPaletteRoot() {
		if (root == null) {
			root = new PaletteRoot();
			fill();
		}
		return root;
	}

	/** Rebuilds the entries of the palette in place. */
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
		for (final IPaletteCompartmentEntry compartment : diagramBehavior.getDiagramTypeProvider().getCurrentToolBehaviorProvider().getPalette()) {
			final PaletteDrawer drawer = new PaletteDrawer(compartment.getLabel());
			for (final IToolEntry tool : compartment.getToolEntries()) {
				if (!(tool instanceof final org.eclipse.graphiti.palette.impl.ConnectionCreationToolEntry connections)) continue;
				for (final ICreateConnectionFeature feature : connections.getCreateConnectionFeatures())
					drawer.add(new ConnectionCreationToolEntry(feature.getCreateName(), feature.getCreateDescription(), factory(feature), null, null));
			}
			entries.add(drawer);
		}
		root.setChildren(entries);
		root.setDefaultEntry(select);
	}

	/** The GEF connection tool's request carries the feature that creates the connection. */
	private static CreationFactory factory(final ICreateConnectionFeature feature) {
		return new CreationFactory() {
			@Override
			public Object getNewObject() { return feature; }

			@Override
			public Object getObjectType() { return ICreateConnectionFeature.class; }
		};
	}
}
