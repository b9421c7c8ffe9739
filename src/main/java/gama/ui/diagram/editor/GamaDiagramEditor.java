package gama.ui.diagram.editor;

import gama.ui.diagram.features.layout.LayoutDiagramFeature;
import gama.ui.diagram.metamodel.EChartLayer;
import gama.ui.diagram.metamodel.EGamaModel;
import gama.ui.diagram.metamodel.EGamaObject;
import gama.ui.diagram.metamodel.ELayer;
import gama.ui.diagram.metamodel.EWorldAgent;
import gama.ui.diagram.metamodel.GamaPackage;

import gaml.compiler.ui.editor.GamlEditorState;
import gaml.compiler.ui.wizards.species.ModelDocumentation;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.graphiti.features.context.impl.AddConnectionContext;
import org.eclipse.graphiti.features.context.impl.AddContext;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;
import org.eclipse.graphiti.ui.editor.DiagramEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

/**
 * Editor of GAML diagrams: an editable ".gadl" diagram, or a read-only live diagram that follows a
 * GAML editor through a {@link LiveDiagramSession}.
 */
public class GamaDiagramEditor extends DiagramEditor {

	private LiveDiagramSession session;
	private Composite bar;
	private Label status;
	private String statusText = "";
	private GamlEditorState statusState;

	@Override
	protected DiagramBehavior createDiagramBehavior() {
		return new GamaDiagramBehavior(this);
	}

	public boolean isLive() {
		return getEditorInput() instanceof LiveDiagramInput;
	}

	@Override
	public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
		// The metamodel registers itself on first use, and a ".gadl" file needs it to load.
		GamaPackage.eINSTANCE.getName();
		super.init(site, input);
		if (input instanceof LiveDiagramInput live) session = new LiveDiagramSession(this, live.getSource());
	}

	@Override
	public void createPartControl(final Composite parent) {
		var area = parent;
		if (isLive()) {
			area = new Composite(parent, SWT.NONE);
			area.setLayout(new GridLayout(1, false));
			bar = new Composite(area, SWT.NONE);
			bar.setLayout(new RowLayout());
			bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			status = new Label(bar, SWT.NONE);
		}
		// The diagram canvas sits in a flyout palette, as in Graphiti's editor.
		final var palette = getDiagramBehavior().getPaletteBehavior();
		final var flyout = new GamaPaletteComposite(area, getSite().getPage(), palette.createPaletteViewerProvider(),
				palette.getPalettePreferences());
		flyout.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		super.createPartControl(flyout);
		flyout.setGraphicalControl(getGraphicalViewer().getControl());
		if (isLive()) showLiveStatus(statusText, statusState);
	}

	/** Shows the live status, with one launch button per experiment of the applied model. */
	void showLiveStatus(final String text, final GamlEditorState state) {
		statusText = text;
		statusState = state;
		if (status == null || status.isDisposed()) return;
		status.setText(text);
		for (final var child : bar.getChildren()) if (child != status) child.dispose();
		if (state != null) for (final String experiment : state.experiments()) {
			final var launch = new Button(bar, SWT.PUSH);
			launch.setText("Run " + experiment);
			launch.addListener(SWT.Selection, event -> session.launch(experiment));
		}
		bar.getParent().layout(true, true);
	}

	String liveStatus() {
		return statusText;
	}

	/**
	 * Draws a rebuilt model in place of the current one, keeping the boxes, colours, bend points
	 * and selection of the objects that kept their source key.
	 */
	void applyLiveModel(final EGamaModel model, final ModelDocumentation documentation) {
		final var diagram = getDiagram();
		final var behavior = (GamaDiagramBehavior) getDiagramBehavior();
		final var saved = new LiveDiagramLayout(diagram, behavior.getSelectedPictogramElements());
		final var domain = getEditingDomain();
		final PictogramElement[][] selection = { null };
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				saved.restoreColors(model);
				diagram.getConnections().clear();
				diagram.getChildren().clear();
				diagram.eResource().getContents().removeIf(EGamaModel.class::isInstance);
				diagram.eResource().getContents().add(model);
				// The diagram takes the model's name, which the generated GAML declares.
				model.getObjects().stream().filter(EWorldAgent.class::isInstance).findFirst()
						.ifPresent(world -> diagram.setName(world.getName()));
				draw(diagram, model);
				LayoutDiagramFeature.execute(diagram);
				selection[0] = saved.restore(diagram);
			}
		});
		// Rebuilds follow the source: they are not steps the user can undo here.
		domain.getCommandStack().flush();
		behavior.bufferSelection(selection[0]);
		behavior.refresh();
		behavior.updateConnectionLayers();
		if (status != null && !status.isDisposed())
			status.setToolTipText(documentation == null ? null : documentation.text());
	}

	/** Adds a box per object and a connection per link whose ends both have a box. */
	private void draw(final Diagram diagram, final EGamaModel model) {
		final var features = getDiagramTypeProvider().getFeatureProvider();
		final Map<EGamaObject, AnchorContainer> boxes = new HashMap<>();
		for (final EGamaObject object : model.getObjects()) {
			if (object instanceof ELayer || object instanceof EChartLayer) continue;
			final var add = new AddContext();
			add.setNewObject(object);
			add.setTargetContainer(diagram);
			if (features.addIfPossible(add) instanceof AnchorContainer box) boxes.put(object, box);
		}
		for (final var link : model.getLinks()) {
			final var source = boxes.get(link.getSource());
			final var target = boxes.get(link.getTarget());
			if (source == null || target == null) continue;
			final var add = new AddConnectionContext(Graphiti.getPeService().getChopboxAnchor(source),
					Graphiti.getPeService().getChopboxAnchor(target));
			add.setNewObject(link);
			features.addIfPossible(add);
		}
	}

	@Override
	public void doSave(final IProgressMonitor monitor) {
		// A live diagram has nothing of its own to save: its source editor saves.
		if (session != null) session.saveSource(monitor);
		else super.doSave(monitor);
	}

	public Diagram getDiagram() {
		return getDiagramTypeProvider().getDiagram();
	}

	/** Puts a newly created object in the diagram's resource if needed and selects its shapes. */
	public void addEObject(final EObject object) {
		if (object.eResource() == null) getDiagram().eResource().getContents().add(object);
		((GamaDiagramBehavior) getDiagramBehavior()).bufferSelection(Graphiti.getLinkService()
				.getPictogramElements(getDiagram(), object).toArray(PictogramElement[]::new));
	}

	Point viewLocation() {
		return ((FigureCanvas) getGraphicalViewer().getControl()).getViewport().getViewLocation();
	}

	void panCanvas(final int x, final int y) {
		((FigureCanvas) getGraphicalViewer().getControl()).scrollTo(x, y);
	}

	@Override
	public void dispose() {
		if (session != null) session.close();
		super.dispose();
	}
}
