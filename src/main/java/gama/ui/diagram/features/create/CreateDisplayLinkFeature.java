/*
 * Adds a display to a GUI experiment by dragging a link out of it. The display wizard can be
 * skipped, in which case an empty draft is used. Otherwise the model text is snapshotted, the
 * wizard is run, and creation is aborted if the model changed while it was open. The new display
 * is then attached, filled from the draft, drawn centred on the drop point with its link,
 * registered with the editor, and the model is revalidated. The changed flag reports to the
 * framework whether the last call modified anything.
 */
package gama.ui.diagram.features.create;

import gama.ui.diagram.editor.GamaDiagramEditor;
import gama.ui.diagram.features.ExampleUtil;
import gama.ui.diagram.features.modelgeneration.ExperimentKind;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.metamodel.EExperiment;
import gama.ui.diagram.metamodel.GamaFactory;
import gama.ui.diagram.swt.editFrame.DisplayWizardAdapter;

import gaml.compiler.ui.wizards.display.DisplayDraft;
import gaml.compiler.ui.wizards.display.DisplayWizard;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateConnectionContext;
import org.eclipse.graphiti.features.context.impl.AddConnectionContext;
import org.eclipse.graphiti.features.context.impl.AddContext;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

public class CreateDisplayLinkFeature extends AbstractCreateSpeciesComponentLinkFeature {

	/**
	 * Cleared at the start of each create call and set only at the very end, so early returns and
	 * exceptions leave it false.
	 */
	private boolean changed;

	public CreateDisplayLinkFeature(final IFeatureProvider fp) {
		super(fp, "Add display...", "Create display settings and layers");
	}

	@Override
	public String getCreateImageId() { return "gama.ui.diagram.displaylink"; }

	@Override
	public boolean hasDoneChanges() { return changed; }

	/**
	 * Only an experiment whose ExperimentKind is "gui" can own a display; any other source,
	 * including non-experiments, is refused.
	 */
	@Override
	public boolean canCreate(final ICreateConnectionContext context) {
		if (getESpecies(context.getSourceAnchor()) instanceof EExperiment experiment) {
			return "gui".equals(ExperimentKind.of(experiment));
		}
		return false;
	}

	@Override
	public boolean canStartConnection(final ICreateConnectionContext context) {
		return canCreate(context);
	}

	/**
	 * Interactive entry point used by the palette; always asks through the wizard.
	 */
	@Override
	public Connection create(final ICreateConnectionContext context) { return create(context, true); }

	/**
	 * With ask false no dialog is shown and no stale-model check is made, because nothing is
	 * waited on; the display is built from DisplayDraft.empty(). Returns null when refused,
	 * cancelled or when the model changed, and throws if drawing fails.
	 */
	public Connection create(final ICreateConnectionContext context, final boolean ask) {
		changed = false;
		if (!canCreate(context)) return null;
		var experiment = (EExperiment) getESpecies(context.getSourceAnchor());
		var diagram = getDiagram();
		var editor = ExampleUtil.getDiagramEditor(getFeatureProvider());
		// Snapshot compared after the wizard closes; it is taken even when ask is false but then
		// goes unused.
		var originalSource = ModelGenerator.generateModel(getFeatureProvider(), diagram, null);
		var draft = DisplayDraft.empty();
		if (ask) {
			// Validation and layer context are computed against the source experiment. Species
			// names are fetched twice, with the boolean set to false and to true, and aspect names
			// are looked up per selected species, all lazily, while the wizard runs.
			var wizard = new DisplayWizard(editor.getSite().getShell(), draft,
					value -> DisplayWizardAdapter.validate(getFeatureProvider(), diagram, null, experiment, value),
					() -> DisplayWizardAdapter.speciesNames(diagram, false),
					() -> DisplayWizardAdapter.speciesNames(diagram, true),
					value -> DisplayWizardAdapter.context(getFeatureProvider(), diagram, null, experiment, value),
					species -> DisplayWizardAdapter.aspectNames(diagram, species));
			wizard.setCreationMode(true);
			if (wizard.open() != Window.OK) return null;
			draft = wizard.getResult();
			// Rejects the result if the experiment left the diagram's resource or the regenerated
			// model text differs, so the draft is not applied to a context it was not validated
			// against.
			if (experiment.eResource() != diagram.eResource()
					|| !originalSource.equals(ModelGenerator.generateModel(getFeatureProvider(), diagram, null))) {
				MessageDialog.openError(editor.getSite().getShell(), "Display context changed",
						"The model changed while the wizard was open. Reopen it before creating the display.");
				return null;
			}
		}
		var target = GamaFactory.eINSTANCE.createEDisplay();
		// The display is attached to the experiment before the draft is applied, and the returned
		// relation becomes the link's business object below.
		var relation = DisplayWizardAdapter.attach(experiment, target);
		DisplayWizardAdapter.apply(target, draft);
		var create = new CreateContext();
		create.setTargetContainer(diagram);
		create.setLocation(context.getTargetLocation().getX(), context.getTargetLocation().getY());
		var shape = getFeatureProvider().addIfPossible(new AddContext(create, target));
		if (shape == null) throw new IllegalStateException("Could not draw the display.");
		// Re-centres the box on the drop point: a drop at (300,200) with a 100×40 box puts the
		// top-left at (250,180).
		var box = shape.getGraphicsAlgorithm();
		Graphiti.getGaService().setLocation(box, context.getTargetLocation().getX() - box.getWidth() / 2,
				context.getTargetLocation().getY() - box.getHeight() / 2);
		var add = new AddConnectionContext(context.getSourceAnchor(), getAnchor(shape));
		add.setNewObject(relation);
		var connection = (Connection) getFeatureProvider().addIfPossible(add);
		if (connection == null) throw new IllegalStateException("Could not draw the display link.");
		((GamaDiagramEditor) editor).addEObject(target);
		ModelGenerator.modelValidation(getFeatureProvider(), diagram);
		changed = true;
		return connection;
	}
}
