/*
 * Covers the live diagram that follows an open GAML editor. GenerateDiagramHandler opens it from a
 * source editor, edits to the source rebuild it, saving it writes the source, and closing the
 * source or calling the handler's close closes it. openLive runs the event loop until liveStatus
 * starts with "Live view", so every test starts from a diagram already built from the source.
 * diagrams lists the open GamaDiagramEditor instances on the workbench page and is used to count
 * live tabs.
 */
package gama.ui.diagram.editor;

import static gama.ui.diagram.editor.Fixture.box;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gama.ui.diagram.features.add.AddGamaFeature;
import gama.ui.diagram.swt.commands.GenerateDiagramHandler;
import gama.ui.shared.utils.WorkbenchHelper;

import gaml.compiler.ui.editor.GamlEditor;
import gaml.compiler.ui.editor.toolbar.OpenExperimentSelectionListener;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LiveDiagramTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() {
		Fixture.closeAll();
	}

	private static GamaDiagramEditor[] diagrams() {
		// getEditor(false) does not restore editors that are not yet created; it gives null for
		// them, and the isInstance filter drops those nulls.
		return Arrays.stream(WorkbenchHelper.getPage().getEditorReferences()).map(ref -> ref.getEditor(false))
				.filter(GamaDiagramEditor.class::isInstance).toArray(GamaDiagramEditor[]::new);
	}

	private GamaDiagramEditor openLive(final GamlEditor source) throws Exception {
		new GenerateDiagramHandler().open(source);
		// This takes the first diagram editor, assuming the test has opened only this one.
		final var editor = diagrams()[0];
		Fixture.await(() -> editor.liveStatus().startsWith("Live view"));
		return editor;
	}

	@Test
	void openingTwiceBringsTheSameLiveTabForward() throws Exception {
		final var source = Fixture.openSource(dir, Fixture.MODEL);
		final var editor = openLive(source);
		assertTrue(editor.isLive());
		box(editor.getDiagram(), "species prey");
		// The source is activated first, so the second open has to bring the existing diagram back
		// to the front.
		WorkbenchHelper.getPage().activate(source);
		new GenerateDiagramHandler().open(source);
		assertEquals(1, diagrams().length);
		assertSame(editor, WorkbenchHelper.getActiveEditor());
	}

	@Test
	void editsRebuildTheDiagramKeepingAMovedBoxAndErrorsKeepTheLastOne() throws Exception {
		final var source = Fixture.openSource(dir, Fixture.MODEL);
		final var editor = openLive(source);
		final var domain = editor.getEditingDomain();
		// The box is moved inside a transaction, like a user drag, so that the rebuild below has a
		// moved box to keep.
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				box(editor.getDiagram(), "species prey").getGraphicsAlgorithm().setX(777);
			}
		});
		// A new species is added to the source, and the wait lasts until its box appears, which
		// shows that the rebuild has run.
		source.getDocument().set(Fixture.MODEL + "species wolf { }\n");
		Fixture.await(() -> editor.getDiagram().getChildren().stream().anyMatch(shape -> "species wolf"
				.equals(AddGamaFeature.text((ContainerShape) shape, 0).getValue())));
		assertEquals(777, box(editor.getDiagram(), "species prey").getGraphicsAlgorithm().getX());
		assertTrue(editor.isDirty());

		final int boxes = editor.getDiagram().getChildren().size();
		// An unclosed brace makes the GAML invalid, and the diagram must keep the same number of
		// boxes as before.
		source.getDocument().set(Fixture.MODEL + "species wolf {\n");
		Fixture.await(() -> editor.liveStatus().startsWith("GAML has errors"));
		assertEquals("GAML has errors. Showing the last valid diagram.", editor.liveStatus());
		assertEquals(boxes, editor.getDiagram().getChildren().size());
		// Saving the live diagram saves its source.
		editor.doSave(null);
		assertEquals(Fixture.MODEL + "species wolf {\n", Files.readString(dir.resolve("m.gaml")));
		assertFalse(editor.isDirty());
	}

	@Test
	void theAppliedModelsExperimentsCanBeLaunched() throws Exception {
		final var editor = openLive(Fixture.openSource(dir, Fixture.MODEL));
		// The Run button is searched for two levels above the viewer control, by the text built
		// from the experiment name main.
		final var run = find((Composite) editor.getGraphicalViewer().getControl().getParent().getParent(), "Run main");
		// The selection listeners run with a null event.
		run.notifyListeners(SWT.Selection, null);
		assertEquals("main", OpenExperimentSelectionListener.launched().getLast());
	}

	@Test
	void closingTheSourceClosesItsDiagram() throws Exception {
		final var source = Fixture.openSource(dir, Fixture.MODEL);
		openLive(source);
		WorkbenchHelper.getPage().closeEditor(source, false);
		assertEquals(0, diagrams().length);
	}

	@Test
	void theHandlersCloseClosesTheDiagramsOfItsEditor() throws Exception {
		final var source = Fixture.openSource(dir, Fixture.MODEL);
		openLive(source);
		new GenerateDiagramHandler().close(source);
		assertEquals(0, diagrams().length);
	}

	private static Button find(final Composite parent, final String text) {
		// Returns null when no button matches, so a missing button shows up as an exception at
		// notifyListeners.
		return Fixture.controls(parent, Button.class).stream().filter(button -> text.equals(button.getText())).findFirst()
				.orElse(null);
	}
}
