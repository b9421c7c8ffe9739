/*
 * Lets the user change one existing behavior element of the diagram through a wizard, where the
 * kind field, fixed by each subclass, decides which elements qualify and how they are labelled.
 * canExecute accepts a single selected pictogram whose business object is an EGamaObject that the
 * kind matches. execute snapshots the target into a draft, generates the model source as a
 * baseline and opens the wizard in edit mode. After OK it compares the snapshot and the
 * regenerated source with that baseline, then applies the draft in one undoable RecordingCommand
 * that also refreshes the pictogram, restyles links for lifecycle kinds and revalidates the model.
 */
package gama.ui.diagram.features.edit;

import gama.ui.diagram.editor.MyGamaToolBehaviorProvider;
import gama.ui.diagram.features.ExampleUtil;
import gama.ui.diagram.features.add.RelationStyle;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.metamodel.EGamaLink;
import gama.ui.diagram.metamodel.EGamaObject;
import gama.ui.diagram.swt.editFrame.BehaviorWizardAdapter;
import gama.ui.diagram.swt.editFrame.DiagramBehavior;
import gama.ui.diagram.swt.editFrame.EditFrame;

import gaml.compiler.ui.wizards.behavior.BehaviorDraft;
import gaml.compiler.ui.wizards.behavior.BehaviorWizard;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.ui.editor.DiagramEditor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

/**
 * Edits a behavior element of the kind given by {@link DiagramBehavior}. Opens the {@link BehaviorWizard} in edit
 * mode pre-loaded with the current draft; on OK changes are applied via {@link BehaviorWizardAdapter}.
 */
public class EditBehaviorFeature extends EditFeature {

	/**
	 * Drives the accepted objects, the description and command label (via keyword), the kinds
	 * offered by the wizard and whether linked connections are restyled after an edit.
	 */
	private final DiagramBehavior kind;

	/**
	 * Subclasses fix the kind here; for example EditReflexFeature passes DiagramBehavior.REFLEX.
	 */
	protected EditBehaviorFeature(final IFeatureProvider fp, final EditFrame ef, final MyGamaToolBehaviorProvider tbp,
			final DiagramBehavior kind) {
		super(fp, ef, tbp);
		this.kind = kind;
	}

	@Override
	public String getDescription() { return "Edit a " + kind.keyword(); }

	@Override
	public boolean canExecute(final ICustomContext context) {
		final PictogramElement[] pes = context.getPictogramElements();
		if (pes == null || pes.length != 1) return false; // single-selection
		final Object bo = getBusinessObjectForPictogramElement(pes[0]);
		// A null business object fails the instanceof test, so the result is false without calling
		// kind.matches.
		return bo instanceof EGamaObject object && kind.matches(object);
	}

	@Override
	public void execute(final ICustomContext context) {
		hasDoneChanges = false;
		// Repeating the check means a context with zero, several or non-matching elements returns
		// before any dialog opens, leaving hasDoneChanges false.
		if (!canExecute(context)) return;

		final PictogramElement pe = context.getPictogramElements()[0];
		final EGamaObject target = (EGamaObject) getBusinessObjectForPictogramElement(pe);
		final DiagramEditor editor = ExampleUtil.getDiagramEditor(getFeatureProvider());
		final Diagram diagram = getDiagram();

		// Both values are taken before the wizard opens and serve as the baseline for the
		// stale-edit check after it closes.
		final BehaviorDraft initial = BehaviorWizardAdapter.snapshot(target);
		final String originalSource = ModelGenerator.generateModel(getFeatureProvider(), diagram, null);
		// Only the kinds returned by selectableKinds(kind) are offered; the validation and
		// body-context callbacks run against the live diagram and target while the wizard is open.
		final BehaviorWizard wiz =
				new BehaviorWizard(editor.getSite().getShell(), initial,
						BehaviorWizardAdapter.selectableKinds(kind),
						d -> BehaviorWizardAdapter.validate(getFeatureProvider(), diagram, target, null, d),
						d -> BehaviorWizardAdapter.bodyContext(getFeatureProvider(), diagram, target, null, d));
		wiz.setCreationMode(false);

		// A return other than OK from open() means cancel; an unchanged draft skips the command
		// entirely.
		if (wiz.open() != Window.OK || initial.equals(wiz.getResult())) return;
		// Reject the edit if the behavior or the model changed while the wizard was open.
		if (target.eResource() != diagram.eResource()
				|| !initial.equals(BehaviorWizardAdapter.snapshot(target))
				|| !originalSource.equals(ModelGenerator.generateModel(getFeatureProvider(), diagram, null))) {
			// Nothing has been applied at this point, so the diagram stays exactly as it was.
			MessageDialog.openError(editor.getSite().getShell(), "Behavior context changed",
					"The behavior or its model changed while the wizard was open. Reopen it before applying edits.");
			return;
		}

		// Null when the target does not belong to a transactional editing domain, in which case
		// the edit is refused.
		final TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(target);
		if (editingDomain == null) {
			MessageDialog.openError(editor.getSite().getShell(), "Cannot edit behavior",
					"The behavior is not attached to an editable diagram.");
			return;
		}
		// Apply the draft mutations through the EMF editing domain so the edit
		// lands on the command stack and is undoable.
		editingDomain.getCommandStack()
				.execute(new RecordingCommand(editingDomain, "Edit " + kind.keyword()) {
					@Override
					protected void doExecute() {
						// Every change made inside doExecute is recorded, so one undo reverts the
						// draft, the pictogram refresh and the restyling together.
						BehaviorWizardAdapter.apply(target, wiz.getResult());
						updatePictogramElement(pe);
						layoutPictogramElement(pe);
						// Only lifecycle kinds touch their links; a link can map to several
						// pictogram elements, and only those that are Connection instances get
						// RelationStyle applied.
						if (kind.lifecycle()) {
							for (final EGamaLink l : kind.links(target)) {
								for (final PictogramElement lp : Graphiti
										.getLinkService().getPictogramElements(diagram, l)) {
									if (lp instanceof Connection c) {
										RelationStyle.apply(diagram, c);
									}
								}
							}
						}
						// Validation runs last so it sees the model and pictograms after all of
						// the above changes.
						ModelGenerator.modelValidation(getFeatureProvider(), diagram);
					}
				});
		// Reached only after the command was submitted; cancel, an unchanged draft, a stale
		// context or a missing domain all return earlier with false.
		hasDoneChanges = true;
	}

}
