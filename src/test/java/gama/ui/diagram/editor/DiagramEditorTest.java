/*
 * UI tests that open a diagram editor on a model in a temporary directory and drive it through its
 * action registry, context menu, palette and raw SWT mouse events. Each test checks an effect
 * through the generated GAML, the pictogram tree or the viewer state, and the fixture's editors
 * are closed after every test. The live diagram produced from a GAML source is checked to offer
 * fewer menu actions than an editable one.
 */
package gama.ui.diagram.editor;

import static gama.ui.diagram.editor.Fixture.box;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.swt.commands.GenerateDiagramHandler;
import gama.ui.shared.utils.WorkbenchHelper;

import gaml.compiler.resource.GamlResource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.URI;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.xtext.resource.SynchronizedXtextResourceSet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiagramEditorTest {

	/**
	 * Each test gets a fresh directory, which is also where the export test expects m.gaml.
	 */
	@TempDir
	Path dir;

	/**
	 * Runs Fixture.closeAll after every test, whether it passed or failed.
	 */
	@AfterEach
	void close() {
		Fixture.closeAll();
	}

	/**
	 * Clears the provider before rebuilding it, since each build would otherwise add a second copy
	 * of every item. Only action items are kept, so separators and submenus are dropped.
	 */
	private static List<IAction> menu(final GamaDiagramEditor editor) {
		final var menu = (ContextMenuProvider) editor.getGraphicalViewer().getContextMenu();
		menu.removeAll();
		menu.buildContextMenu(menu);
		final List<IAction> actions = new ArrayList<>();
		for (final var item : menu.getItems()) if (item instanceof ActionContributionItem action) actions.add(action.getAction());
		return actions;
	}

	private static List<String> texts(final List<IAction> actions) {
		return actions.stream().map(IAction::getText).toList();
	}

	/**
	 * Deletes the grid box, undoes, deletes again and saves; after reopening, the box count and
	 * the generated GAML must match the saved state.
	 */
	@Test
	void anEditableDiagramIsEditedUndoneSavedAndReopened() throws Exception {
		var editor = Fixture.openDiagram(dir, Fixture.MODEL);
		final var registry = editor.getActionRegistry();
		editor.selectPictogramElements(new PictogramElement[] { box(editor.getDiagram(), "grid cell") });
		registry.getAction(ActionFactory.DELETE.getId()).run();
		assertFalse(ModelGenerator.generateModel(null, editor.getDiagram(), null).contains("grid cell width"));
		registry.getAction(ActionFactory.UNDO.getId()).run();
		box(editor.getDiagram(), "grid cell");
		// Deleted again and kept this time, so the save writes a diagram without the grid.
		editor.selectPictogramElements(new PictogramElement[] { box(editor.getDiagram(), "grid cell") });
		registry.getAction(ActionFactory.DELETE.getId()).run();
		assertTrue(editor.isDirty());
		editor.doSave(null);
		assertFalse(editor.isDirty());
		final int boxes = editor.getDiagram().getChildren().size();
		// Closed without a save prompt; the diagram was saved just above and the editor is no
		// longer dirty.
		WorkbenchHelper.getPage().closeEditor(editor, false);

		editor = Fixture.open(dir);
		assertEquals(boxes, editor.getDiagram().getChildren().size());
		box(editor.getDiagram(), "species prey");
		final var gaml = ModelGenerator.generateModel(null, editor.getDiagram(), null);
		assertTrue(gaml.contains("species prey parent: animal") && !gaml.contains("grid cell width"), gaml);
	}

	/**
	 * An editable diagram lists Layout, Export as GAML, Delete and the predefined update action.
	 * The live diagram generated from the GAML source keeps Layout but offers neither export nor
	 * Delete.
	 */
	@Test
	void contextMenuOffersDeleteAndExportOnlyOnEditableDiagrams() throws Exception {
		final var editable = Fixture.openDiagram(dir, Fixture.MODEL);
		final var entries = texts(menu(editable));
		assertTrue(entries.containsAll(List.of("Layout", "Export as GAML")));
		// menu rebuilds the items on each call, so calling it again gives the same list.
		assertTrue(menu(editable).contains(editable.getActionRegistry().getAction(ActionFactory.DELETE.getId())));
		assertTrue(menu(editable).contains(editable.getActionRegistry().getAction("predefined update action")));

		new GenerateDiagramHandler().open(Fixture.openSource(dir, Fixture.MODEL));
		final var live = (GamaDiagramEditor) WorkbenchHelper.getActiveEditor();
		final var liveEntries = menu(live);
		assertTrue(texts(liveEntries).contains("Layout"));
		assertFalse(texts(liveEntries).contains("Export as GAML"));
		assertFalse(liveEntries.contains(live.getActionRegistry().getAction(ActionFactory.DELETE.getId())));
	}

	@Test
	void exportAsGamlWritesAModelTheCompilerReadsBack() throws Exception {
		final var editor = Fixture.openDiagram(dir, Fixture.MODEL);
		editor.doSave(null);
		menu(editor).stream().filter(action -> "Export as GAML".equals(action.getText())).findFirst().orElseThrow().run();
		final var file = dir.resolve("m.gaml");
		final var resource = (GamlResource) new SynchronizedXtextResourceSet()
				.getResource(URI.createFileURI(file.toString()), true);
		assertTrue(resource.getErrors().isEmpty());
		final var description = resource.buildCompleteDescription();
		// The file text is the failure message, so a failing compile shows the generated model.
		assertTrue(description.validate() != null && !resource.getValidationContext().hasErrors(),
				Files.readString(file));
		assertTrue(Files.readString(file).contains("species prey parent: animal"));
	}

	@Test
	void layoutFromTheMenuArrangesTheDiagram() throws Exception {
		final var editor = Fixture.openDiagram(dir, Fixture.MODEL);
		final var prey = box(editor.getDiagram(), "species prey").getGraphicsAlgorithm();
		final int x = prey.getX();
		final var domain = editor.getEditingDomain();
		// Moved inside a recorded command, so the move sits on the same stack that the layout and
		// the undo use.
		domain.getCommandStack().execute(new org.eclipse.emf.transaction.RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				prey.setX(5000);
			}
		});
		menu(editor).stream().filter(action -> "Layout".equals(action.getText())).findFirst().orElseThrow().run();
		assertEquals(x, prey.getX());
		// Connections are drawn behind the boxes.
		final var layers = (LayerManager) editor.getGraphicalViewer().getRootEditPart();
		final var pane = layers.getLayer("Connection Layer").getParent().getChildren();
		assertTrue(pane.indexOf(layers.getLayer("Connection Layer")) < pane.indexOf(layers.getLayer("Primary Layer")));
		// One undo takes x back to 5000, so the layout was a single command on the stack, recorded
		// after the move.
		domain.getCommandStack().undo();
		assertEquals(5000, prey.getX());
	}

	@Test
	void paletteHasSelectionLabelsAndThePanningTool() throws Exception {
		final var editor = Fixture.openDiagram(dir, Fixture.MODEL);
		final var root = editor.getDiagramBehavior().getPaletteBehavior().getPaletteRoot();
		final var group = (PaletteGroup) root.getChildren().stream().filter(PaletteGroup.class::isInstance)
				.findFirst().orElseThrow();
		assertEquals("Selection", group.getLabel());
		for (final Object tool : group.getChildren())
			assertEquals(tool == root.getDefaultEntry() ? "Single selection" : "Multiple selection",
					((PaletteEntry) tool).getLabel());
		assertTrue(root.getDefaultEntry().createTool() instanceof GamaSelectionTool);
	}

	@Test
	void selectionToolPansOnABackgroundDrag() throws Exception {
		final var editor = Fixture.openDiagram(dir, Fixture.MODEL);
		final var viewer = editor.getGraphicalViewer();
		final var canvas = viewer.getControl();
		canvas.getShell().setSize(400, 300);
		canvas.getShell().layout(true, true);
		final var content = new Figure();
		content.setBounds(new Rectangle(0, 0, 4000, 4000));
		((GraphicalEditPart) viewer.getContents()).getFigure().add(content);
		((FigureCanvas) canvas).getViewport().validate();
		assertTrue(viewer.getEditDomain().getActiveTool() instanceof GamaSelectionTool);
		// A 400 by 300 canvas over 4000 by 4000 content can scroll. Pressing button 1 at (300,
		// 200) and dragging to (200, 120) moves the pointer by (-100, -80), so the view scrolls to
		// (100, 80).
		canvas.notifyListeners(SWT.MouseDown, mouse(300, 200, 1, 0));
		canvas.notifyListeners(SWT.MouseMove, mouse(200, 120, 0, SWT.BUTTON1));
		assertEquals(new org.eclipse.draw2d.geometry.Point(100, 80), editor.viewLocation());
		// Releases the button so the drag is finished before the editor is closed.
		canvas.notifyListeners(SWT.MouseUp, mouse(200, 120, 1, SWT.BUTTON1));
	}

	/**
	 * button names the button pressed or released by this event, and stateMask the buttons already
	 * held, which is why the move and the release carry BUTTON1.
	 */
	private static Event mouse(final int x, final int y, final int button, final int state) {
		final var event = new Event();
		event.x = x;
		event.y = y;
		event.button = button;
		event.stateMask = state;
		return event;
	}
}
