/*
 * Turns GAML model objects and links into Graphiti pictograms and keeps their look in step with
 * the model. A link becomes a free-form connection between the given anchors with a label at its
 * midpoint; an object becomes a rounded box whose first child holds the title and second the
 * contents, plus a chopbox anchor. paint writes the texts and colours that outdated compares. The
 * colour helpers pick the object's stored colour or a default for its kind.
 */
package gama.ui.diagram.features.add;

import gama.ui.diagram.features.layout.LayoutCommonFeature;
import gama.ui.diagram.metamodel.EAction;
import gama.ui.diagram.metamodel.EClassSpecies;
import gama.ui.diagram.metamodel.EDisplay;
import gama.ui.diagram.metamodel.EExperiment;
import gama.ui.diagram.metamodel.EGamaLink;
import gama.ui.diagram.metamodel.EGamaObject;
import gama.ui.diagram.metamodel.EGrid;
import gama.ui.diagram.metamodel.ELayer;
import gama.ui.diagram.metamodel.EReflex;
import gama.ui.diagram.metamodel.ESpecies;
import gama.ui.diagram.metamodel.EVariable;
import gama.ui.diagram.metamodel.EWorldAgent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddConnectionContext;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.impl.AbstractAddFeature;
import org.eclipse.graphiti.mm.algorithms.AbstractText;
import org.eclipse.graphiti.mm.algorithms.styles.Color;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.util.IColorConstant;

/**
 * Draws a model object as a coloured box holding its title and contents, and a link as a
 * free-form connection styled by {@link RelationStyle}.
 */
public class AddGamaFeature extends AbstractAddFeature {

	public AddGamaFeature(final IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public boolean canAdd(final IAddContext context) {
		// A link can only be drawn as a connection, and only once both its ends have anchors.
		if (context.getNewObject() instanceof EGamaLink)
			return context instanceof IAddConnectionContext link && link.getSourceAnchor() != null
					&& link.getTargetAnchor() != null;
		// Object boxes go straight onto the diagram, never inside another shape.
		return context.getNewObject() instanceof EGamaObject && context.getTargetContainer() instanceof Diagram;
	}

	@Override
	public PictogramElement add(final IAddContext context) {
		final var diagram = getDiagram();
		final var pe = Graphiti.getPeCreateService();
		final var ga = Graphiti.getGaService();
		if (context.getNewObject() instanceof EGamaLink link) {
			final var add = (IAddConnectionContext) context;
			// The polyline has no bend points; the decorator is active and placed at relative
			// position 0.5, the connection's midpoint.
			final var connection = pe.createFreeFormConnection(diagram);
			connection.setStart(add.getSourceAnchor());
			connection.setEnd(add.getTargetAnchor());
			ga.createPolyline(connection, new int[0]);
			// A text decorator carries the relation's name; RelationStyle turns it into a label.
			ga.createText(pe.createConnectionDecorator(connection, true, .5, true), label(link));
			link(connection, link);
			RelationStyle.apply(diagram, connection);
			return connection;
		}
		final var object = (EGamaObject) context.getNewObject();
		// Child order matters: text() reads the title at index 0 and the contents at index 1, so
		// the two text shapes must be created in this order.
		final ContainerShape box = pe.createContainerShape(context.getTargetContainer(), true);
		final var frame = ga.createRoundedRectangle(box, 8, 8);
		frame.setLineWidth(2);
		ga.createText(pe.createShape(box, false), "");
		ga.createMultiText(pe.createShape(box, false), "");
		pe.createChopboxAnchor(box);
		link(box, object);
		paint(diagram, box, object);
		// The frame starts at the drop point with zero size and LayoutCommonFeature then lays the
		// box out.
		ga.setLocationAndSize(frame, context.getX(), context.getY(), 0, 0);
		LayoutCommonFeature.layout(box, diagram, object, true);
		return box;
	}

	/** Whether the box's texts or colours differ from what its object asks for. */
	public static boolean outdated(final ContainerShape box, final EGamaObject object) {
		// True when the title, the contents, the fill or the title's colour differ; a missing
		// background gives an empty list, which differs from any non-empty colour.
		final var color = color(object);
		return !title(object).equals(text(box, 0).getValue()) || !contents(object).equals(text(box, 1).getValue())
				|| !rgb(box.getGraphicsAlgorithm().getBackground()).equals(color)
				|| !rgb(text(box, 0).getForeground()).equals(rgb(ColorDisplay.nodeTextColor(color)));
	}

	/** Writes the texts and colours of a box from its object, storing an updated fill in the object. */
	public static void paint(final Diagram diagram, final ContainerShape box, final EGamaObject object) {
		final var ga = Graphiti.getGaService();
		final var color = color(object);
		ColorDisplay.applyDefaultColor(object.getColorPicto(), List.of(), color);
		ColorDisplay.updateLegacyNodeColor(object.getColorPicto());
		final var frame = box.getGraphicsAlgorithm();
		frame.setBackground(ga.manageColor(diagram, color.get(0), color.get(1), color.get(2)));
		// An existing outline colour is kept; only a box without one gets the default.
		if (frame.getForeground() == null)
			frame.setForeground(ga.manageColor(diagram, ColorDisplay.CLASS_FOREGROUND_DEFAULT));
		text(box, 0).setValue(title(object));
		text(box, 0).setFont(ga.manageFont(diagram, "Arial", 10, false, true));
		text(box, 1).setValue(contents(object));
		text(box, 1).setFont(ga.manageFont(diagram, "Arial", 9, false, false));
		// Both texts take the one colour ColorDisplay picks for this fill.
		for (final AbstractText text : List.of(text(box, 0), text(box, 1)))
			text.setForeground(ga.manageColor(diagram, ColorDisplay.nodeTextColor(color)));
	}

	/** The fill a box shows: the object's own colour brought up to date, or its kind's default. */
	private static List<Integer> color(final EGamaObject object) {
		// An empty colour list means no colour was chosen, so the kind's default is used.
		return object.getColorPicto().isEmpty() ? defaultColor(object)
				: ColorDisplay.updatedNodeColor(object.getColorPicto());
	}

	/** The title (index 0) or contents (index 1) text of a box. */
	public static AbstractText text(final ContainerShape box, final int index) {
		// Relies on the child order built in add: index 0 is the title, index 1 the contents.
		return (AbstractText) box.getChildren().get(index).getGraphicsAlgorithm();
	}

	private static List<Integer> rgb(final Color color) {
		return color == null ? List.of() : List.of(color.getRed(), color.getGreen(), color.getBlue());
	}

	private static List<Integer> rgb(final IColorConstant color) {
		return List.of(color.getRed(), color.getGreen(), color.getBlue());
	}

	static List<Integer> defaultColor(final EGamaObject object) {
		// EClassSpecies is an ESpecies, so it is tested before ESpecies to get the class colour;
		// anything unmatched falls to orange.
		if (object instanceof EWorldAgent) return ColorDisplay.NODE_NEUTRAL;
		if (object instanceof EClassSpecies) return ColorDisplay.NODE_CLASS;
		if (object instanceof EExperiment || object instanceof EDisplay || object instanceof ELayer)
			return ColorDisplay.NODE_PINK;
		if (object instanceof ESpecies) return ColorDisplay.NODE_GREEN;
		if (object instanceof EAction) return ColorDisplay.NODE_BLUE;
		return ColorDisplay.NODE_ORANGE;
	}

	/** The GAML keyword of a node, e.g. "species", "grid" or a reflex's kind. */
	public static String keyword(final EGamaObject object) {
		if (object instanceof EWorldAgent) return "global";
		if (object instanceof EGrid) return "grid";
		if (object instanceof EClassSpecies) return "class";
		if (object instanceof EExperiment) return "experiment";
		// A reflex with no kind set shows as a plain reflex.
		if (object instanceof EReflex reflex) return reflex.getKind() == null ? "reflex" : reflex.getKind();
		// Any other node uses its EClass name without the first letter, lower-cased: an EClass
		// named "EAction" gives "action".
		final var name = object.eClass().getName();
		return name.substring(1).toLowerCase();
	}

	static String title(final EGamaObject object) {
		// A null or blank name leaves just the keyword, such as "global"; otherwise the name
		// follows it, as in "species ant".
		return object.getName() == null || object.getName().isBlank() ? keyword(object)
				: keyword(object) + " " + object.getName();
	}

	static String contents(final EGamaObject object) {
		// Facet lines come first, then the variables of a species or action, then a display's
		// layers, one per line; with none of these the result is empty.
		final List<String> lines = new ArrayList<>();
		object.getFacets().forEach(facet -> lines.add(facet.getName() + ": " + facet.getValue()));
		final List<EVariable> variables = object instanceof ESpecies species ? species.getVariables()
				: object instanceof EAction action ? action.getVariables() : List.of();
		for (final EVariable variable : variables)
			lines.add(variable.getType() + " " + variable.getName()
					+ (variable.getInit() == null || variable.getInit().isBlank() ? "" : " <- " + variable.getInit()));
		if (object instanceof EDisplay display)
			display.getLayers().forEach(layer -> lines.add(layer.getType() + " " + layer.getName()));
		return String.join("\n", lines);
	}

	private static String label(final EGamaLink link) {
		final var name = link.eClass().getName();
		// Matched on the EClass name: inherit and sub-species links get fixed labels, any other
		// names its target's keyword, or nothing when it has no target.
		return switch (name) {
			case "EInheritLink" -> "inherits from";
			case "ESubSpeciesLink" -> "contains";
			default -> link.getTarget() == null ? "" : "has the " + keyword(link.getTarget());
		};
	}

}
