/*
 * Decides which feature Graphiti uses for each action on a GAML diagram. Model objects and links
 * get the shared add feature, while update and delete use the GAML features whatever the context.
 * Layout is picked from the business object behind the shape. The palette's connection tools are
 * seven fixed tools followed by one behaviour tool per entry of PALETTE_BEHAVIORS. The edit
 * features share one EditFrame and the current tool behaviour provider.
 */
package gama.ui.diagram.editor;

import gama.ui.diagram.features.add.AddGamaFeature;
import gama.ui.diagram.features.create.CreateBatchExperimentLinkFeature;
import gama.ui.diagram.features.create.CreateBehaviorLinkFeature;
import gama.ui.diagram.features.create.CreateClassInheritingLinkFeature;
import gama.ui.diagram.features.create.CreateClassLinkFeature;
import gama.ui.diagram.features.create.CreateDisplayLinkFeature;
import gama.ui.diagram.features.create.CreateGuiExperimentLinkFeature;
import gama.ui.diagram.features.create.CreateInheritingLinkFeature;
import gama.ui.diagram.features.create.CreateSubSpeciesLinkFeature;
import gama.ui.diagram.features.edit.EditActionFeature;
import gama.ui.diagram.features.edit.EditDisplayFeature;
import gama.ui.diagram.features.edit.EditExperimentFeature;
import gama.ui.diagram.features.edit.EditPerceiveFeature;
import gama.ui.diagram.features.edit.EditPlanFeature;
import gama.ui.diagram.features.edit.EditReflexFeature;
import gama.ui.diagram.features.edit.EditRuleFeature;
import gama.ui.diagram.features.edit.EditSpeciesFeature;
import gama.ui.diagram.features.layout.LayoutCommonFeature;
import gama.ui.diagram.features.layout.LayoutEExperimentFeature;
import gama.ui.diagram.features.layout.LayoutESpeciesFeature;
import gama.ui.diagram.features.update.DeleteGamaFeature;
import gama.ui.diagram.features.update.UpdateGamaFeature;
import gama.ui.diagram.metamodel.EExperiment;
import gama.ui.diagram.metamodel.EGamaLink;
import gama.ui.diagram.metamodel.EGamaObject;
import gama.ui.diagram.metamodel.ESpecies;
import gama.ui.diagram.swt.editFrame.DiagramBehavior;
import gama.ui.diagram.swt.editFrame.EditFrame;

import java.util.Arrays;
import java.util.stream.Stream;

import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.IDeleteFeature;
import org.eclipse.graphiti.features.ILayoutFeature;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.IDeleteContext;
import org.eclipse.graphiti.features.context.ILayoutContext;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.features.impl.DefaultFeatureProvider;

/** Hands out the add, update, layout, delete, create and edit features of GAML diagrams. */
public class GamaFeatureProvider extends DefaultFeatureProvider {

	/** The behaviour kinds the palette offers; reflex also creates init and abort through its wizard. */
	static final DiagramBehavior[] PALETTE_BEHAVIORS = { DiagramBehavior.REFLEX, DiagramBehavior.STATE,
			DiagramBehavior.TASK, DiagramBehavior.PLAN, DiagramBehavior.PERCEIVE, DiagramBehavior.RULE };

	/**
	 * One edit frame per provider, handed to every edit feature built in getCustomFeatures, so all
	 * of them work through the same frame.
	 */
	private final EditFrame editFrame = new EditFrame();

	public GamaFeatureProvider(final IDiagramTypeProvider dtp) {
		super(dtp);
	}

	@Override
	public IAddFeature getAddFeature(final IAddContext context) {
		// Any other object falls back to Graphiti's default lookup.
		return context.getNewObject() instanceof EGamaObject || context.getNewObject() instanceof EGamaLink
				? new AddGamaFeature(this)
				: super.getAddFeature(context);
	}

	@Override
	public IUpdateFeature getUpdateFeature(final IUpdateContext context) {
		return new UpdateGamaFeature(this);
	}

	@Override
	public ILayoutFeature getLayoutFeature(final ILayoutContext context) {
		// Experiment is tested before species, so it wins for any object matching both; objects
		// outside the GAML metamodel get no layout feature, hence null.
		final Object object = getBusinessObjectForPictogramElement(context.getPictogramElement());
		if (object instanceof EExperiment) return new LayoutEExperimentFeature(this);
		if (object instanceof ESpecies) return new LayoutESpeciesFeature(this);
		return object instanceof EGamaObject ? new LayoutCommonFeature(this) : null;
	}

	@Override
	public IDeleteFeature getDeleteFeature(final IDeleteContext context) {
		return new DeleteGamaFeature(this);
	}

	@Override
	public ICreateConnectionFeature[] getCreateConnectionFeatures() {
		// This order is the order of the entries inside each palette compartment.
		final var tools = new ICreateConnectionFeature[] { new CreateGuiExperimentLinkFeature(this),
				new CreateBatchExperimentLinkFeature(this), new CreateDisplayLinkFeature(this),
				new CreateSubSpeciesLinkFeature(this, false), new CreateClassLinkFeature(this),
				new CreateInheritingLinkFeature(this, false), new CreateClassInheritingLinkFeature(this) };
		// Each palette behaviour kind gets its own anonymous subclass and an id built from its
		// keyword; a kind whose keyword() is "reflex" would get "gama.ui.diagram.reflexlink".
		final var behaviors = Arrays.stream(PALETTE_BEHAVIORS)
				.map(kind -> new CreateBehaviorLinkFeature(this, kind, "gama.ui.diagram." + kind.keyword() + "link") {});
		// Fixed tools come first, then the behaviour tools in PALETTE_BEHAVIORS order; new feature
		// objects are built on every call.
		return Stream.concat(Arrays.stream(tools), behaviors).toArray(ICreateConnectionFeature[]::new);
	}

	/** The edit features that accept the context; the first one is what a double-click opens. */
	@Override
	public ICustomFeature[] getCustomFeatures(final ICustomContext context) {
		// The cast holds because GamaDiagramTypeProvider offers only a MyGamaToolBehaviorProvider.
		final var tbp = (MyGamaToolBehaviorProvider) getDiagramTypeProvider().getCurrentToolBehaviorProvider();
		// Fresh features are built and tested with canExecute on each call, and those that accept
		// keep this order, so when several match a context the experiment editor comes before the
		// species editor and so on down the list.
		return Arrays.stream(new ICustomFeature[] { new EditExperimentFeature(this, editFrame, tbp),
				new EditSpeciesFeature(this, editFrame, tbp), new EditDisplayFeature(this, editFrame, tbp),
				new EditActionFeature(this, editFrame, tbp), new EditReflexFeature(this, editFrame, tbp),
				new EditPlanFeature(this, editFrame, tbp), new EditPerceiveFeature(this, editFrame, tbp),
				new EditRuleFeature(this, editFrame, tbp) }).filter(feature -> feature.canExecute(context))
				.toArray(ICustomFeature[]::new);
	}
}
