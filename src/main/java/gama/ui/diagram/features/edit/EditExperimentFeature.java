/*
 * Edits one selected EExperiment through a wizard. execute snapshots the experiment into a draft,
 * keeps the generated model source as a baseline and reads the world agent from the species on the
 * experiment's link. The wizard receives a validator, the diagram's type names, and suppliers for
 * variable names, body context and candidate parent names. On OK with a changed draft it repeats
 * the snapshot and source generation to refuse stale edits. It then applies the draft in one
 * undoable command that also updates the parent connections, refreshes the pictogram and
 * revalidates the model.
 */
package gama.ui.diagram.features.edit;

import gama.ui.diagram.editor.MyGamaToolBehaviorProvider;
import gama.ui.diagram.features.ExampleUtil;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.metamodel.EExperiment;
import gama.ui.diagram.metamodel.EWorldAgent;
import gama.ui.diagram.swt.editFrame.ActionWizardAdapter;
import gama.ui.diagram.swt.editFrame.EditFrame;
import gama.ui.diagram.swt.editFrame.ExperimentWizardAdapter;
import gama.ui.diagram.swt.editFrame.SpeciesWizardAdapter;

import gaml.compiler.ui.wizards.experiment.ExperimentDraft;
import gaml.compiler.ui.wizards.experiment.ExperimentWizard;

import java.util.List;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.editor.DiagramEditor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

/**
 * Edits an existing {@link EExperiment}. Opens the {@link ExperimentWizard} in edit
 * mode pre-loaded with the current draft, applies the result via
 * {@link ExperimentWizardAdapter#apply}.
 */
public class EditExperimentFeature extends EditFeature {

	public EditExperimentFeature(final IFeatureProvider fp, final EditFrame ef, final MyGamaToolBehaviorProvider tbp) {
		super(fp, ef, tbp);
	}

	@Override
	public String getDescription() {
		return "Edit an experiment";
	}

	@Override
	public boolean canExecute(final ICustomContext context) {
		final PictogramElement[] pes = context.getPictogramElements();
		// Accepts exactly one selected element whose business object is an EExperiment; a null,
		// empty or multiple selection gives false.
		if (pes != null && pes.length == 1) {
			final Object bo = getBusinessObjectForPictogramElement(pes[0]);
			if (bo instanceof EExperiment) return true;
		}
		return false;
	}

	@Override
	public void execute(final ICustomContext context) {
		// Reset first so every early return reports that nothing changed.
		hasDoneChanges = false;
		if (!canExecute(context)) return;

		final PictogramElement pe = context.getPictogramElements()[0];
		final EExperiment target = (EExperiment) getBusinessObjectForPictogramElement(pe);
		final Diagram diagram = getDiagram();
		final DiagramEditor editor = ExampleUtil.getDiagramEditor(getFeatureProvider());

		// Snapshot and source are taken before the wizard opens and serve as the baseline for the
		// stale-edit check.
		final ExperimentDraft initial = ExperimentWizardAdapter.snapshot(target);
		final String originalSource = ModelGenerator.generateModel(getFeatureProvider(), diagram, null);
		// The species on the experiment link is cast to EWorldAgent; any other species type there
		// throws ClassCastException before the wizard opens.
		final EWorldAgent world = (EWorldAgent) target.getExperimentLink().getSpecies();
		// Type names are computed once here, while variable names, body context and parent names
		// are lambdas evaluated whenever the wizard asks for them.
		final ExperimentWizard wiz = new ExperimentWizard(editor.getSite().getShell(), initial,
				d -> ExperimentWizardAdapter.validate(getFeatureProvider(), diagram, target, null, d),
				ActionWizardAdapter.typeNames(diagram),
				() -> ExperimentWizardAdapter.variableNames(target, world),
				d -> ExperimentWizardAdapter.bodyContext(getFeatureProvider(), diagram, target, null, d),
				() -> ExperimentWizardAdapter.parentNames(diagram, target));
		wiz.setCreationMode(false);

		// A return other than OK from open() means cancel; an unchanged draft records no command.
		if (wiz.open() != Window.OK || initial.equals(wiz.getResult())) return;
		// Reject the edit if the experiment or the model changed while the wizard was open.
		if (target.eResource() != diagram.eResource()
				|| !initial.equals(ExperimentWizardAdapter.snapshot(target))
				|| !originalSource.equals(ModelGenerator.generateModel(getFeatureProvider(), diagram, null))) {
			// Nothing has been applied; the user has to reopen the wizard on the current state.
			MessageDialog.openError(editor.getSite().getShell(),
					"Experiment context changed",
					"The experiment or model changed while the wizard was open. Reopen it before applying edits.");
			return;
		}

		// Null when the experiment is not held in a transactional editing domain, so there is no
		// command stack to record on.
		final TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(target);
		if (editingDomain == null) {
			MessageDialog.openError(editor.getSite().getShell(), "Cannot edit experiment",
					"The experiment is not attached to an editable diagram.");
			return;
		}
		editingDomain.getCommandStack()
				.execute(new RecordingCommand(editingDomain, "Edit experiment") {
					@Override
					protected void doExecute() {
						// Queried before apply so the list reflects the parent as it was before
						// the edit, which syncParentConnection then compares with the updated
						// experiment.
						final List<Connection> prevParentConnections =
								SpeciesWizardAdapter.parentConnections(diagram, target);
						ExperimentWizardAdapter.apply(target, wiz.getResult());
						SpeciesWizardAdapter.syncParentConnection(getFeatureProvider(), diagram, target, prevParentConnections);
						// The pictogram is refreshed only after the parent connections are synced,
						// and validation runs last on the fully updated diagram.
						updatePictogramElement(pe);
						layoutPictogramElement(pe);
						ModelGenerator.modelValidation(getFeatureProvider(), diagram);
					}
				});
		// Set only once the command has been submitted.
		hasDoneChanges = true;
	}
}
