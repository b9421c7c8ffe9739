// Stand-in for Graphiti's DiagramEditor, written for this project's callers: an editor part that loads the
// diagram of its input, creates the diagram type provider named by the input and shows the diagram in a GEF
// viewer. The renderer is not rebuilt: the canvas holds one freeform layer for the diagram and no figures for
// its shapes. Undo, delete and update actions are registered for the context menu.
package org.eclipse.graphiti.ui.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.impl.DeleteContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.internal.editor.GFMarqueeDragTracker;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

public class DiagramEditor extends EditorPart implements IDiagramContainerUI {

	/** The edit part of the diagram: its figure is the layer the shapes would be drawn on. */
	private static final class DiagramEditPart extends AbstractGraphicalEditPart {
		@Override
		protected IFigure createFigure() {
			final FreeformLayer layer = new FreeformLayer();
			layer.setLayoutManager(new FreeformLayout());
			return layer;
		}

		@Override
		protected void createEditPolicies() {}

		/** A press on the background starts a marquee selection. */
		@Override
		public DragTracker getDragTracker(final Request request) { return new GFMarqueeDragTracker(); }
	}

	private DiagramBehavior diagramBehavior;
	private ScrollingGraphicalViewer viewer;
	private ActionRegistry actionRegistry;

	protected DiagramBehavior createDiagramBehavior() { return new DiagramBehavior(this); }

	/**
	 * Loads the diagram through the persistency behaviour, then creates the diagram type provider from the
	 * input's provider id (a class name) and initialises it with the diagram and the behaviour.
	 */
	@Override
	public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
		if (!(input instanceof final IDiagramEditorInput diagramInput))
			throw new PartInitException("Not a diagram editor input: " + input);
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		diagramBehavior = createDiagramBehavior();
		try {
			final Diagram diagram = diagramBehavior.getPersistencyBehavior().loadDiagram(diagramInput.getUri());
			final IDiagramTypeProvider provider = (IDiagramTypeProvider) Class
					.forName(diagramInput.getProviderId(), true, getClass().getClassLoader()).getDeclaredConstructor().newInstance();
			diagramBehavior.setDiagramTypeProvider(provider);
			provider.init(diagram, diagramBehavior);
		} catch (final ReflectiveOperationException | RuntimeException e) {
			throw new PartInitException("Cannot open the diagram " + diagramInput.getUri(), e);
		}
		// Whatever the load ran on the command stack is no step the user can undo.
		getEditingDomain().getCommandStack().flush();
		getEditingDomain().getCommandStack().addCommandStackListener(event -> {
			diagramBehavior.refresh();
			updateDirtyState();
		});
	}

	@Override
	public void createPartControl(final Composite parent) {
		viewer = new ScrollingGraphicalViewer();
		viewer.createControl(parent);
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());
		viewer.setEditPartFactory((context, model) -> {
			if (!(model instanceof Diagram)) return null;
			final DiagramEditPart part = new DiagramEditPart();
			part.setModel(model);
			return part;
		});
		final DefaultEditDomain editDomain = new DefaultEditDomain(this);
		editDomain.setPaletteRoot(diagramBehavior.getPaletteBehavior().getPaletteRoot());
		editDomain.addViewer(viewer);
		viewer.setContents(getDiagramTypeProvider().getDiagram());
		registerActions();
		final ContextMenuProvider menu = diagramBehavior.createContextMenuProvider();
		if (menu != null) {
			viewer.setContextMenu(menu);
			if (diagramBehavior.shouldRegisterContextMenu()) getSite().registerContextMenu(menu, viewer);
		}
		getSite().setSelectionProvider(viewer);
	}

	private void registerActions() {
		final ActionRegistry registry = getActionRegistry();
		registry.registerAction(action(ActionFactory.UNDO.getId(), "Undo", () -> getEditingDomain().getCommandStack().canUndo(),
				() -> getEditingDomain().getCommandStack().undo()));
		registry.registerAction(action(ActionFactory.DELETE.getId(), "Delete", () -> selection().length > 0, () -> {
			runOnEach("Delete", selection(), pe -> {
				final DeleteContext context = new DeleteContext(pe);
				run(getDiagramTypeProvider().getFeatureProvider().getDeleteFeature(context), context);
			});
			diagramBehavior.setPictogramElementsForSelection(null);
		}));
		registry.registerAction(action("predefined update action", "Update", () -> true, () -> {
			// Without a selection, every top-level shape and connection is updated.
			PictogramElement[] targets = selection();
			if (targets.length == 0) {
				final Diagram diagram = getDiagramTypeProvider().getDiagram();
				final List<PictogramElement> all = new ArrayList<>(diagram.getChildren());
				all.addAll(diagram.getConnections());
				targets = all.toArray(PictogramElement[]::new);
			}
			runOnEach("Update", targets, pe -> {
				final UpdateContext context = new UpdateContext(pe);
				run(getDiagramTypeProvider().getFeatureProvider().getUpdateFeature(context), context);
			});
		}));
	}

	private PictogramElement[] selection() { return diagramBehavior.getSelectedPictogramElements(); }

	private void run(final IFeature feature, final IContext context) {
		if (feature != null) diagramBehavior.executeFeature(feature, context);
	}

	/** Runs the action on each element still in the diagram, all in one undoable command. */
	private void runOnEach(final String label, final PictogramElement[] elements, final Consumer<PictogramElement> action) {
		final TransactionalEditingDomain domain = getEditingDomain();
		domain.getCommandStack().execute(new RecordingCommand(domain, label) {
			@Override
			protected void doExecute() {
				for (final PictogramElement pe : elements) {
					// An element removed with an earlier one (a connection of a deleted shape) is skipped.
					if (pe.eResource() != null) action.accept(pe);
				}
			}
		});
	}

	private static IAction action(final String id, final String text, final BooleanSupplier enabled, final Runnable run) {
		final Action action = new Action(text) {
			@Override
			public boolean isEnabled() { return enabled.getAsBoolean(); }

			@Override
			public void run() { run.run(); }
		};
		action.setId(id);
		return action;
	}

	public DiagramBehavior getDiagramBehavior() { return diagramBehavior; }

	public IDiagramTypeProvider getDiagramTypeProvider() { return diagramBehavior.getDiagramTypeProvider(); }

	public TransactionalEditingDomain getEditingDomain() { return diagramBehavior.getEditingDomain(); }

	@Override
	public GraphicalViewer getGraphicalViewer() { return viewer; }

	@Override
	public ActionRegistry getActionRegistry() {
		if (actionRegistry == null) actionRegistry = new ActionRegistry();
		return actionRegistry;
	}

	@Override
	public IDiagramEditorInput getDiagramEditorInput() { return (IDiagramEditorInput) getEditorInput(); }

	/** Selects the elements: the behaviour answers them to the actions and features. */
	public void selectPictogramElements(final PictogramElement[] elements) {
		diagramBehavior.setPictogramElementsForSelection(elements);
	}

	@Override
	public boolean isDirty() { return diagramBehavior.getPersistencyBehavior().isDirty(); }

	/** Tells the listeners (the workbench, the tab title) that the dirty state may have changed. */
	public void updateDirtyState() { firePropertyChange(PROP_DIRTY); }

	@Override
	public void doSave(final IProgressMonitor monitor) {
		diagramBehavior.getPersistencyBehavior().saveDiagram(monitor);
		updateDirtyState();
	}

	@Override
	public void doSaveAs() {}

	@Override
	public boolean isSaveAsAllowed() { return false; }

	@Override
	public void setFocus() {
		if (viewer != null && !viewer.getControl().isDisposed()) viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		if (actionRegistry != null) actionRegistry.dispose();
		if (diagramBehavior != null) diagramBehavior.getEditingDomain().dispose();
		super.dispose();
	}
}
