package gama.ui.diagram.features.edit;

import gama.ui.diagram.editor.MyGamaToolBehaviorProvider;
import gama.ui.diagram.features.ExampleUtil;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.metamodel.EAction;
import gama.ui.diagram.swt.editFrame.ActionWizardAdapter;
import gama.ui.diagram.swt.editFrame.EditFrame;

import gaml.compiler.ui.wizards.action.ActionDraft;
import gaml.compiler.ui.wizards.action.ActionWizard;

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
 * Allows editing of an existing {@link EAction}. 
 * Opens the {@link ActionWizard} in edit mode pre-loaded with the current
 * draft. On OK, modifications are applied via {@link ActionWizardAdapter#apply}.
 */
public class EditActionFeature extends EditFeature {
	
	/**
	 * Wires the feature to the shared edit infrastructure; all editing logic is in execute.
	 */
	public EditActionFeature(final IFeatureProvider fp, final EditFrame ef, final MyGamaToolBehaviorProvider tbp) {
		super(fp, ef, tbp);
	}

	@Override
	public String getDescription() {
		return "Edit an action";
	}

	@Override
	public boolean canExecute(final ICustomContext context) {
		final PictogramElement[] pes = context.getPictogramElements();
		if (pes != null && pes.length == 1) {
			final Object bo = getBusinessObjectForPictogramElement(pes[0]);
			if (bo instanceof EAction) return true;
		}
		return false;
	}

	@Override
	public void execute(final ICustomContext context) {
		// Reset first so every early return (cancel, no change, rejected edit) reports that
		// nothing changed.
		hasDoneChanges = false;
		// Rechecked here because execute can be called directly; this guards the index 0 access
		// and the EAction cast below.
		if (!canExecute(context)) return;

		final PictogramElement pe = context.getPictogramElements()[0];
		final EAction target = (EAction) getBusinessObjectForPictogramElement(pe);
		final Diagram diagram = getDiagram();
		final DiagramEditor editor = ExampleUtil.getDiagramEditor(getFeatureProvider());

		// The snapshot and the generated source are taken before the wizard opens and compared
		// again after it closes to detect concurrent changes.
		final ActionDraft initial = ActionWizardAdapter.snapshot(target);
		final String originalSource = ModelGenerator.generateModel(getFeatureProvider(), diagram, null);
		final ActionWizard wiz = new ActionWizard(editor.getSite().getShell(), initial,
				d -> ActionWizardAdapter.validate(getFeatureProvider(), diagram, target, null, d),
				ActionWizardAdapter.typeNames(diagram),
				d -> ActionWizardAdapter.bodyContext(getFeatureProvider(), diagram, target, null, d));
		wiz.setCreationMode(false);

		// A return other than OK from open() means the wizard was cancelled; an unchanged draft also
		// ends here, so no empty command is recorded.
		if (wiz.open() != Window.OK || initial.equals(wiz.getResult())) return;
		// Reject the edit if the action or the model changed while the wizard was open.
		if (target.eResource() != diagram.eResource()
				|| !initial.equals(ActionWizardAdapter.snapshot(target))
				|| !originalSource.equals(ModelGenerator.generateModel(getFeatureProvider(), diagram, null))) {
			MessageDialog.openError(editor.getSite().getShell(), "Action context changed",
					"The action or its model changed while the wizard was open. Reopen it before applying edits.");
			return;
		}

		final TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(target);
		if (editingDomain == null) {
			MessageDialog.openError(editor.getSite().getShell(), "Cannot edit action",
					"The action is not attached to an editable diagram.");
			return;
		}
		// Apply the draft through the editing domain so the edit lands on the
		// command stack and can be undone.
		editingDomain.getCommandStack()
				.execute(new RecordingCommand(editingDomain, "Edit action") {
					@Override
					protected void doExecute() {
						// Apply, refresh, layout and validation all run in one recording command,
						// so a single undo reverts them together.
						ActionWizardAdapter.apply(target, wiz.getResult());
						updatePictogramElement(pe);
						layoutPictogramElement(pe);
						ModelGenerator.modelValidation(getFeatureProvider(), diagram);
					}
				});
		// Set only after the command stack has run the edit.
		hasDoneChanges = true;
	}

}
