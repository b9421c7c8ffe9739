/*
 * Exercises the model side without opening an editor. Fixture GAML is imported into an EGamaModel
 * and paired with a new Graphiti diagram in an in-memory XMI resource. That pair is fed to the
 * generator, the wizard adapters' validation and DiagramBehavior's attach and lookup methods. The
 * helper diagram builds that pairing and named finds an object by type and name. Each test imports
 * its own model, so objects one test adds, such as reflex names or species, do not reach the
 * others.
 */
package gama.ui.diagram.swt.editFrame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gama.ui.diagram.editor.Fixture;
import gama.ui.diagram.features.modelgeneration.DiagramSourceReference;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.metamodel.EAction;
import gama.ui.diagram.metamodel.EGamaModel;
import gama.ui.diagram.metamodel.EGamaObject;
import gama.ui.diagram.metamodel.EReflex;
import gama.ui.diagram.metamodel.ESpecies;
import gama.ui.diagram.metamodel.EWorldAgent;

import gaml.compiler.ui.wizards.action.ActionDraft;
import gaml.compiler.ui.wizards.behavior.BehaviorDraft;
import gaml.compiler.ui.wizards.behavior.BehaviorKind;

import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.services.Graphiti;
import org.junit.jupiter.api.Test;

/** The model half: import, generation and the adapters' rules, without an editor. */
class ModelTest {

	/**
	 * The model goes into the diagram's resource because the generator and the adapters below are
	 * handed only the diagram; the memory: URI is never written to disk.
	 */
	private static Diagram diagram(final EGamaModel model) {
		final var diagram = Graphiti.getPeCreateService().createDiagram("gamaDiagram", "predators", true);
		final var resource = new XMIResourceImpl(URI.createURI("memory:/test.gadl"));
		resource.getContents().addAll(List.of(diagram, model));
		return diagram;
	}

	/**
	 * Returns the first object of the type whose name equals name; name.equals keeps unnamed
	 * objects from matching, and orElseThrow fails the test with NoSuchElementException when the
	 * fixture has no such object.
	 */
	private static <T extends EGamaObject> T named(final EGamaModel model, final Class<T> type, final String name) {
		return model.getObjects().stream().filter(type::isInstance).map(type::cast)
				.filter(object -> name.equals(object.getName())).findFirst().orElseThrow();
	}

	@Test
	void anImportedModelIsGeneratedBackToTheSameModel() throws Exception {
		final var model = Fixture.importModel(Fixture.MODEL);
		final var gaml = ModelGenerator.generateModel(null, diagram(model), null);
		// Each fragment must appear in the generated text; the failure message shows the fragment
		// and the whole text.
		for (final String part : List.of("model predators", "species prey parent: animal", "skills: [moving]",
				"reflex eat", "when: energy < 0.2", "action roam", "action grow(int by <- 1)", "grid cell", "experiment main type: gui",
				"parameter \"Number\" var: nb", "display map", "species prey aspect: base"))
			assertTrue(gaml.contains(part), part + " in\n" + gaml);
		// Round trip: importing the generated text again must generate exactly the same text.
		assertEquals(gaml, ModelGenerator.generateModel(null, diagram(Fixture.importModel(gaml)), null));
		// The source key of reflex eat runs from its owner down, as keyword:name pairs:
		// species:prey, then reflex:eat.
		assertEquals(List.of("species:prey", "reflex:eat"),
				DiagramSourceReference.key(named(model, EReflex.class, "eat")));
		// A model with no objects generates the empty string.
		assertEquals("", ModelGenerator.generateModel(null, diagram(
				gama.ui.diagram.metamodel.GamaFactory.eINSTANCE.createEGamaModel()), null));
	}

	@Test
	void reflexesAreGeneratedInTheSpeciesOrderFirst() throws Exception {
		final var model = Fixture.importModel(Fixture.MODEL);
		final var prey = named(model, ESpecies.class, "prey");
		// Before the change the order is eat, rest. Appending rest and gone to the species' reflex
		// list puts rest first and eat after it, while gone, which names no reflex, adds nothing.
		assertEquals(List.of("eat", "rest"), names(ModelGenerator.orderedReflexes(prey)));
		prey.getReflexList().addAll(List.of("rest", "gone"));
		assertEquals(List.of("rest", "eat"), names(ModelGenerator.orderedReflexes(prey)));
		final var gaml = ModelGenerator.generateModel(null, diagram(model), null);
		assertTrue(gaml.indexOf("reflex rest") < gaml.indexOf("reflex eat"), gaml);
	}

	/**
	 * Maps reflex links to their reflexes' names so orders compare as plain lists.
	 */
	private static List<String> names(final List<gama.ui.diagram.metamodel.EReflexLink> links) {
		return links.stream().map(link -> link.getReflex().getName()).toList();
	}

	@Test
	void adaptersAcceptAGoodDraftAndRefuseOneTheGeneratedModelFails() throws Exception {
		final var model = Fixture.importModel(Fixture.MODEL);
		final var diagram = diagram(model);
		final var grow = named(model, EAction.class, "grow");
		// The snapshot is the draft the wizard opens with; validating it unchanged must give null,
		// meaning no error.
		final var draft = ActionWizardAdapter.snapshot(grow);
		assertNull(ActionWizardAdapter.validate(null, diagram, grow, null, draft));
		// The same draft with the unbalanced body "nb <- (nb + ;" must give an error message.
		assertNotNull(ActionWizardAdapter.validate(null, diagram, grow, null,
				new ActionDraft("grow", "action", false, draft.arguments(), "nb <- (nb + ;")));
		// Through the generated candidate: an unbalanced body is a syntax error of the whole model.
		final var prey = named(model, ESpecies.class, "prey");
		// A new reflex hide with a well-formed body is accepted on prey.
		assertNull(BehaviorWizardAdapter.validate(null, diagram, null, prey,
				new BehaviorDraft(BehaviorKind.REFLEX, "hide", List.of(), "energy <- 0.0;")));
		// The whole-text check alone already reports a reflex whose braces are never closed.
		assertNotNull(DiagramDraftValidation.validate("model m\nspecies a { reflex r { if true { } \n",
				URI.createURI("memory:/x.gaml")));
		assertNotNull(BehaviorWizardAdapter.validate(null, diagram, null, prey,
				new BehaviorDraft(BehaviorKind.REFLEX, "hide", List.of(), "if true {")));
		// Validation leaves the diagram untouched: neither the accepted nor the refused hide
		// reflex appears in the generated text.
		assertTrue(ModelGenerator.generateModel(null, diagram, null).indexOf("hide") < 0);
	}

	@Test
	void theDisplayWizardListsNamedSpeciesOnly() throws Exception {
		final var model = Fixture.importModel(Fixture.MODEL);
		final var diagram = diagram(model);
		// The added species has no name, so neither list may include it; with the flag set only
		// cell is listed.
		model.getObjects().add(gama.ui.diagram.metamodel.GamaFactory.eINSTANCE.createESpecies());
		assertEquals(List.of("animal", "cell", "prey"), DisplayWizardAdapter.speciesNames(diagram, false));
		assertEquals(List.of("cell"), DisplayWizardAdapter.speciesNames(diagram, true));
	}

	@Test
	void behaviorsAttachToTheirOwnerAndAreFoundThroughTheirLinks() throws Exception {
		final var model = Fixture.importModel(Fixture.MODEL);
		diagram(model);
		final var prey = named(model, ESpecies.class, "prey");
		// After attach, both the state and its link are in the model, and the link is found from
		// either end while owner leads back to prey.
		final var state = DiagramBehavior.STATE.create();
		state.setName("idle");
		final var link = DiagramBehavior.STATE.attach(prey, state);
		assertTrue(model.getObjects().contains(state) && model.getLinks().contains(link));
		assertEquals(List.of(link), DiagramBehavior.STATE.links(state));
		assertTrue(DiagramBehavior.STATE.links(prey).contains(link));
		assertSame(prey, DiagramBehavior.STATE.owner(state));
		// of maps an object created by a constant back to that same constant.
		assertSame(DiagramBehavior.INIT, DiagramBehavior.of(DiagramBehavior.INIT.create()));
		final var eat = named(model, EReflex.class, "eat");
		assertSame(prey, DiagramBehavior.REFLEX.owner(eat));
		// An orphan behaviour has no owner.
		final var orphan = DiagramBehavior.PLAN.create();
		// owner of a behaviour that was never attached throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> DiagramBehavior.PLAN.owner(orphan));
		final var world = named(model, EWorldAgent.class, "predators");
		// A reflex of the global agent, tick, has the world agent as its owner.
		assertSame(world, DiagramBehavior.REFLEX.owner(named(model, EReflex.class, "tick")));
	}
}
