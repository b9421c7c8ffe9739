// Stand-in for Graphiti's DiagramEditor. The renderer is not rebuilt: the viewer shows the diagram's layer only.
package org.eclipse.graphiti.ui.editor;

import java.util.*;
import java.util.function.*;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.*;
import org.eclipse.emf.transaction.*;
import org.eclipse.gef.*;
import org.eclipse.gef.editparts.*;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.*;
import org.eclipse.graphiti.features.context.*;
import org.eclipse.graphiti.mm.pictograms.*;
import org.eclipse.graphiti.ui.internal.editor.GFMarqueeDragTracker;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.*;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

public class DiagramEditor extends EditorPart implements IDiagramContainerUI {
	private static final class DiagramEditPart extends AbstractGraphicalEditPart {
		@Override
		protected IFigure createFigure() {
			final FreeformLayer layer = new FreeformLayer();
			layer.setLayoutManager(new FreeformLayout());
			return layer;
		}

		@Override
		protected void createEditPolicies() {}

		@Override
		public DragTracker getDragTracker(final Request request) { return new GFMarqueeDragTracker(); }
	}

	private DiagramBehavior diagramBehavior;
	private ScrollingGraphicalViewer viewer;
	private ActionRegistry actionRegistry;

	protected DiagramBehavior createDiagramBehavior() { return new DiagramBehavior(this); }

	@Override
	public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
		// Other inputs are refused here, while Graphiti's editor converts file and URI inputs into
		// a diagram editor input.
		if (!(input instanceof final IDiagramEditorInput diagramInput)) throw new PartInitException("Not a diagram editor input: " + input);
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		diagramBehavior = createDiagramBehavior();
		try {
			final Diagram diagram = diagramBehavior.getPersistencyBehavior().loadDiagram(diagramInput.getUri());
			// The provider id is taken as a class name with a no-argument constructor, while
			// Graphiti looks the id up among its registered diagram type provider extensions.
			final IDiagramTypeProvider provider = (IDiagramTypeProvider) Class
					.forName(diagramInput.getProviderId(), true, getClass().getClassLoader()).getDeclaredConstructor().newInstance();
			diagramBehavior.diagramTypeProvider = provider;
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
		final DefaultEditDomain editDomain = diagramBehavior.getEditDomain();
		final PaletteRoot root = diagramBehavior.getPaletteBehavior().getPaletteRoot();
		editDomain.setPaletteRoot(root);
		// With no palette viewer to load it, the tool of the default entry is made active here.
		if (root.getDefaultEntry() != null) editDomain.setActiveTool(root.getDefaultEntry().createTool());
		editDomain.addViewer(viewer);
		viewer.setContents(getDiagramTypeProvider().getDiagram());
		final IFeatureProvider fp = getDiagramTypeProvider().getFeatureProvider();
		final ActionRegistry registry = getActionRegistry();
		// Only undo, delete and update are registered here, while Graphiti also registers redo,
		// copy, paste, select all and zoom actions, among others.
		registry.registerAction(action(ActionFactory.UNDO.getId(), "Undo", () -> getEditingDomain().getCommandStack().canUndo(),
				() -> getEditingDomain().getCommandStack().undo()));
		registry.registerAction(action(ActionFactory.DELETE.getId(), "Delete", () -> selection().length > 0, () -> {
			runOnEach("Delete", selection(), pe -> {
				final IDeleteContext context = () -> pe;
				final IDeleteFeature feature = fp.getDeleteFeature(context);
				if (feature != null && feature.canDelete(context)) feature.delete(context);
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
				final IUpdateContext context = () -> pe;
				final IUpdateFeature feature = fp.getUpdateFeature(context);
				if (feature != null && feature.canUpdate(context)) feature.update(context);
			});
		}));
		final ContextMenuProvider menu = diagramBehavior.createContextMenuProvider();
		if (menu != null) {
			viewer.setContextMenu(menu);
			if (diagramBehavior.shouldRegisterContextMenu()) getSite().registerContextMenu(menu, viewer);
		}
		getSite().setSelectionProvider(viewer);
	}

	private PictogramElement[] selection() { return diagramBehavior.getSelectedPictogramElements(); }

	private void runOnEach(final String label, final PictogramElement[] elements, final Consumer<PictogramElement> action) {
		final TransactionalEditingDomain domain = getEditingDomain();
		domain.getCommandStack().execute(new RecordingCommand(domain, label) {
			@Override
			protected void doExecute() {
				// An element removed with an earlier one (a connection of a deleted shape) is skipped.
				for (final PictogramElement pe : elements) if (pe.eResource() != null) action.accept(pe);
			}
		});
	}

	private static Action action(final String id, final String text, final BooleanSupplier enabled, final Runnable run) {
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

	public void selectPictogramElements(final PictogramElement[] elements) { diagramBehavior.setPictogramElementsForSelection(elements); }

	@Override
	public boolean isDirty() { return diagramBehavior.getPersistencyBehavior().isDirty(); }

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
