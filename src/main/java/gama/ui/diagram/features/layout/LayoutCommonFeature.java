package gama.ui.diagram.features.layout;

import gama.ui.diagram.features.add.AddGamaFeature;
import gama.ui.diagram.metamodel.EGamaObject;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ILayoutContext;
import org.eclipse.graphiti.features.impl.AbstractLayoutFeature;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.ui.services.GraphitiUi;

/**
 * Lays out a box: its title on top and its contents below, both as wide as the box.
 */
public class LayoutCommonFeature extends AbstractLayoutFeature {

	private static final int PADDING = 8;
	private static final int MIN_WIDTH = 100;

	public LayoutCommonFeature(final IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public boolean canLayout(final ILayoutContext context) {
		return context.getPictogramElement() instanceof ContainerShape box && box.getChildren().size() >= 2
				&& getBusinessObjectForPictogramElement(box) instanceof EGamaObject;
	}

	@Override
	public boolean layout(final ILayoutContext context) {
		final var box = (ContainerShape) context.getPictogramElement();
		layout(box, getDiagram(), (EGamaObject) getBusinessObjectForPictogramElement(box), false);
		return true;
	}

	/**
	 * Places the title and contents of a box. With fit the box takes exactly the size its texts
	 * need; otherwise it only grows, so a larger size chosen by the user is kept.
	 */
	public static void layout(final ContainerShape box, final Diagram diagram, final EGamaObject object,
			final boolean fit) {
		final var ga = Graphiti.getGaService();
		final var layout = GraphitiUi.getUiLayoutService();
		final var frame = box.getGraphicsAlgorithm();
		final var title = AddGamaFeature.text(box, 0);
		final var contents = AddGamaFeature.text(box, 1);
		final var titleSize = layout.calculateTextSize(title);
		final var contentsSize = contents.getValue() == null || contents.getValue().isEmpty() ? null
				: layout.calculateTextSize(contents);
		// Contents sit one padding below the title; empty contents take no room.
		final int top = PADDING + titleSize.getHeight() + (contentsSize == null ? 0 : PADDING);
		final int width = Math.max(MIN_WIDTH, 2 * PADDING
				+ Math.max(titleSize.getWidth(), contentsSize == null ? 0 : contentsSize.getWidth()));
		final int height = top + PADDING + (contentsSize == null ? 0 : contentsSize.getHeight());
		ga.setSize(frame, fit ? width : Math.max(width, frame.getWidth()),
				fit ? height : Math.max(height, frame.getHeight()));
		ga.setLocationAndSize(title, PADDING, PADDING, frame.getWidth() - 2 * PADDING, titleSize.getHeight());
		ga.setLocationAndSize(contents, PADDING, top, frame.getWidth() - 2 * PADDING,
				frame.getHeight() - top - PADDING);
	}
}
