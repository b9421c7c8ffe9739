/*
 * Keeps diagram graphics in step with the business model for connections bound to an EGamaLink and
 * container shapes bound to an EGamaObject. updateNeeded asks RelationStyle.isCurrent or
 * AddGamaFeature.outdated whether the drawing differs. update redraws a connection with
 * RelationStyle.apply, or a box with AddGamaFeature.paint followed by a layout pass.
 */
package gama.ui.diagram.features.update;

import gama.ui.diagram.features.add.AddGamaFeature;
import gama.ui.diagram.features.add.RelationStyle;
import gama.ui.diagram.features.layout.LayoutCommonFeature;
import gama.ui.diagram.metamodel.EGamaLink;
import gama.ui.diagram.metamodel.EGamaObject;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReason;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.impl.AbstractUpdateFeature;
import org.eclipse.graphiti.features.impl.Reason;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;

/** Brings a box's texts and colours, or a connection's style, in line with the model. */
public class UpdateGamaFeature extends AbstractUpdateFeature {

	public UpdateGamaFeature(final IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public boolean canUpdate(final IUpdateContext context) {
		final Object object = getBusinessObjectForPictogramElement(context.getPictogramElement());
		// This check guards the casts in updateNeeded and update; any other pairing of element and
		// object is refused.
		return context.getPictogramElement() instanceof Connection && object instanceof EGamaLink
				|| context.getPictogramElement() instanceof ContainerShape && object instanceof EGamaObject;
	}

	@Override
	public IReason updateNeeded(final IUpdateContext context) {
		final var element = context.getPictogramElement();
		// The casts rely on canUpdate having accepted only these two pairings.
		final boolean outdated = element instanceof Connection connection ? !RelationStyle.isCurrent(connection)
				: AddGamaFeature.outdated((ContainerShape) element,
						(EGamaObject) getBusinessObjectForPictogramElement(element));
		return outdated ? Reason.createTrueReason("Out of date") : Reason.createFalseReason();
	}

	@Override
	public boolean update(final IUpdateContext context) {
		final var element = context.getPictogramElement();
		if (element instanceof Connection connection) RelationStyle.apply(getDiagram(), connection);
		else {
			final var object = (EGamaObject) getBusinessObjectForPictogramElement(element);
			AddGamaFeature.paint(getDiagram(), (ContainerShape) element, object);
			// Layout runs after paint, so it works on the repainted box.
			LayoutCommonFeature.layout((ContainerShape) element, getDiagram(), object, false);
		}
		// Always reports success.
		return true;
	}
}
