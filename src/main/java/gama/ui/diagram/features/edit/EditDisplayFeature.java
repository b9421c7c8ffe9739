/*
 * Edits one selected EDisplay, its settings and layers, through a wizard. execute snapshots the
 * display into a draft, keeps the generated model source as a baseline and opens the wizard with
 * callbacks for validation, two species-name lists, context and per-species aspect names. On OK
 * with a changed draft it repeats the snapshot and source generation to refuse edits made stale
 * while the wizard was open. The accepted draft is applied, the pictogram refreshed and laid out,
 * and the model revalidated inside one undoable recording command, after which hasDoneChanges is
 * set.
 */
package gama.ui.diagram.features.edit;

import gama.ui.diagram.editor.MyGamaToolBehaviorProvider;
import gama.ui.diagram.features.ExampleUtil;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.metamodel.EDisplay;
import gama.ui.diagram.swt.editFrame.DisplayWizardAdapter;
import gama.ui.diagram.swt.editFrame.EditFrame;

import gaml.compiler.ui.wizards.display.DisplayDraft;
import gaml.compiler.ui.wizards.display.DisplayWizard;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.editor.DiagramEditor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

/**
 * Edits an existing {@link EDisplay} in its diagram. Opens the
 * {@link DisplayWizard} in edit mode pre-loaded with the current draft. On OK,
 * changes are applied via {@link DisplayWizardAdapter#apply}.
 */
public class EditDisplayFeature extends EditFeature {

	public EditDisplayFeature(final IFeatureProvider fp, final EditFrame ef, final MyGamaToolBehaviorProvider tbp) {
		super(fp, ef, tbp);
	}

	@Override
	public String getDescription() {
		return "Edit display settings and layers";
	}

	@Override
	public boolean canExecute(final ICustomContext context) {
		// Accepts exactly one selected element whose business object is an EDisplay; a null array,
		// an empty selection or several elements give false.
		final PictogramElement[] pes = context.getPictogramElements();
		if (pes != null && pes.length == 1) {
			final Object bo = getBusinessObjectForPictogramElement(pes[0]);
			if (bo instanceof EDisplay) return true;
		}
		return false;
	}

	@Override
	public void execute(final ICustomContext context) {
		// Reset first so every early return below reports that nothing changed.
		hasDoneChanges = false;
		if (!canExecute(context)) return;

		final PictogramElement pe = context.getPictogramElements()[0];
		final EDisplay target = (EDisplay) getBusinessObjectForPictogramElement(pe);
		final DiagramEditor editor = ExampleUtil.getDiagramEditor(getFeatureProvider());
		final Diagram diagram = getDiagram();

		final DisplayDraft initial;
		// snapshot can reject a display with IllegalArgumentException; its message is shown and
		// the feature stops before generating source or opening the wizard.
		try {
			initial = DisplayWizardAdapter.snapshot(target);
		} catch (final IllegalArgumentException ex) {
			MessageDialog.openError(editor.getSite().getShell(),
					"Cannot edit display", ex.getMessage());
			return;
		}
		// Baseline source compared after the wizard closes to detect model changes made meanwhile.
		final String originalSource = ModelGenerator.generateModel(getFeatureProvider(), diagram, null);
		// The species and aspect names are passed as lambdas, so they are computed when the wizard
		// calls them rather than here; the two species lists differ only in the boolean passed to
		// speciesNames.
		final DisplayWizard wiz = new DisplayWizard(
				editor.getSite().getShell(),
				initial,
				d -> DisplayWizardAdapter.validate(getFeatureProvider(), diagram, target, null, d),
				() -> DisplayWizardAdapter.speciesNames(diagram, false),
				() -> DisplayWizardAdapter.speciesNames(diagram, true),
				d -> DisplayWizardAdapter.context(getFeatureProvider(), diagram, target, null, d),
				sp -> DisplayWizardAdapter.aspectNames(diagram, sp));
		wiz.setCreationMode(false);

		// A return other than OK from open() means cancel; an unchanged draft records no command.
		if (wiz.open() != Window.OK || initial.equals(wiz.getResult())) return;
		// Reject the edit if the display or the model changed while the wizard was open.
		if (target.eResource() != diagram.eResource()
				|| !initial.equals(DisplayWizardAdapter.snapshot(target))
				|| !originalSource.equals(ModelGenerator.generateModel(getFeatureProvider(), diagram, null))) {
			// The draft is dropped; the user has to reopen the wizard on the current state.
			MessageDialog.openError(editor.getSite().getShell(), "Display context changed",
					"The display or its model changed while the wizard was open. Reopen it before applying edits.");
			return;
		}

		// Null when the display is not held in a transactional editing domain, so there is no
		// command stack to record on.
		final TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(target);
		if (editingDomain == null) {
			MessageDialog.openError(editor.getSite().getShell(), "Cannot edit display",
					"The display is not attached to an editable diagram.");
			return;
		}
		// Apply the draft mutations through the EMF editing domain so the edit
		// lands on the command stack and is undoable.
		editingDomain.getCommandStack()
				.execute(new RecordingCommand(editingDomain, "Edit display") {
					@Override
					protected void doExecute() {
						// Applying inside doExecute keeps the display change, pictogram refresh
						// and validation in one undo step.
						DisplayWizardAdapter.apply(target, wiz.getResult());
						updatePictogramElement(pe);
						layoutPictogramElement(pe);
						ModelGenerator.modelValidation(getFeatureProvider(), diagram);
					}
				});
		// Set only once the command has been submitted.
		hasDoneChanges = true;
	}
}
