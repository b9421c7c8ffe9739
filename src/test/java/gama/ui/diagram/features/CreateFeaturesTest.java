/*
 * Drives the palette's connection-creation tools as a user would. Each test picks a tool by its
 * palette label, starts a connection from a titled box, and answers the wizard that opens through
 * WizardAnswers. The GAML text from ModelGenerator.generateModel and the diagram's boxes are then
 * checked for the new element; a source the tool refuses makes create return false without running
 * the feature. @BeforeEach opens a new editor for every test, and @AfterEach clears the registered
 * answer before closing, so an answer from one test cannot reach the wizards of the next.
 */
package gama.ui.diagram.features;

import static gama.ui.diagram.editor.Fixture.box;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gama.ui.diagram.editor.Fixture;
import gama.ui.diagram.editor.GamaDiagramEditor;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;

import gaml.compiler.ui.wizards.WizardAnswers;
import gaml.compiler.ui.wizards.behavior.BehaviorDraft;
import gaml.compiler.ui.wizards.behavior.BehaviorKind;
import gaml.compiler.ui.wizards.display.DisplayDraft;
import gaml.compiler.ui.wizards.display.LayerDraft;
import gaml.compiler.ui.wizards.display.LayerKind;
import gaml.compiler.ui.wizards.experiment.ExperimentDraft;
import gaml.compiler.ui.wizards.species.SpeciesDraft;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.context.ILocation;
import org.eclipse.graphiti.features.context.impl.CreateConnectionContext;
import org.eclipse.graphiti.palette.impl.ConnectionCreationToolEntry;
import org.eclipse.graphiti.services.Graphiti;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each tool is taken from the palette and run from a box, with the wizard answered as a user would. */
class CreateFeaturesTest {

	@TempDir
	Path dir;
	/**
	 * Each test gets its own editor, opened on the sample model by open.
	 */
	GamaDiagramEditor editor;

	@BeforeEach
	void open() throws Exception {
		editor = Fixture.openDiagram(dir, Fixture.MODEL);
	}

	@AfterEach
	void close() {
		WizardAnswers.answer(null);
		Fixture.closeAll();
	}

	static ICreateConnectionFeature tool(final GamaDiagramEditor editor, final String label) {
		// Every palette compartment is searched. The first connection tool whose label matches
		// gives its first create-connection feature, and if no tool matches the test fails.
		for (final var compartment : editor.getDiagramTypeProvider().getCurrentToolBehaviorProvider().getPalette())
			for (final var entry : compartment.getToolEntries())
				if (entry instanceof ConnectionCreationToolEntry tool && label.equals(tool.getLabel()))
					return tool.getCreateConnectionFeatures().get(0);
		throw new AssertionError("No tool " + label);
	}

	/** The user of the next wizards: given the draft shown, returns the one answered (null cancels). */
	@SuppressWarnings("unchecked")
	static <D> void answer(final Function<D, D> answer) {
		// The cast is unchecked: a D that differs from the draft the wizard shows fails with
		// ClassCastException only when the answer runs.
		WizardAnswers.answer(draft -> answer.apply((D) draft));
	}

	/** Draws the tool's connection from the titled box, answering its wizard with the function. */
	static <D> boolean create(final GamaDiagramEditor editor, final String label, final String from,
			final Function<D, D> answer) {
		// The answer is registered before the feature runs, because the wizard opens during
		// executeFeature.
		answer(answer);
		final var feature = tool(editor, label);
		final var source = box(editor.getDiagram(), from);
		final var context = new CreateConnectionContext();
		context.setSourcePictogramElement(source);
		context.setSourceAnchor(Graphiti.getPeService().getChopboxAnchor(source));
		// Only a free target point at 600,400 is set, with no target shape.
		context.setTargetLocation(ILocation.of(600, 400));
		// Refused sources return false here before anything runs, which the tests assert on.
		if (!feature.canCreate(context)) return false;
		editor.getDiagramBehavior().executeFeature(feature, context);
		return true;
	}

	private String gaml() {
		// Returns the GAML text generated from the whole diagram; the other two arguments are
		// passed as null.
		return ModelGenerator.generateModel(null, editor.getDiagram(), null);
	}

	@Test
	void guiAndBatchExperimentsAreCreatedFromTheWorld() {
		// The type witness fixes D as ExperimentDraft so the lambda can call draft.type(). Keeping
		// the wizard's type is how the gui and batch tools produce "type: gui" and "type: batch".
		assertTrue(this.<ExperimentDraft> create(editor, "Add experiment...", "global predators",
				draft -> new ExperimentDraft("explore", draft.type(), "", List.of(), List.of(), "")));
		assertTrue(this.<ExperimentDraft> create(editor, "Add batch experiment...", "global predators",
				draft -> new ExperimentDraft("sweep", draft.type(), "", List.of(), List.of(), "")));
		box(editor.getDiagram(), "experiment explore");
		box(editor.getDiagram(), "experiment sweep");
		assertTrue(gaml().contains("experiment explore type: gui"), gaml());
		assertTrue(gaml().contains("experiment sweep type: batch"), gaml());
		// The experiment tool must refuse a species as its source.
		assertFalse(create(editor, "Add experiment...", "species prey", draft -> draft));
	}

	@Test
	void aDisplayIsCreatedFromAGuiExperimentOnly() {
		// The display gets one species layer of animal and is started from the gui experiment
		// main.
		assertTrue(this.<DisplayDraft> create(editor, "Add display...", "experiment main",
				draft -> new DisplayDraft("chart_view", "", List.of(), List.of(new LayerDraft("layer:0",
						LayerKind.SPECIES, "animal", List.of(), List.of(), "", "")), "")));
		box(editor.getDiagram(), "display chart_view");
		assertTrue(gaml().contains("display chart_view"), gaml());
		// A batch experiment is created only to check that the display tool refuses it as a
		// source.
		this.<ExperimentDraft> create(editor, "Add batch experiment...", "global predators",
				draft -> new ExperimentDraft("sweep", draft.type(), "", List.of(), List.of(), ""));
		assertFalse(create(editor, "Add display...", "experiment sweep", draft -> draft));
	}

	@Test
	void aReflexAnInitAndAStateAreCreatedFromASpecies() {
		assertTrue(this.<BehaviorDraft> create(editor, "Add reflex...", "species animal",
				draft -> new BehaviorDraft(BehaviorKind.REFLEX, "move", List.of(), "energy <- energy - 0.1;")));
		// The reflex tool also accepts an INIT draft; the init body "energy <- 2.0;" must appear
		// in the generated GAML.
		this.<BehaviorDraft> create(editor, "Add reflex...", "species animal",
				draft -> new BehaviorDraft(BehaviorKind.INIT, "", List.of(), "energy <- 2.0;"));
		this.<BehaviorDraft> create(editor, "Add state...", "species animal",
				draft -> new BehaviorDraft(BehaviorKind.STATE, "idle", List.of(), ""));
		box(editor.getDiagram(), "reflex move");
		box(editor.getDiagram(), "state idle");
		final var gaml = gaml();
		assertTrue(gaml.contains("reflex move") && gaml.contains("energy <- 2.0;") && gaml.contains("state idle"), gaml);
	}

	@Test
	void aClassComesFromTheWorldAndASpeciesInheritsAnother() {
		assertTrue(this.<SpeciesDraft> create(editor, "Add class...", "global predators",
				draft -> new SpeciesDraft("position", List.of(), List.of(), List.of(), "", List.of())));
		// The class tool is accepted from the world but refused from a species.
		assertFalse(create(editor, "Add class...", "species prey", draft -> draft));
		this.<SpeciesDraft> create(editor, "Add inheriting species...", "species animal",
				draft -> new SpeciesDraft("wolf", draft.skills(), draft.facets(), draft.variables(), "", List.of()));
		box(editor.getDiagram(), "class position");
		box(editor.getDiagram(), "species wolf");
		assertTrue(gaml().contains("class position") && gaml().contains("species wolf parent: animal"), gaml());
		// The new species' parent connection joins the one of prey.
		assertEquals(2, editor.getDiagram().getConnections().stream().filter(connection -> Graphiti
				.getLinkService().getBusinessObjectForLinkedPictogramElement(connection).eClass().getName()
				.equals("EInheritLink")).count());
	}

	@Test
	void aRefusedOrCancelledWizardCreatesNothing() {
		final var before = gaml();
		final int boxes = editor.getDiagram().getChildren().size();
		// "eat" repeats the existing reflex of prey, so the wizard must record an error.
		this.<BehaviorDraft> create(editor, "Add reflex...", "species prey",
				draft -> new BehaviorDraft(BehaviorKind.REFLEX, "eat", List.of(), ""));
		assertNotNull(WizardAnswers.lastError());
		this.<BehaviorDraft> create(editor, "Add reflex...", "species prey",
				draft -> new BehaviorDraft(BehaviorKind.REFLEX, "broken", List.of(), "if true {"));
		assertNotNull(WizardAnswers.lastError());
		// A null answer cancels the wizard.
		create(editor, "Add reflex...", "species prey", draft -> null);
		assertEquals(before, gaml());
		assertEquals(boxes, editor.getDiagram().getChildren().size());
		// openDiagram leaves nothing to undo, so an undoable command here would mean a refused or
		// cancelled wizard had still changed the diagram.
		assertFalse(editor.getEditingDomain().getCommandStack().canUndo());
	}
}
