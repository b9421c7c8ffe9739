// Stand-in for Graphiti's DiagramBehavior, written for this project's callers: the editing domain, the
// persistency, palette and refresh behaviours (made by overridable factories), the selected pictogram elements
// and feature execution on the undoable command stack. Shapes have no edit parts here (the renderer is not
// rebuilt), so the selection is the one the editor's code sets.
package org.eclipse.graphiti.ui.editor;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.platform.IDiagramBehavior;
import org.eclipse.graphiti.ui.platform.IConfigurationProvider;

public class DiagramBehavior implements IDiagramBehavior {

	private final IDiagramContainerUI diagramContainer;
	private final TransactionalEditingDomain editingDomain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain();
	private final IConfigurationProvider configurationProvider = new IConfigurationProvider() {
		@Override
		public DiagramBehavior getDiagramBehavior() { return DiagramBehavior.this; }

		@Override
		public IDiagramTypeProvider getDiagramTypeProvider() { return DiagramBehavior.this.getDiagramTypeProvider(); }
	};
	private IDiagramTypeProvider diagramTypeProvider;
	private DefaultPersistencyBehavior persistencyBehavior;
	private DefaultPaletteBehavior paletteBehavior;
	private DefaultRefreshBehavior refreshBehavior;
	private PictogramElement[] selection = {};

	public DiagramBehavior(final IDiagramContainerUI diagramContainer) {
		this.diagramContainer = diagramContainer;
	}

	@Override
	public IDiagramContainerUI getDiagramContainer() { return diagramContainer; }

	public IDiagramTypeProvider getDiagramTypeProvider() { return diagramTypeProvider; }

	void setDiagramTypeProvider(final IDiagramTypeProvider provider) { diagramTypeProvider = provider; }

	@Override
	public TransactionalEditingDomain getEditingDomain() { return editingDomain; }

	public IConfigurationProvider getConfigurationProvider() { return configurationProvider; }

	public PictogramElement[] getSelectedPictogramElements() { return selection.clone(); }

	protected void setPictogramElementsForSelection(final PictogramElement[] elements) {
		selection = elements == null ? new PictogramElement[0] : elements.clone();
	}

	@Override
	public void refresh() { getRefreshBehavior().refresh(); }

	/**
	 * Runs the feature when it can execute, inside a RecordingCommand on the domain's command stack, so that
	 * one undo reverts it; a feature that says it changed nothing takes no undo step. Returns null: features
	 * give no result.
	 */
	@Override
	public Object executeFeature(final IFeature feature, final IContext context) {
		if (feature.canExecute(context)) {
			editingDomain.getCommandStack().execute(new RecordingCommand(editingDomain, feature.getName()) {
				@Override
				protected void doExecute() { feature.execute(context); }

				@Override
				protected boolean hasChanges() { return feature.hasDoneChanges() && super.hasChanges(); }
			});
		}
		return null;
	}

	public DefaultPersistencyBehavior getPersistencyBehavior() {
		if (persistencyBehavior == null) persistencyBehavior = createPersistencyBehavior();
		return persistencyBehavior;
	}

	public DefaultPaletteBehavior getPaletteBehavior() {
		if (paletteBehavior == null) paletteBehavior = createPaletteBehaviour();
		return paletteBehavior;
	}

	public DefaultRefreshBehavior getRefreshBehavior() {
		if (refreshBehavior == null) refreshBehavior = createRefreshBehavior();
		return refreshBehavior;
	}

	protected DefaultPersistencyBehavior createPersistencyBehavior() { return new DefaultPersistencyBehavior(this); }

	protected DefaultPaletteBehavior createPaletteBehaviour() { return new DefaultPaletteBehavior(this); }

	protected DefaultRefreshBehavior createRefreshBehavior() { return new DefaultRefreshBehavior(this); }

	/** No menu by default: subclasses give theirs. */
	protected ContextMenuProvider createContextMenuProvider() { return null; }

	protected boolean shouldRegisterContextMenu() { return true; }
}
