/*
 * Creates a behavior by dragging a link out of a species. The behavior wizard opens in creation
 * mode, and afterwards the code checks that the diagram's model did not change meanwhile. It then
 * builds the element, attaches it to the source species, draws its shape centred on the drop point
 * plus the connecting link, registers it with the editor and revalidates the model. Subclasses
 * supply the DiagramBehavior kind and the palette image, and the changed flag tells the framework
 * whether the last create call modified anything.
 */
package gama.ui.diagram.features.create;

import gama.ui.diagram.editor.GamaDiagramEditor;
import gama.ui.diagram.features.ExampleUtil;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.swt.editFrame.BehaviorWizardAdapter;
import gama.ui.diagram.swt.editFrame.DiagramBehavior;

import gaml.compiler.ui.wizards.behavior.BehaviorDraft;
import gaml.compiler.ui.wizards.behavior.BehaviorKind;
import gaml.compiler.ui.wizards.behavior.BehaviorWizard;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateConnectionContext;
import org.eclipse.graphiti.features.context.impl.AddConnectionContext;
import org.eclipse.graphiti.features.context.impl.AddContext;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

public abstract class CreateBehaviorLinkFeature extends AbstractCreateSpeciesComponentLinkFeature {

	private final DiagramBehavior kind;
	private final String imageId;
	/**
	 * Reset at the start of every create call and set true only after all steps succeed, so a
	 * cancelled or rejected attempt reports no changes.
	 */
	private boolean changed;

	protected CreateBehaviorLinkFeature(final IFeatureProvider fp, final DiagramBehavior kind,
			final String imageId) {
		// Lifecycle kinds share one generic description; other kinds name their keyword, so the
		// label "Add " + keyword + "..." is built from the same value.
		super(fp, "Add " + kind.keyword() + "...",
				kind.lifecycle() ? "Create a reflex, init or abort behavior" : "Create " + kind.keyword() + " link");
		this.kind = kind;
		this.imageId = imageId;
	}

	@Override
	public String getCreateImageId() { return imageId; }

	@Override
	public boolean hasDoneChanges() { return changed; }

	/**
	 * Returns null when creation is not allowed, the wizard is cancelled or the model changed
	 * meanwhile. It throws IllegalStateException if drawing fails after the model objects were
	 * already created and attached.
	 */
	@Override
	public Connection create(final ICreateConnectionContext context) {
		changed = false;
		if (!canCreate(context)) return null;
		var source = getESpecies(context.getSourceAnchor());
		var diagram = getDiagram();
		var editor = ExampleUtil.getDiagramEditor(getFeatureProvider());
		// Generated model text is captured before the modal wizard opens and compared afterwards
		// to detect edits made while it was open.
		var originalSource = ModelGenerator.generateModel(getFeatureProvider(), diagram, null);
		// The wizard starts from an empty draft of this feature's kind, and selectableKinds limits
		// which kinds the user may switch to. Validation and body context are both computed
		// against the current diagram and source species.
		var wizard = new BehaviorWizard(editor.getSite().getShell(),
				BehaviorDraft.empty(BehaviorKind.of(kind.keyword())), BehaviorWizardAdapter.selectableKinds(kind),
				draft -> BehaviorWizardAdapter.validate(getFeatureProvider(), diagram, null, source, draft),
				draft -> BehaviorWizardAdapter.bodyContext(getFeatureProvider(), diagram, null, source, draft));
		wizard.setCreationMode(true);
		if (wizard.open() != Window.OK) return null;
		// Aborts if the source species no longer lives in the diagram's resource or the
		// regenerated model text differs from the snapshot, so a draft built for a stale context
		// is never applied.
		if (source.eResource() != diagram.eResource()
				|| !originalSource.equals(ModelGenerator.generateModel(getFeatureProvider(), diagram, null))) {
			MessageDialog.openError(editor.getSite().getShell(), "Behavior context changed",
					"The model changed while the wizard was open. Reopen it before creating the behavior.");
			return null;
		}
		// The user may have picked another kind in the wizard, so the element comes from the
		// result's kind, mapped by enum name, not from this feature's kind; valueOf throws if no
		// constant has that name.
		var selectedKind = DiagramBehavior.valueOf(wizard.getResult().kind().name());
		var target = selectedKind.create();
		BehaviorWizardAdapter.apply(target, wizard.getResult());
		var relation = selectedKind.attach(source, target);
		var create = new CreateContext();
		// The shape is added at the drop point and then moved back by half its size so its centre
		// lands there; e.g. a drop at (200,100) with a 120×60 box puts the top-left at (140,70).
		create.setLocation(context.getTargetLocation().getX(), context.getTargetLocation().getY());
		create.setTargetContainer(diagram);
		var shape = getFeatureProvider().addIfPossible(new AddContext(create, target));
		if (shape == null) throw new IllegalStateException("Could not draw the new " + kind.keyword() + ".");
		var box = shape.getGraphicsAlgorithm();
		Graphiti.getGaService().setLocation(box, context.getTargetLocation().getX() - box.getWidth() / 2,
				context.getTargetLocation().getY() - box.getHeight() / 2);
		// The link runs from the dragged source anchor to the new shape's anchor and carries the
		// relation returned by attach as its business object.
		var add = new AddConnectionContext(context.getSourceAnchor(), getAnchor(shape));
		add.setNewObject(relation);
		var connection = (Connection) getFeatureProvider().addIfPossible(add);
		if (connection == null) throw new IllegalStateException("Could not draw the behavior link.");
		((GamaDiagramEditor) editor).addEObject(target);
		ModelGenerator.modelValidation(getFeatureProvider(), diagram);
		changed = true;
		return connection;
	}
}
