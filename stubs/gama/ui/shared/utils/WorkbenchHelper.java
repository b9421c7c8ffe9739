// Stand-in for the host's WorkbenchHelper, written for this project's callers: the one workbench page of
// WorkbenchPage, created on first use on the current display.
package gama.ui.shared.utils;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public final class WorkbenchHelper {

	private static WorkbenchPage page;

	private WorkbenchHelper() {}

	private static WorkbenchPage page() {
		// A page whose shell was closed is replaced by a new one.
		if (page == null || page.shell.isDisposed()) {
			final Display current = Display.getCurrent();
			page = new WorkbenchPage(current != null ? current : Display.getDefault());
		}
		return page;
	}

	public static IWorkbenchPage getPage() { return page().page; }

	public static Shell getShell() { return page().shell; }

	/** The active editor, or null when nothing was opened yet. */
	public static IEditorPart getActiveEditor() {
		return page == null || page.shell.isDisposed() ? null : page.getActiveEditor();
	}

	/** Shows an editor part built by the caller (init, part control in a tab, activation). */
	public static IEditorPart open(final IEditorPart part, final IEditorInput input, final String id) throws PartInitException {
		return page().openEditor(part, input, id);
	}
}
