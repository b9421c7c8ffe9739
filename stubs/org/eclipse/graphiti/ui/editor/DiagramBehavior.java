// Stand-in for Graphiti's DiagramBehavior.
package org.eclipse.graphiti.ui.editor;

import org.eclipse.emf.transaction.*;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.IConfigurationProvider;
import org.eclipse.ui.IEditorPart;

public class DiagramBehavior implements IConfigurationProvider {
	private final IDiagramContainerUI diagramContainer;
	private final TransactionalEditingDomain editingDomain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain();
	IDiagramTypeProvider diagramTypeProvider;
	private DefaultPersistencyBehavior persistencyBehavior;
	private DefaultPaletteBehavior paletteBehavior;
	private DefaultRefreshBehavior refreshBehavior;
	private PictogramElement[] selection = {};
	private DefaultEditDomain editDomain;

	public DiagramBehavior(final IDiagramContainerUI diagramContainer) { this.diagramContainer = diagramContainer; }

	public IDiagramContainerUI getDiagramContainer() { return diagramContainer; }

	@Override
	public IDiagramTypeProvider getDiagramTypeProvider() { return diagramTypeProvider; }

	@Override
	public DiagramBehavior getDiagramBehavior() { return this; }

	public TransactionalEditingDomain getEditingDomain() { return editingDomain; }

	public DefaultEditDomain getEditDomain() {
		if (editDomain == null) editDomain = new DefaultEditDomain((IEditorPart) diagramContainer);
		return editDomain;
	}

	public IConfigurationProvider getConfigurationProvider() { return this; }

	/**
	 * Reads a stored array here, while Graphiti derives the selection from the viewer's selected
	 * edit parts.
	 */
	public PictogramElement[] getSelectedPictogramElements() { return selection.clone(); }

	protected void setPictogramElementsForSelection(final PictogramElement[] elements) {
		selection = elements == null ? new PictogramElement[0] : elements.clone();
	}

	public void refresh() {
		if (refreshBehavior == null) refreshBehavior = createRefreshBehavior();
		refreshBehavior.refresh();
	}

	public void executeFeature(final IFeature feature, final IContext context) {
		if (feature.canExecute(context)) editingDomain.getCommandStack().execute(new RecordingCommand(editingDomain, feature.getName()) {
			@Override
			protected void doExecute() { feature.execute(context); }

			@Override
			protected boolean hasChanges() { return feature.hasDoneChanges() && super.hasChanges(); }
		});
	}

	public DefaultPersistencyBehavior getPersistencyBehavior() {
		if (persistencyBehavior == null) persistencyBehavior = createPersistencyBehavior();
		return persistencyBehavior;
	}

	public DefaultPaletteBehavior getPaletteBehavior() {
		if (paletteBehavior == null) paletteBehavior = createPaletteBehaviour();
		return paletteBehavior;
	}

	protected DefaultPersistencyBehavior createPersistencyBehavior() { return new DefaultPersistencyBehavior(this); }

	protected DefaultPaletteBehavior createPaletteBehaviour() { return new DefaultPaletteBehavior(this); }

	protected DefaultRefreshBehavior createRefreshBehavior() { return new DefaultRefreshBehavior(this); }

	/**
	 * Gives no menu in this stub, while Graphiti's DiagramBehavior creates its own context menu
	 * provider.
	 */
	protected ContextMenuProvider createContextMenuProvider() { return null; }

	protected boolean shouldRegisterContextMenu() { return true; }
}
