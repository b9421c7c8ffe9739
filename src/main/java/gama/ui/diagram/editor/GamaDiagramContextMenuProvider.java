package gama.ui.diagram.editor;

import gama.ui.diagram.features.layout.LayoutDiagramFeature;
import gama.ui.diagram.features.modelgeneration.ModelGenerationFeature;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;
import org.eclipse.graphiti.ui.editor.IDiagramContainerUI;
import org.eclipse.graphiti.ui.internal.action.CustomAction;
import org.eclipse.graphiti.ui.platform.IConfigurationProvider;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Right-click menu of a gaml diagram: undo, delete and update entries, a
 * "Layout" entry running {@link LayoutDiagramFeature}, an "Export as GAML"
 * entry running {@link ModelGenerationFeature}, and the export action of the
 * editor when registered. Delete and "Export as GAML" are left out for live
 * diagrams.
 */
final class GamaDiagramContextMenuProvider extends ContextMenuProvider {

	private final ActionRegistry registry;
	private final IConfigurationProvider configuration;

	GamaDiagramContextMenuProvider(final EditPartViewer viewer,
			final ActionRegistry registry,
			final IConfigurationProvider configuration) {
		super(viewer);
		this.registry = registry;
		this.configuration = configuration;
	}

	@Override
	public void buildContextMenu(final IMenuManager menu) {
		menu.add(registry.getAction(ActionFactory.UNDO.getId()));
		// A live diagram offers neither delete nor GAML export.
		final IDiagramContainerUI diagramContainer = configuration.getDiagramBehavior().getDiagramContainer();
		// Only a GamaDiagramEditor reporting isLive counts as live. Any other container keeps the
		// full menu.
		final boolean live = diagramContainer instanceof GamaDiagramEditor editor
				&& editor.isLive();
		if (!live)
			menu.add(registry.getAction(ActionFactory.DELETE.getId()));
		menu.add(new Separator());
		// This looks up the update action by its registered id. The text is left unchanged.
		menu.add(registry.getAction("predefined update action"));

		// Layout entry: runs the layout feature with the current selection as context.
		final DiagramBehavior behavior = configuration.getDiagramBehavior();
		// The selection is taken when the menu is built. The same context is shared by Layout and
		// Export.
		final CustomContext context =
				new CustomContext(behavior.getSelectedPictogramElements());
		final IFeatureProvider features =
				configuration.getDiagramTypeProvider().getFeatureProvider();
		final CustomAction layout =
				new CustomAction(
						new LayoutDiagramFeature(features), context, behavior);
		layout.setText("Layout");
		menu.add(layout);

		menu.add(new Separator());
		// Export: runs ModelGenerationFeature on the diagram. Not available in live mode.
		if (!live) {
			final CustomAction export =
					new CustomAction(
							new ModelGenerationFeature(features), context, behavior);
			export.setText("Export as GAML");
			menu.add(export);
		}
		// The image export action is optional and is added only when registered. Its text is set
		// again on every build.
		final IAction exportImage = registry.getAction("export_diagram_action");
		if (exportImage != null) {
			exportImage.setText("Export...");
			menu.add(exportImage);
		}
	}
}
