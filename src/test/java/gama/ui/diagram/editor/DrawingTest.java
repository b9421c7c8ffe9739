/*
 * Checks how the sample GAML model is drawn as a Graphiti diagram: boxes, styled connections,
 * layout, box fitting, the update action and validation colours. Each test opens a fresh editor
 * with Fixture.openDiagram and changes the diagram only through run, which puts the change inside
 * a transaction of the editor's editing domain. Boxes are found by their title text with
 * Fixture.box. Colours are compared as red, green and blue integer lists built by the two rgb
 * helpers. The @AfterEach hook disposes the workbench shell, so no editor stays open into the next
 * test.
 */
package gama.ui.diagram.editor;

import static gama.ui.diagram.editor.Fixture.box;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gama.ui.diagram.features.add.AddGamaFeature;
import gama.ui.diagram.features.add.ColorDisplay;
import gama.ui.diagram.features.add.RelationStyle;
import gama.ui.diagram.features.layout.LayoutCommonFeature;
import gama.ui.diagram.features.layout.LayoutDiagramFeature;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.metamodel.EGamaObject;
import gama.ui.diagram.metamodel.ELayer;
import gama.ui.diagram.metamodel.EChartLayer;
import gama.ui.diagram.metamodel.ESpecies;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.graphiti.mm.algorithms.styles.Color;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DrawingTest {

	/**
	 * JUnit gives each test its own empty folder, so the m.gadl file opened in it is never shared
	 * between tests.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void close() {
		// Disposing the shell closes the editors opened by the test; without this, editors from
		// earlier tests would still be on the page.
		Fixture.closeAll();
	}

	/**
	 * Graphiti and EMF model changes must happen inside a transaction of the editing domain;
	 * executing a RecordingCommand on its command stack opens one, runs the change in doExecute
	 * and records it as an undoable step.
	 */
	private static void run(final GamaDiagramEditor editor, final Runnable change) {
		editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
			@Override
			protected void doExecute() {
				change.run();
			}
		});
	}

	@Test
	void aModelIsDrawnAsOneBoxPerNodeAndOneStyledConnectionPerLink() throws Exception {
		final var editor = Fixture.openDiagram(dir, Fixture.MODEL);
		final var diagram = editor.getDiagram();
		// The first EGamaModel among the resource's root contents is taken as the drawn model;
		// orElseThrow fails the test if there is none.
		final var model = editor.getDiagram().eResource().getContents().stream()
				.filter(gama.ui.diagram.metamodel.EGamaModel.class::isInstance)
				.map(gama.ui.diagram.metamodel.EGamaModel.class::cast).findFirst().orElseThrow();
		// Layers and chart layers are left out of the count because the test expects one top-level
		// box only for every other kind of object.
		final long nodes = model.getObjects().stream()
				.filter(o -> !(o instanceof ELayer) && !(o instanceof EChartLayer)).count();
		assertEquals(nodes, diagram.getChildren().size());
		assertEquals(model.getLinks().size(), diagram.getConnections().size());
		// The loop needs no assertion call, because box throws an AssertionError when no top-level
		// box has the given title.
		for (final String title : List.of("global predators", "species animal", "species prey", "grid cell",
				"experiment main", "display map", "action grow", "reflex eat", "init", "aspect base"))
			box(diagram, title);
		for (final var connection : diagram.getConnections()) assertTrue(RelationStyle.isCurrent(connection));
		// The node fill is the kind's default colour and the title text is readable on it.
		final var prey = box(diagram, "species prey");
		assertEquals(List.of(232, 239, 229), rgb(prey.getGraphicsAlgorithm().getBackground()));
		// The expected title colour is derived from NODE_GREEN by nodeTextColor and compared with
		// text 0 of the box, which is the title that box matches on.
		final var text = ColorDisplay.nodeTextColor(ColorDisplay.NODE_GREEN);
		assertEquals(List.of(text.getRed(), text.getGreen(), text.getBlue()),
				rgb(AddGamaFeature.text(prey, 0).getForeground()));
	}

	@Test
	void layoutPlacesBoxesInLayersWithoutOverlapAndRoutesBends() throws Exception {
		final var editor = Fixture.openDiagram(dir, Fixture.MODEL);
		final var diagram = editor.getDiagram();
		// Every box is first stacked at 5,5 so the layout has to move them all; a layout that kept
		// the old positions would fail the overlap check.
		run(editor, () -> {
			for (final Shape shape : diagram.getChildren()) Graphiti.getGaService().setLocation(shape.getGraphicsAlgorithm(), 5, 5);
			LayoutDiagramFeature.execute(diagram);
		});
		final var shapes = diagram.getChildren();
		// Two rectangles overlap when each starts before the other ends on both axes; for example,
		// x ranges 0..100 and 100..200 only touch, because 100 < 100 is false, and do not count as
		// an overlap.
		for (final var a : shapes) for (final var b : shapes) if (a != b) {
			final var p = a.getGraphicsAlgorithm();
			final var q = b.getGraphicsAlgorithm();
			assertFalse(p.getX() < q.getX() + q.getWidth() && q.getX() < p.getX() + p.getWidth()
					&& p.getY() < q.getY() + q.getHeight() && q.getY() < p.getY() + p.getHeight(), "overlap");
		}
		// The world is above the species it contains, and the link between them bends in the gap.
		final var world = box(diagram, "global predators").getGraphicsAlgorithm();
		final var animal = box(diagram, "species animal").getGraphicsAlgorithm();
		// The bottom edge of the world box must be at or above the top edge of the animal box.
		assertTrue(world.getY() + world.getHeight() <= animal.getY());
		// The cast assumes every connection is a FreeFormConnection. After layout, each one must
		// have at least one bendpoint.
		for (final var connection : diagram.getConnections())
			assertFalse(((FreeFormConnection) connection).getBendpoints().isEmpty());
	}

	@Test
	void fittingABoxFollowsItsLongerName() throws Exception {
		final var editor = Fixture.openDiagram(dir, Fixture.MODEL);
		final var diagram = editor.getDiagram();
		final var box = box(diagram, "species prey");
		final var object = (ESpecies) Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(box);
		// The width is taken before the rename so that growth can be measured afterwards.
		final int width = box.getGraphicsAlgorithm().getWidth();
		// Rename, repaint and layout with fit set to true run in this order inside one
		// transaction.
		run(editor, () -> {
			object.setName("a_prey_with_a_much_much_longer_name_than_before");
			AddGamaFeature.paint(diagram, box, object);
			LayoutCommonFeature.layout(box, diagram, object, true);
		});
		assertTrue(box.getGraphicsAlgorithm().getWidth() > width);
		final var title = AddGamaFeature.text(box, 0);
		// The title's right edge must lie inside the box, because the title's X is measured within
		// the box.
		assertTrue(title.getX() + title.getWidth() <= box.getGraphicsAlgorithm().getWidth());
		// Without fit the box keeps a larger size chosen by the user.
		run(editor, () -> {
			// 900 is set directly on the shape, and layout with fit false must leave it unchanged.
			box.getGraphicsAlgorithm().setWidth(900);
			LayoutCommonFeature.layout(box, diagram, object, false);
		});
		assertEquals(900, box.getGraphicsAlgorithm().getWidth());
	}

	@Test
	void updateRestylesConnectionsAndLegacyColours() throws Exception {
		final var editor = Fixture.openDiagram(dir, Fixture.MODEL);
		final var diagram = editor.getDiagram();
		// The first connection is enough, since the test only needs one connection whose style it
		// can make out of date.
		final var connection = diagram.getConnections().get(0);
		final var prey = box(diagram, "species prey");
		final var object = (EGamaObject) Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(prey);
		run(editor, () -> {
			// Changing the line width is enough to make RelationStyle.isCurrent report false, as
			// the assertion below confirms.
			connection.getGraphicsAlgorithm().setLineWidth(3);
			// The colour list is cleared and refilled in place, which replaces the object's stored
			// components with a colour other than NODE_GREEN.
			object.getColorPicto().clear();
			object.getColorPicto().addAll(List.of(152, 251, 152));
		});
		assertFalse(RelationStyle.isCurrent(connection));
		// The action registered under this id restyles the connection and resets the colour.
		// NODE_GREEN compares equal to both the object's colour list and the rgb list of the shape
		// background, so it is itself a list of integer components.
		editor.getActionRegistry().getAction("predefined update action").run();
		assertTrue(RelationStyle.isCurrent(connection));
		assertEquals(ColorDisplay.NODE_GREEN, object.getColorPicto());
		assertEquals(ColorDisplay.NODE_GREEN, rgb(prey.getGraphicsAlgorithm().getBackground()));
	}

	@Test
	void validationMarksTheInvalidBoxWithTheErrorColour() throws Exception {
		final var editor = Fixture.openDiagram(dir, Fixture.MODEL);
		final var diagram = editor.getDiagram();
		// The validation needs the feature provider of the editor's diagram type provider.
		final var fp = editor.getDiagramTypeProvider().getFeatureProvider();
		final var animal = box(diagram, "species animal");
		final var prey = box(diagram, "species prey");
		// The unchanged model is validated first, so the prey box must show the default
		// foreground.
		run(editor, () -> ModelGenerator.modelValidation(fp, diagram));
		assertEquals(rgb(ColorDisplay.CLASS_FOREGROUND_DEFAULT), rgb(prey.getGraphicsAlgorithm().getForeground()));
		// A second variable of the same name makes the species invalid.
		final var species = (ESpecies) Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(prey);
		run(editor, () -> {
			// Two variables with the same name and type are added in one step, and validation runs
			// in the same transaction.
			final var twin = gama.ui.diagram.metamodel.GamaFactory.eINSTANCE.createEVariable();
			twin.setName("twin");
			twin.setType("int");
			final var again = gama.ui.diagram.metamodel.GamaFactory.eINSTANCE.createEVariable();
			again.setName("twin");
			again.setType("int");
			species.getVariables().addAll(List.of(twin, again));
			ModelGenerator.modelValidation(fp, diagram);
		});
		assertEquals(rgb(ColorDisplay.CLASS_FOREGROUND_ERROR), rgb(prey.getGraphicsAlgorithm().getForeground()));
		// Prey inherits from animal in MODEL, yet the error colour must stay on prey and not reach
		// the parent's box.
		assertEquals(rgb(ColorDisplay.CLASS_FOREGROUND_DEFAULT), rgb(animal.getGraphicsAlgorithm().getForeground()));
	}

	/**
	 * Turns a Graphiti Color into a list of its components so it can be compared with lists such
	 * as NODE_GREEN.
	 */
	static List<Integer> rgb(final Color color) {
		return List.of(color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * Does the same for colour constants, so constants and drawn colours compare as equal lists.
	 */
	static List<Integer> rgb(final org.eclipse.graphiti.util.IColorConstant color) {
		return List.of(color.getRed(), color.getGreen(), color.getBlue());
	}
}
