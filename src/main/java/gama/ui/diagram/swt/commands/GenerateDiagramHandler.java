/*
 * Opens or closes the live diagram editor tied to one GAML editor. execute reads the active editor
 * and calls open only when it is a GamlEditor. open and close both scan the page's editors for a
 * GamaDiagramEditor whose LiveDiagramInput has that same editor instance as its source. open
 * activates the first match or opens a new diagram. close closes every match without saving.
 */
package gama.ui.diagram.swt.commands;

import gama.ui.diagram.editor.GamaDiagramEditor;
import gama.ui.diagram.editor.LiveDiagramInput;
import gama.ui.shared.utils.WorkbenchHelper;

import gaml.compiler.ui.editor.GamlEditor;
import gaml.compiler.ui.editor.IDiagramOpener;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * Handle the generation of a diagram.
 *
 */
public class GenerateDiagramHandler extends AbstractHandler implements IDiagramOpener {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final IEditorPart editor = WorkbenchHelper.getActiveEditor();
		// With any other active editor, or none, nothing happens; the handler always returns null.
		if (editor instanceof GamlEditor gamlEditor) { open(gamlEditor); }
		return null;
	}

	@Override
	public void open(final GamlEditor editor) {
		final IWorkbenchPage page = editor.getSite().getPage();
		// We look whether the diagram is already opened or not
		for (final IEditorReference ref : page.getEditorReferences()) {
			// Passing false means editors that are not yet instantiated return null, so they fail
			// the instanceof test and are skipped.
			final IEditorPart part = ref.getEditor(false);
			if (part instanceof GamaDiagramEditor ed) {
				final IEditorInput input = ed.getEditorInput();
				if (input instanceof LiveDiagramInput di) {
					// The source is compared by identity, so the diagram must belong to this exact
					// editor instance. Returning here stops the scan and prevents a second diagram
					// from opening.
					if (di.getSource() == editor) { page.activate(ed); return; }
				}
			}
		}
		try {
			page.openEditor(new LiveDiagramInput(editor), "gama.ui.diagram.editor");
		} catch (final PartInitException e) {
			// A failed open is logged and shown in a dialog; the exception does not propagate to
			// the caller.
			final Status status = new Status(IStatus.ERROR, "gama.ui.diagram", "Cannot open the live diagram.", e);
			Platform.getLog(GenerateDiagramHandler.class).log(status);
			ErrorDialog.openError(editor.getSite().getShell(), "Cannot open diagram", null, status);
		}
	}

	@Override
	public void close(final GamlEditor editor) {
		final IWorkbenchPage page = editor.getSite().getPage();
		// We look whether the diagram is already opened or not
		for (final IEditorReference ref : page.getEditorReferences()) {
			final IEditorPart part = ref.getEditor(false);
			if (part instanceof GamaDiagramEditor ed) {
				final IEditorInput input = ed.getEditorInput();
				if (input instanceof LiveDiagramInput di) {
					// Passing false closes the editor without a save prompt. The loop keeps going,
					// so every diagram with this source is closed.
					if (di.getSource() == editor) { page.closeEditor(ed, false); }
				}
			}
		}
	}

}
