package gama.ui.diagram.editor;

import gama.ui.diagram.features.add.RelationStyle;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.ui.editor.DefaultPaletteBehavior;
import org.eclipse.graphiti.ui.editor.DefaultPersistencyBehavior;
import org.eclipse.graphiti.ui.editor.DefaultRefreshBehavior;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;
import org.eclipse.graphiti.ui.editor.IDiagramContainerUI;
import org.eclipse.graphiti.ui.editor.IDiagramEditorInput;
import org.eclipse.swt.widgets.Display;

/**
 * Diagram behavior of the Gama diagram editor: handles live diagrams in
 * persistency, uses the Gama palette and context menu, and keeps connections
 * behind shapes after each refresh.
 */
public class GamaDiagramBehavior extends DiagramBehavior {

	public GamaDiagramBehavior(final IDiagramContainerUI diagramContainer) {
		super(diagramContainer);
	}

	@Override
	protected DefaultPersistencyBehavior createPersistencyBehavior() {
		return new DefaultPersistencyBehavior(this) {

			/** Whether the editor shows a live diagram. */
			private boolean isLive() {
				return getDiagramContainer().getDiagramEditorInput() instanceof LiveDiagramInput;
			}

			/** A live diagram is not loaded: an empty diagram is created in a new resource. */
			@Override
			public Diagram loadDiagram(final URI uri) {
				if (!isLive()) return super.loadDiagram(uri);
				final TransactionalEditingDomain domain = getEditingDomain();
				// The resource keeps the URI without its fragment. A new resource is created each
				// call, so a live diagram never reads anything back from that URI.
				final XMIResourceImpl resource = new XMIResourceImpl(uri.trimFragment());
				final Diagram diagram =
						Graphiti.getPeCreateService()
								.createDiagram("gamaDiagram", "Live diagram", true);
				// The transactional editing domain only accepts changes to its resource set inside
				// a write transaction, so the resource and diagram are added through a command.
				domain.getCommandStack().execute(new RecordingCommand(domain) {
					@Override
					protected void doExecute() {
						domain.getResourceSet().getResources().add(resource);
						resource.getContents().add(diagram);
					}
				});
				return diagram;
			}

			/** A live diagram is dirty when its source is. */
			@Override
			public boolean isDirty() {
				final IDiagramEditorInput input = getDiagramContainer().getDiagramEditorInput();
				if (input instanceof LiveDiagramInput live) {
					// Dirty state follows the source input, not the diagram's own command stack.
					return live.getSource().isDirty();
				}
				return super.isDirty();
			}

			/** A live diagram is saved by the editor itself. */
			@Override
			public void saveDiagram(final IProgressMonitor monitor) {
				// A live input is assumed to be shown by a GamaDiagramEditor; the cast fails for
				// any other container.
				if (isLive())
					((GamaDiagramEditor) getDiagramContainer()).doSave(monitor);
				else
					super.saveDiagram(monitor);
			}
		};
	}

	@Override
	protected DefaultPaletteBehavior createPaletteBehaviour() {
		return new GamaPaletteBehavior(this);
	}

	@Override
	protected ContextMenuProvider createContextMenuProvider() {
		return new GamaDiagramContextMenuProvider(
				getDiagramContainer().getGraphicalViewer(),
				getDiagramContainer().getActionRegistry(),
				getConfigurationProvider());
	}

	@Override
	protected boolean shouldRegisterContextMenu() {
		// The menu is not registered with the workbench site. Its entries come only from
		// GamaDiagramContextMenuProvider.
		return false;
	}

	@Override
	protected DefaultRefreshBehavior createRefreshBehavior() {
		return new DefaultRefreshBehavior(this) {
			@Override
			public void refresh() {
				super.refresh();
				// Figures may only be touched on the UI thread, and Display.getCurrent() is null
				// on any other thread.
				if (Display.getCurrent() != null)
					updateConnectionLayers();
			}

			@Override
			protected void refresh(final PictogramElement pe) {
				super.refresh(pe);
				// Each element refresh can re-add connection figures, so the layer order is reset
				// afterwards.
				updateConnectionLayers();
			}
		};
	}

	/**
	 * Places the connection figures behind the shapes of the diagram, when the
	 * viewer and its edit parts are available.
	 */
	void updateConnectionLayers() {
		final GraphicalViewer viewer = getDiagramContainer().getGraphicalViewer();
		// Before the viewer and its contents exist, there are no figures to reorder.
		if (viewer == null || !(viewer.getRootEditPart() instanceof LayerManager layers)
				|| !(viewer.getContents() instanceof GraphicalEditPart contents))
			return;
		RelationStyle.placeConnectionsBehindShapes(layers, contents.getFigure());
	}

	void bufferSelection(final PictogramElement[] elements) {
		setPictogramElementsForSelection(elements);
	}
}
