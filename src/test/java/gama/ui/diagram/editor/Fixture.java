/*
 * Shared helpers for the diagram tests: they compile GAML text into a diagram model, open diagram
 * and GAML editors through WorkbenchHelper, run the SWT event loop while waiting, and find
 * controls and boxes. The static block registers GAML once when the class loads, before
 * importModel parses anything. openDiagram opens the editor with open and fills it with the result
 * of importModel. Tests then look up boxes with box and finish with closeAll. MODEL is the sample
 * model most tests draw: a global with init, reflex and action, a species with a child species, a
 * grid, and a gui experiment with one display.
 */
package gama.ui.diagram.editor;

import gama.ui.diagram.features.add.AddGamaFeature;
import gama.ui.diagram.features.modelgeneration.DescriptionDiagramImporter;
import gama.ui.diagram.metamodel.EGamaModel;
import gama.ui.shared.utils.WorkbenchHelper;

import gaml.compiler.GamlStandaloneSetup;
import gaml.compiler.resource.GamlResource;
import gaml.compiler.ui.editor.GamlEditor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.emf.common.util.URI;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.ui.editor.DiagramEditorInput;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.xtext.resource.SynchronizedXtextResourceSet;

/** Opens GAML and diagram editors in the workbench stand-in, the way the host does. */
public final class Fixture {
	static {
		// Registers the GAML language with Xtext, so the .gaml URI in importModel gets a resource
		// that can be cast to GamlResource.
		GamlStandaloneSetup.doSetup();
	}

	/**
	 * Holds the sample model, with a parent species and its child, a grid, and an experiment named
	 * main with one display.
	 */
	public static final String MODEL = """
			model predators
			global { int nb <- 10 min: 1; init { create prey number: nb; } reflex tick { nb <- nb + 1; }
				action grow(int by <- 1) { nb <- nb + by; } }
			species animal skills: [moving] { float energy <- 1.0; action roam { do wander; }
				aspect base { draw circle(1) color: #red; } }
			species prey parent: animal { reflex eat { energy <- 1.0; } reflex rest when: energy < 0.2 { } }
			grid cell width: 10 height: 10 { }
			experiment main type: gui { parameter "Number" var: nb min: 1 max: 100;
				output { display map { grid cell; species prey aspect: base; } } }
			""";

	private Fixture() {}

	public static EGamaModel importModel(final String gaml) throws Exception {
		// A new resource set is created on every call, so imports share no resources; the .gaml
		// extension of the in-memory URI selects the GAML resource.
		final var resource = (GamlResource) new SynchronizedXtextResourceSet()
				.createResource(URI.createURI("memory:/fixture.gaml"));
		resource.load(new ByteArrayInputStream(gaml.getBytes(StandardCharsets.UTF_8)), null);
		// The description is validated before import and disposed in finally, so it is released
		// even when the import throws.
		final var description = resource.buildCompleteDescription();
		try {
			return DescriptionDiagramImporter.importModel(description.validate());
		} finally {
			description.dispose();
		}
	}

	/** An editable diagram of the GAML model, drawn and laid out, with nothing to undo. */
	public static GamaDiagramEditor openDiagram(final Path dir, final String gaml) throws Exception {
		final var editor = open(dir);
		// The editor is first opened on an empty folder and then filled with the imported model.
		editor.applyLiveModel(importModel(gaml), null);
		return editor;
	}

	/** Opens "m.gadl" of the folder in the diagram editor. */
	public static GamaDiagramEditor open(final Path dir) throws Exception {
		// The type provider id and the editor id must match the ids the diagram editor is
		// registered under, or the cast or the open fails.
		return (GamaDiagramEditor) WorkbenchHelper.getPage().openEditor(
				new DiagramEditorInput(URI.createFileURI(dir.resolve("m.gadl").toString()),
						"gama.ui.diagram.editor.GamaDiagramTypeProvider"), "gama.ui.diagram.editor");
	}

	public static GamlEditor openSource(final Path dir, final String gaml) throws Exception {
		// Writes the text as m.gaml, replacing any earlier file of that name, and opens it in a
		// new GAML editor.
		final var file = Files.writeString(dir.resolve("m.gaml"), gaml);
		final var editor = new GamlEditor();
		WorkbenchHelper.open(editor, GamlEditor.input(file), "gaml.compiler.ui.editor");
		return editor;
	}

	/** Runs the event loop until the condition holds, failing after ten seconds. */
	public static void await(final BooleanSupplier condition) throws InterruptedException {
		final var display = Display.getDefault();
		// The deadline is 10 000 ms from now. A condition that is already true returns at once
		// without running the event loop.
		final long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
			// readAndDispatch returns false when no event is waiting; sleeping 10 ms then keeps
			// the loop from spinning.
			if (!display.readAndDispatch()) Thread.sleep(10);
		}
	}

	/** The controls of the given type in the widget tree under root, root first, depth first. */
	public static <T extends Control> List<T> controls(final Control root, final Class<T> type) {
		// The recursion adds the root before its children and visits the children in getChildren
		// order.
		final List<T> found = new ArrayList<>();
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof final Composite composite)
			for (final var child : composite.getChildren()) found.addAll(controls(child, type));
		return found;
	}

	/** The top-level box whose title is the given text, e.g. "species prey". */
	public static ContainerShape box(final Diagram diagram, final String title) {
		// Each top-level child is cast to ContainerShape and its text 0 is taken as the title.
		// With duplicate titles the first box wins; with no match the test fails with the missing
		// title in the message.
		return (ContainerShape) diagram.getChildren().stream()
				.filter(shape -> title.equals(AddGamaFeature.text((ContainerShape) shape, 0).getValue())).findFirst()
				.orElseThrow(() -> new AssertionError("No box " + title));
	}

	public static void closeAll() {
		// Disposing the shell also disposes the editors and widgets it contains.
		WorkbenchHelper.getShell().dispose();
	}
}
