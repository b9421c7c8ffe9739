package gama.ui.diagram.features.edit;

import gama.ui.diagram.editor.MyGamaToolBehaviorProvider;
import gama.ui.diagram.features.ExampleUtil;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.metamodel.EClassSpecies;
import gama.ui.diagram.metamodel.EExperiment;
import gama.ui.diagram.metamodel.ESpecies;
import gama.ui.diagram.metamodel.EWorldAgent;
import gama.ui.diagram.swt.editFrame.EditFrame;
import gama.ui.diagram.swt.editFrame.SpeciesWizardAdapter;

import gaml.compiler.ui.wizards.species.SpeciesDraft;
import gaml.compiler.ui.wizards.species.SpeciesWizard;

import java.util.List;
import java.util.function.Supplier;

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
 * Edits a species, grid or class, or the world (whose draft name is the model's name), through the
 * {@link SpeciesWizard} in edit mode; the result is applied via {@link SpeciesWizardAdapter}.
 */
public class EditSpeciesFeature extends EditFeature {

	public EditSpeciesFeature(final IFeatureProvider fp, final EditFrame ef, final MyGamaToolBehaviorProvider tbp) {
		super(fp, ef, tbp);
	}

	@Override
	public String getDescription() {
		return "Edit a species, a class or the model";
	}

	/**
	 * Accepts exactly one selected element backed by a species; experiments have their own edit
	 * feature.
	 */
	@Override
	public boolean canExecute(final ICustomContext context) {
		final PictogramElement[] pes = context.getPictogramElements();
		if (pes != null && pes.length == 1) {
			final Object bo = getBusinessObjectForPictogramElement(pes[0]);
			return bo instanceof ESpecies && !(bo instanceof EExperiment);
		}
		return false;
	}

	@Override
	public void execute(final ICustomContext context) {
		// Reset first so every early exit reports no changes.
		hasDoneChanges = false;
		if (!canExecute(context)) return;

		final PictogramElement pe = context.getPictogramElements()[0];
		final ESpecies target = (ESpecies) getBusinessObjectForPictogramElement(pe);
		final Diagram diagram = getDiagram();
		final DiagramEditor editor = ExampleUtil.getDiagramEditor(getFeatureProvider());
		// The world is edited as the model: its draft carries the diagram's name.
		final Supplier<SpeciesDraft> snapshot = target instanceof final EWorldAgent world
				? () -> SpeciesWizardAdapter.modelSnapshot(diagram, world)
				: () -> SpeciesWizardAdapter.snapshot(target);

		// The snapshot and the generated source are compared after the wizard closes to reject
		// edits made against a stale state.
		final SpeciesDraft initial = snapshot.get();
		final String originalSource = ModelGenerator.generateModel(getFeatureProvider(), diagram, null);
		final SpeciesWizard wiz = new SpeciesWizard(editor.getSite().getShell(), initial,
				d -> SpeciesWizardAdapter.validate(getFeatureProvider(), diagram, target, null, d),
				SpeciesWizardAdapter.wizardContext(target), target instanceof EClassSpecies);
		wiz.setCreationMode(false);

		// A return other than OK from open() means cancel; an unchanged draft records no command.
		if (wiz.open() != Window.OK || initial.equals(wiz.getResult())) return;
		// Reject the edit if the species or the model changed while the wizard was open.
		if (target.eResource() != diagram.eResource()
				|| !initial.equals(snapshot.get())
				|| !originalSource.equals(ModelGenerator.generateModel(getFeatureProvider(), diagram, null))) {
			MessageDialog.openError(editor.getSite().getShell(), "Species context changed",
					"The species or model changed while the wizard was open. Reopen it before applying edits.");
			return;
		}

		final TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(target);
		if (editingDomain == null) {
			MessageDialog.openError(editor.getSite().getShell(), "Cannot edit species",
					"The species is not attached to an editable diagram.");
			return;
		}
		// Runs inside a recording command so the edit, including parent connection changes, is
		// undoable as one step.
		editingDomain.getCommandStack()
				.execute(new RecordingCommand(editingDomain, target instanceof EWorldAgent ? "Edit model" : "Edit species") {
					@Override
					protected void doExecute() {
						// Read before apply: syncParentConnection compares these old connections
						// against the parent set by the new draft.
						final List<Connection> prevParentConnections =
								SpeciesWizardAdapter.parentConnections(diagram, target);
						if (target instanceof final EWorldAgent world) SpeciesWizardAdapter.applyModel(diagram, world, wiz.getResult());
						else SpeciesWizardAdapter.apply(target, wiz.getResult());
						SpeciesWizardAdapter.syncParentConnection(getFeatureProvider(), diagram, target, prevParentConnections);
						// The pictogram refresh follows the connection sync so it reflects the
						// final parent.
						updatePictogramElement(pe);
						layoutPictogramElement(pe);
						ModelGenerator.modelValidation(getFeatureProvider(), diagram);
					}
				});
		// Set only after the command has executed.
		hasDoneChanges = true;
	}
}
