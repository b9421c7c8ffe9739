/*
 * Relabels the Graphiti palette so that each top-level palette group reads "Selection" and its
 * tools read as single or multiple selection. When the palette belongs to a GamaDiagramEditor, it
 * also makes the default entry use GamaSelectionTool. getPaletteRoot applies these changes on
 * every call, and refreshPalette calls it again after the superclass refresh.
 */
package gama.ui.diagram.editor;

import java.util.List;

import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.graphiti.ui.editor.DefaultPaletteBehavior;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;

class GamaPaletteBehavior extends DefaultPaletteBehavior {

	GamaPaletteBehavior(final DiagramBehavior behavior) {
		super(behavior);
	}

	@Override
	public PaletteRoot getPaletteRoot() {
		final PaletteRoot root = super.getPaletteRoot();
		configureSelection(root);
		// The tool class is swapped only when there is a behavior, its container is a
		// GamaDiagramEditor, and the root has a default entry; otherwise whatever super set is
		// kept.
		if (diagramBehavior != null && diagramBehavior.getDiagramContainer() instanceof GamaDiagramEditor
				&& root.getDefaultEntry() != null) {
			root.getDefaultEntry().setToolClass(GamaSelectionTool.class);
		}
		return root;
	}

	@Override
	public void refreshPalette() {
		super.refreshPalette();
		// Re-applies the selection labels and tool class to the refreshed palette
		getPaletteRoot();
	}

	static void configureSelection(final PaletteRoot root)
	{
		for (final PaletteEntry entry : entries(root)) {
			if (entry instanceof PaletteGroup group) {
				group.setLabel("Selection");
				for (final PaletteEntry tool : entries(group)) {
					// This is an identity check, so only the root's default entry becomes "Single
					// selection" and every other entry in the group becomes "Multiple selection".
					tool.setLabel(tool == root.getDefaultEntry()
						? "Single selection"
						: "Multiple selection");
				}
			}
		}
	}

	/** GEF 3.2 hands out its children as a raw list. */
	@SuppressWarnings("unchecked")
	private static List<PaletteEntry> entries(final PaletteContainer container) {
		return container.getChildren();
	}
}
