/*
 * Creates an experiment by dragging a link out of the world species. In interactive mode it
 * snapshots the generated model, runs the experiment wizard, and aborts if the model changed while
 * the wizard was open. Otherwise it builds the experiment, attaches it to the world, applies the
 * draft, draws its shape centred on the drop point plus the link, syncs its parent connection,
 * registers it with the editor and revalidates. Subclasses choose only the experiment type string
 * and the palette image. The changed flag tells the framework whether the last call modified
 * anything.
 */
package gama.ui.diagram.features.create;

import gama.ui.diagram.editor.GamaDiagramEditor;
import gama.ui.diagram.features.ExampleUtil;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.metamodel.EWorldAgent;
import gama.ui.diagram.metamodel.GamaFactory;
import gama.ui.diagram.swt.editFrame.ActionWizardAdapter;
import gama.ui.diagram.swt.editFrame.ExperimentWizardAdapter;
import gama.ui.diagram.swt.editFrame.SpeciesWizardAdapter;

import gaml.compiler.ui.wizards.experiment.ExperimentDraft;
import gaml.compiler.ui.wizards.experiment.ExperimentWizard;

import java.util.List;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateConnectionContext;
import org.eclipse.graphiti.features.context.impl.AddConnectionContext;
import org.eclipse.graphiti.features.context.impl.AddContext;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

public abstract class CreateExperimentLinkFeature extends AbstractCreateSpeciesComponentLinkFeature {

	/**
	 * Experiment type handed to ExperimentDraft.empty and used to build the palette label.
	 */
	private final String type;
	private final String image;
	private boolean changed;

	/**
	 * "gui" gives the label "Add experiment...", and any other type is named in it, e.g. "batch"
	 * gives "Add batch experiment...".
	 */
	protected CreateExperimentLinkFeature(final IFeatureProvider fp, final String type, final String image) {
		super(fp, "gui".equals(type) ? "Add experiment..." : "Add " + type + " experiment...",
				"Create a new experiment");
		this.type = type;
		this.image = image;
	}

	@Override
	public String getCreateImageId() { return image; }

	@Override
	public boolean hasDoneChanges() { return changed; }

	/**
	 * Only the world species can own experiments, so any other source anchor is refused.
	 */
	@Override
	public boolean canCreate(final ICreateConnectionContext context) {
		return getESpecies(context.getSourceAnchor()) instanceof EWorldAgent;
	}

	@Override
	public boolean canStartConnection(final ICreateConnectionContext context) {
		return canCreate(context);
	}

	/**
	 * Palette entry point; always opens the wizard.
	 */
	@Override
	public Connection create(final ICreateConnectionContext context) { return create(context, true); }

	/**
	 * When ask is false the wizard and the stale-model check are skipped, and the experiment is
	 * built from the empty draft of this type. Returns null when refused, cancelled or when the
	 * model changed, and throws if drawing fails after the model objects exist.
	 */
	public Connection create(final ICreateConnectionContext context, final boolean ask) {
		changed = false;
		if (!canCreate(context)) return null;
		var world = (EWorldAgent) getESpecies(context.getSourceAnchor());
		var diagram = getDiagram();
		var editor = ExampleUtil.getDiagramEditor(getFeatureProvider());
		var originalSource = ModelGenerator.generateModel(getFeatureProvider(), diagram, null);
		var draft = ExperimentDraft.empty(type);
		if (ask) {
			// Type names are computed once here, while variable names and parent names are
			// suppliers evaluated when the wizard asks. Validation and body context run against
			// the world species.
			var wizard = new ExperimentWizard(editor.getSite().getShell(), draft,
					value -> ExperimentWizardAdapter.validate(getFeatureProvider(), diagram, null, world, value),
					ActionWizardAdapter.typeNames(diagram),
					() -> ExperimentWizardAdapter.variableNames(null, world),
					value -> ExperimentWizardAdapter.bodyContext(getFeatureProvider(), diagram, null, world, value),
					() -> ExperimentWizardAdapter.parentNames(diagram, null));
			wizard.setCreationMode(true);
			if (wizard.open() != Window.OK) return null;
			draft = wizard.getResult();
			// Aborts if the world species left the diagram's resource or the regenerated model
			// text no longer matches the snapshot taken before the wizard opened.
			if (world.eResource() != diagram.eResource()
					|| !originalSource.equals(ModelGenerator.generateModel(getFeatureProvider(), diagram, null))) {
				MessageDialog.openError(editor.getSite().getShell(), "Experiment context changed",
						"The model changed while the wizard was open. Reopen it before creating the experiment.");
				return null;
			}
		}
		// The object is created with createEGUIExperiment for every type; the chosen type only
		// reaches the draft.
		var target = GamaFactory.eINSTANCE.createEGUIExperiment();
		var relation = ExperimentWizardAdapter.attach(world, target);
		ExperimentWizardAdapter.apply(target, draft);
		var create = new CreateContext();
		create.setTargetContainer(diagram);
		create.setLocation(context.getTargetLocation().getX(), context.getTargetLocation().getY());
		var shape = getFeatureProvider().addIfPossible(new AddContext(create, target));
		if (shape == null) throw new IllegalStateException("Could not draw the experiment.");
		// Centres the box on the drop point: a drop at (400,120) with a 160×80 box puts the
		// top-left at (320,80).
		var box = shape.getGraphicsAlgorithm();
		Graphiti.getGaService().setLocation(box, context.getTargetLocation().getX() - box.getWidth() / 2,
				context.getTargetLocation().getY() - box.getHeight() / 2);
		var add = new AddConnectionContext(context.getSourceAnchor(), getAnchor(shape));
		add.setNewObject(relation);
		var connection = (Connection) getFeatureProvider().addIfPossible(add);
		if (connection == null) throw new IllegalStateException("Could not draw the experiment link.");
		// Runs only once both the experiment's shape and its world link exist on the diagram, and
		// is passed an empty list.
		SpeciesWizardAdapter.syncParentConnection(getFeatureProvider(), diagram, target, List.of());
		((GamaDiagramEditor) editor).addEObject(target);
		ModelGenerator.modelValidation(getFeatureProvider(), diagram);
		changed = true;
		return connection;
	}

}
