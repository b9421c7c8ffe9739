/*
 * Drives the diagram editor's edit features end to end. Before each test the fixture model is
 * opened in a fresh temporary directory. A test then double-clicks a box by its title and lets a
 * scripted wizard answer transform the draft. Afterwards it checks the GAML regenerated from the
 * diagram, the boxes, the inheritance connections or the command stack. Every test uses the two
 * helpers edit and gaml. After each test the scripted answer is cleared and all editors are
 * closed, so neither carries into the next test.
 */
package gama.ui.diagram.features;

import static gama.ui.diagram.editor.Fixture.box;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gama.ui.diagram.editor.Fixture;
import gama.ui.diagram.editor.GamaDiagramEditor;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;

import gaml.compiler.ui.wizards.WizardAnswers;
import gaml.compiler.ui.wizards.action.ActionDraft;
import gaml.compiler.ui.wizards.behavior.BehaviorDraft;
import gaml.compiler.ui.wizards.behavior.BehaviorKind;
import gaml.compiler.ui.wizards.display.DisplayDraft;
import gaml.compiler.ui.wizards.display.LayerDraft;
import gaml.compiler.ui.wizards.display.LayerKind;
import gaml.compiler.ui.wizards.experiment.ExperimentDraft;
import gaml.compiler.ui.wizards.species.SpeciesDraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.features.context.impl.DoubleClickContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each edit is opened by a double-click on its box, with the wizard answered as a user would. */
class EditFeaturesTest {

	/**
	 * JUnit injects a new directory for each test and removes it afterwards, so each test's files
	 * live apart from the others'.
	 */
	@TempDir
	Path dir;
	/**
	 * Reassigned before every test, so each test edits its own freshly opened diagram.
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

	/**
	 * The answer is registered before the double-click because the wizard reads it while the
	 * feature runs: it receives the draft built from the box and returns the draft the wizard
	 * submits. The bare box calls in the tests check that a box with the expected title is found.
	 */
	private <D> void edit(final String title, final Function<D, D> answer) {
		CreateFeaturesTest.answer(answer);
		final var box = box(editor.getDiagram(), title);
		// The feature comes from the tool behavior provider, the lookup Graphiti makes for a real
		// double-click, so the test exercises that mapping too.
		final var feature = editor.getDiagramTypeProvider().getCurrentToolBehaviorProvider()
				.getDoubleClickFeature(new DoubleClickContext(box));
		// Running the feature through the diagram behavior puts its change on the editing domain's
		// command stack, which is what lets the tests undo it or see that nothing was recorded.
		editor.getDiagramBehavior().executeFeature(feature, new CustomContext(new PictogramElement[] { box }));
	}

	private String gaml() {
		// Regenerates the text from the current diagram on every call, so each assertion sees the
		// state after the latest edit or undo.
		return ModelGenerator.generateModel(null, editor.getDiagram(), null);
	}

	@Test
	void anActionIsRenamedAndGivenAnArgumentThenUndone() {
		final var before = gaml();
		// Example: grow(int by <- 1) is renamed and gains times with default 2, so the header must
		// read expand(int by <- 1, int times <- 2), with the existing argument kept ahead of the
		// added one.
		this.<ActionDraft> edit("action grow", draft -> {
			final var arguments = new ArrayList<>(draft.arguments());
			arguments.add(new ActionDraft.Argument("times", "int", "2"));
			return new ActionDraft("expand", draft.returnType(), draft.virtual(), arguments, "nb <- nb + by * times;");
		});
		box(editor.getDiagram(), "action expand");
		assertTrue(gaml().contains("action expand(int by <- 1, int times <- 2)"), gaml());
		// One undo must restore the whole text and the old box, so the rename and the new argument
		// have to form a single command.
		editor.getEditingDomain().getCommandStack().undo();
		assertEquals(before, gaml());
		box(editor.getDiagram(), "action grow");
	}

	@Test
	void aReflexBecomesAnInit() {
		// Kind INIT with an empty name turns the box's title into just "init", and no "reflex eat"
		// text may remain.
		this.<BehaviorDraft> edit("reflex eat",
				draft -> new BehaviorDraft(BehaviorKind.INIT, "", draft.facets(), draft.body()));
		box(editor.getDiagram(), "init");
		assertFalse(gaml().contains("reflex eat"), gaml());
	}

	@Test
	void aDisplayGetsOtherLayers() {
		// Only layer 1 of the original display is carried over, followed by a new species layer;
		// the absence of "grid cell;" checks that a layer left out of the answer is removed.
		this.<DisplayDraft> edit("display map", draft -> new DisplayDraft(draft.name(), "opengl", draft.facets(),
				List.of(draft.layers().get(1), new LayerDraft("new", LayerKind.SPECIES, "animal", List.of(), List.of(),
						"", "")), draft.trailingSource()));
		final var gaml = gaml();
		assertTrue(gaml.contains("display map type: opengl") && gaml.contains("species animal")
				&& !gaml.contains("grid cell;"), gaml);
	}

	@Test
	void anExperimentGetsAParentAndItsConnectionFollows() {
		this.<ExperimentDraft> edit("experiment main", draft -> draft); // nothing changes: no command
		assertFalse(editor.getEditingDomain().getCommandStack().canUndo());
		// A new experiment named sweep is created on the global box with no parent, then edited so
		// that main becomes its parent.
		CreateFeaturesTest.<ExperimentDraft> create(editor, "Add batch experiment...", "global predators",
				draft -> new ExperimentDraft("sweep", draft.type(), "", List.of(), List.of(), ""));
		this.<ExperimentDraft> edit("experiment sweep", draft -> new ExperimentDraft(draft.name(), draft.type(),
				"main", draft.facets(), draft.parameters(), draft.init()));
		assertTrue(gaml().contains("parent: main"), gaml());
		// The inheritance connection is chosen by its business object's EClass name and by ending
		// at sweep's box; it must start at main's box, so setting the parent facet also draws the
		// link from main to sweep.
		final var connection = editor.getDiagram().getConnections().stream().filter(c -> Graphiti.getLinkService()
				.getBusinessObjectForLinkedPictogramElement(c).eClass().getName().equals("EInheritLink")
				&& c.getEnd().getParent() == box(editor.getDiagram(), "experiment sweep")).findFirst().orElseThrow();
		assertEquals(box(editor.getDiagram(), "experiment main"), connection.getStart().getParent());
	}

	@Test
	void aSpeciesIsRenamedAndLosesItsParentWhileARefusedAnswerChangesNothing() {
		final var before = gaml();
		// Setting the parent to nothing is refused: lastError is set and the generated text stays
		// exactly as before.
		this.<SpeciesDraft> edit("species prey", draft -> new SpeciesDraft(draft.name(), draft.skills(),
				List.of(new SpeciesDraft.Facet("parent", "nothing")), draft.variables(), draft.init(),
				draft.reflexOrder()));
		assertNotNull(WizardAnswers.lastError());
		assertEquals(before, gaml());
		// Renaming animal to beast must also rewrite prey's parent facet, as the next assertion
		// checks.
		this.<SpeciesDraft> edit("species animal", draft -> new SpeciesDraft("beast", draft.skills(), draft.facets(),
				draft.variables(), draft.init(), draft.reflexOrder()));
		assertTrue(gaml().contains("species prey parent: beast"), gaml());
		// After this accepted edit lastError is null again, prey's parent facet is gone, and no
		// inheritance connection remains anywhere in the diagram.
		this.<SpeciesDraft> edit("species prey", draft -> new SpeciesDraft(draft.name(), draft.skills(),
				List.of(), draft.variables(), draft.init(), draft.reflexOrder()));
		assertNull(WizardAnswers.lastError());
		box(editor.getDiagram(), "species beast");
		assertFalse(gaml().contains("parent: beast"), gaml());
		assertTrue(editor.getDiagram().getConnections().stream().noneMatch(c -> Graphiti.getLinkService()
				.getBusinessObjectForLinkedPictogramElement(c).eClass().getName().equals("EInheritLink")));
	}

	@Test
	void theWorldEditRenamesTheModel() {
		// Renaming the global box renames the model, so the generated text then starts with "model
		// hunters".
		this.<SpeciesDraft> edit("global predators", draft -> new SpeciesDraft("hunters", draft.skills(),
				draft.facets(), draft.variables(), draft.init(), draft.reflexOrder()));
		assertTrue(gaml().startsWith("model hunters"), gaml());
	}
}
