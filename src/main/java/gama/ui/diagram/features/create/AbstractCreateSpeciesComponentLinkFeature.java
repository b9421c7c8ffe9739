package gama.ui.diagram.features.create;

import gama.ui.diagram.editor.GamaDiagramEditor;
import gama.ui.diagram.features.ExampleUtil;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.metamodel.EClassSpecies;
import gama.ui.diagram.metamodel.ESpecies;
import gama.ui.diagram.metamodel.ESubSpeciesLink;
import gama.ui.diagram.metamodel.GamaFactory;
import gama.ui.diagram.swt.editFrame.SpeciesWizardAdapter;

import gaml.compiler.ui.wizards.species.SpeciesDraft;
import gaml.compiler.ui.wizards.species.SpeciesWizard;

import java.util.List;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateConnectionContext;
import org.eclipse.graphiti.features.context.impl.AddConnectionContext;
import org.eclipse.graphiti.features.context.impl.AddContext;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.features.impl.AbstractCreateConnectionFeature;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

/**
 * Base of the palette tools that start on a species box and drop a new component, linked back to
 * it, on the canvas.
 */
public abstract class AbstractCreateSpeciesComponentLinkFeature extends AbstractCreateConnectionFeature {

	protected AbstractCreateSpeciesComponentLinkFeature(final IFeatureProvider fp, final String name,
			final String description) {
		super(fp, name, description);
	}

	/** The species whose box holds the anchor, or null for no anchor or another kind of box. */
	protected ESpecies getESpecies(final Anchor anchor) {
		if (anchor == null || anchor.getParent() == null) return null;
		return getBusinessObjectForPictogramElement(anchor.getParent()) instanceof final ESpecies species ? species : null;
	}

	/** The box's chopbox anchor, created when the box has none yet. */
	protected Anchor getAnchor(final PictogramElement shape) {
		if (!(shape instanceof final AnchorContainer container)) return null;
		final Anchor anchor = Graphiti.getPeService().getChopboxAnchor(container);
		return anchor != null ? anchor : Graphiti.getPeCreateService().createChopboxAnchor(container);
	}

	/** Components start on any species, grid, experiment or the world, never on a class. */
	@Override
	public boolean canStartConnection(final ICreateConnectionContext context) {
		final ESpecies species = getESpecies(context.getSourceAnchor());
		return species != null && !(species instanceof EClassSpecies);
	}

	@Override
	public boolean canCreate(final ICreateConnectionContext context) { return canStartConnection(context); }

	/**
	 * Shared by the species and class tools: asks the species wizard for a new species (or class)
	 * living inside {@code owner}, its parent facet pre-filled with {@code parent} when given, then
	 * draws its box at the drop point, the sub-species link from the owner's box and the inherit
	 * link. Returns the inherit connection when {@code parent} is given and the draft kept a
	 * parent, else the sub-species connection; null when the wizard was cancelled or the model
	 * changed meanwhile.
	 */
	protected Connection createSpecies(final ICreateConnectionContext context, final ESpecies owner,
			final ESpecies parent, final boolean classes) {
		final var fp = getFeatureProvider();
		final var diagram = getDiagram();
		final var editor = ExampleUtil.getDiagramEditor(fp);
		final String kind = classes ? "class" : "species";
		// The owner's box anchors the sub-species link, so it is looked up before anything changes.
		final Shape ownerBox = diagram.getChildren().stream()
				.filter(shape -> shape.getLink() != null && shape.getLink().getBusinessObjects().contains(owner))
				.findFirst().orElse(null);
		if (ownerBox == null && parent == null) throw new IllegalStateException("The containing species has no box.");
		// Snapshot of the generated model, compared after the wizard closes to detect edits made
		// while it was open.
		final var originalSource = ModelGenerator.generateModel(fp, diagram, null);
		// A detached species of the right kind: validation and the wizard context only read its
		// kind, and exclude it from the parents offered.
		final ESpecies prototype = classes ? GamaFactory.eINSTANCE.createEClassSpecies() : GamaFactory.eINSTANCE.createESpecies();
		final List<SpeciesDraft.Facet> facets = parent == null ? List.of() : List.of(new SpeciesDraft.Facet("parent", parent.getName()));
		final var wizard = new SpeciesWizard(editor.getSite().getShell(),
				new SpeciesDraft("", List.of(), facets, List.of(), "", List.of()),
				draft -> SpeciesWizardAdapter.validate(fp, diagram, prototype, owner, draft),
				SpeciesWizardAdapter.wizardContext(owner, prototype, classes), classes);
		wizard.setCreationMode(true);
		if (wizard.open() != Window.OK) return null;
		if (owner.eResource() != diagram.eResource() || parent != null && parent.eResource() != diagram.eResource()
				|| !originalSource.equals(ModelGenerator.generateModel(fp, diagram, null))) {
			MessageDialog.openError(editor.getSite().getShell(), "Species context changed",
					"The model changed while the wizard was open. Reopen it before creating the " + kind + ".");
			return null;
		}
		final ESpecies target = classes ? GamaFactory.eINSTANCE.createEClassSpecies() : GamaFactory.eINSTANCE.createESpecies();
		// Attached before apply: the parent lookup and the inherit link need the diagram's resource.
		final ESubSpeciesLink relation = attach(owner, target);
		SpeciesWizardAdapter.apply(target, wizard.getResult());
		final var create = new CreateContext();
		create.setTargetContainer(diagram);
		create.setLocation(context.getTargetLocation().getX(), context.getTargetLocation().getY());
		final var shape = fp.addIfPossible(new AddContext(create, target));
		if (shape == null) throw new IllegalStateException("Could not draw the new " + kind + ".");
		final var box = shape.getGraphicsAlgorithm();
		// Centers the box on the click point, e.g. a click at (200,100) with a 120x40 box puts its
		// corner at (140,80).
		Graphiti.getGaService().setLocation(box, context.getTargetLocation().getX() - box.getWidth() / 2,
				context.getTargetLocation().getY() - box.getHeight() / 2);
		Connection connection = null;
		if (ownerBox != null) {
			final var add = new AddConnectionContext(getAnchor(ownerBox), getAnchor(shape));
			add.setNewObject(relation);
			connection = (Connection) fp.addIfPossible(add);
			// Throws rather than returning null once the model has been modified.
			if (connection == null) throw new IllegalStateException("Could not draw the " + kind + " link.");
		}
		// A new species has no previous parent connection; the draft's parent (possibly not the
		// one pre-filled) gets its inherit link here.
		SpeciesWizardAdapter.syncParentConnection(fp, diagram, target, List.of());
		final var inherits = SpeciesWizardAdapter.parentConnections(diagram, target);
		if (parent != null && !inherits.isEmpty()) connection = inherits.get(0);
		if (connection == null) throw new IllegalStateException("Could not draw a link to the new " + kind + ".");
		((GamaDiagramEditor) editor).addEObject(target);
		ModelGenerator.modelValidation(fp, diagram);
		return connection;
	}

	/**
	 * Makes {@code micro} a micro-species of {@code macro}, recorded at both ends, and stores both
	 * in the macro's model (or resource when it has no model).
	 */
	static ESubSpeciesLink attach(final ESpecies macro, final ESpecies micro) {
		if (macro.eResource() == null) throw new IllegalArgumentException("The containing species is not in a diagram.");
		final ESubSpeciesLink link = GamaFactory.eINSTANCE.createESubSpeciesLink();
		link.setMacro(macro);
		link.setMicro(micro);
		link.setSource(macro);
		link.setTarget(micro);
		if (macro.getModel() == null) macro.eResource().getContents().addAll(List.of(micro, link));
		else {
			macro.getModel().getObjects().add(micro);
			macro.getModel().getLinks().add(link);
		}
		macro.getMicroSpeciesLinks().add(link);
		micro.getMacroSpeciesLinks().add(link);
		return link;
	}
}
