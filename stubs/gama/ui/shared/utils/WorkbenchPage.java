// Stand-in for the host's workbench page, written for this project's callers: one page on a Shell whose
// CTabFolder shows the open editors. The Eclipse interfaces it answers for (page, window, editor site, editor
// reference, action bars) are java.lang.reflect.Proxy objects that call this class's method of the same
// signature, or do nothing and return null / false / 0.
package gama.ui.shared.utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Listener;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

final class WorkbenchPage {

	private static final Pattern EDITOR = Pattern.compile("<editor\\s([^>]*)>"),
			ATTRIBUTE = Pattern.compile("([\\w.]+)\\s*=\\s*\"([^\"]*)\"");

	final Shell shell;
	private final CTabFolder folder;
	final IWorkbenchPage page = proxy(IWorkbenchPage.class, this);
	private final IWorkbenchWindow window = proxy(IWorkbenchWindow.class, this);
	private final List<Editor> editors = new ArrayList<>();
	private final List<IPartListener2> listeners = new CopyOnWriteArrayList<>();
	private Editor active;

	WorkbenchPage(final Display display) {
		shell = new Shell(display);
		shell.setText("Workbench");
		shell.setLayout(new FillLayout());
		shell.setSize(1000, 700);
		folder = new CTabFolder(shell, SWT.BORDER | SWT.CLOSE);
		// Closing a tab closes its editor without saving, as no prompt can be shown.
		folder.addCTabFolder2Listener(CTabFolder2Listener.closeAdapter(e -> {
			e.doit = false;
			closeEditor(((Editor) e.item.getData()).part, false);
		}));
		folder.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> activate(((Editor) e.item.getData()).part)));
		shell.open();
	}

	// IWorkbenchPage / IWorkbenchWindow members

	public IWorkbenchWindow getWorkbenchWindow() { return window; }

	public IWorkbenchPage getActivePage() { return page; }

	public Shell getShell() { return shell; }

	public IEditorPart getActiveEditor() { return active == null ? null : active.part; }

	public IEditorReference[] getEditorReferences() {
		return editors.stream().map(e -> e.reference).toArray(IEditorReference[]::new);
	}

	public void addPartListener(final IPartListener2 listener) { listeners.add(listener); }

	public void removePartListener(final IPartListener2 listener) { listeners.remove(listener); }

	/** Opens the editor registered under the id in a plugin.xml of the classpath, or the one already open on an equal input. */
	public IEditorPart openEditor(final IEditorInput input, final String id) throws PartInitException {
		for (final Editor editor : editors) {
			if (input.equals(editor.part.getEditorInput())) {
				activate(editor.part);
				return editor.part;
			}
		}
		final String type = editorClass(id);
		if (type == null) throw new PartInitException("No editor registered with id " + id);
		final IEditorPart part;
		try {
			part = (IEditorPart) Class.forName(type, true, loader()).getDeclaredConstructor().newInstance();
		} catch (final ReflectiveOperationException | ClassCastException e) {
			throw new PartInitException("Cannot create the editor " + type, e);
		}
		return openEditor(part, input, id);
	}

	/** Shows an editor part built by the caller: init(site, input), createPartControl in a new tab, activation. */
	public IEditorPart openEditor(final IEditorPart part, final IEditorInput input, final String id) throws PartInitException {
		final Editor editor = new Editor(part, id);
		try {
			part.init(editor.site, input);
			part.createPartControl(editor.body);
		} catch (final PartInitException | RuntimeException e) {
			editor.body.dispose();
			editor.tab.dispose();
			if (e instanceof final PartInitException p) throw p;
			part.dispose();
			throw new PartInitException("Cannot open the editor " + id, e);
		}
		editor.tab.setControl(editor.body);
		editor.updateTab();
		part.addPropertyListener((source, property) -> {
			if (property == IWorkbenchPartConstants.PROP_INPUT) fire(l -> l.partInputChanged(editor.reference));
			// A part may report from another thread: its tab is changed on the UI thread.
			final Runnable update = () -> {
				if (!editor.tab.isDisposed()) editor.updateTab();
			};
			if (Display.getCurrent() == shell.getDisplay()) update.run();
			else if (!shell.isDisposed()) shell.getDisplay().asyncExec(update);
		});
		editors.add(editor);
		fire(l -> l.partOpened(editor.reference));
		activate(part);
		return part;
	}

	public void activate(final IWorkbenchPart part) {
		final Editor editor = find(part);
		if (editor == null || editor == active) return;
		active = editor;
		folder.setSelection(editor.tab);
		fire(l -> l.partActivated(editor.reference));
	}

	/** Saves first when asked to (no prompt), tells the listeners, disposes the part and its tab. */
	public boolean closeEditor(final IEditorPart part, final boolean save) {
		final Editor editor = find(part);
		if (editor == null) return true;
		if (save && part.isDirty()) part.doSave(null);
		editors.remove(editor);
		fire(l -> l.partClosed(editor.reference));
		part.dispose();
		editor.body.dispose();
		editor.tab.dispose();
		if (active == editor) {
			active = null;
			final CTabItem next = folder.getSelection();
			if (next != null) activate(((Editor) next.getData()).part);
		}
		return true;
	}

	private Editor find(final IWorkbenchPart part) {
		for (final Editor editor : editors) {
			if (editor.part == part) return editor;
		}
		return null;
	}

	private void fire(final Consumer<IPartListener2> event) {
		listeners.forEach(event);
	}

	private static ClassLoader loader() {
		final ClassLoader context = Thread.currentThread().getContextClassLoader();
		return context != null ? context : WorkbenchPage.class.getClassLoader();
	}

	/** The class of the editor with that id in the plugin.xml files of the classpath, or null. */
	private static String editorClass(final String id) throws PartInitException {
		try {
			for (final URL url : Collections.list(loader().getResources("plugin.xml"))) {
				final String xml;
				try (InputStream in = url.openStream()) {
					xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				final Matcher editor = EDITOR.matcher(xml);
				while (editor.find()) {
					String editorId = null, type = null;
					final Matcher attribute = ATTRIBUTE.matcher(editor.group(1));
					while (attribute.find()) {
						if ("id".equals(attribute.group(1))) editorId = attribute.group(2);
						if ("class".equals(attribute.group(1))) type = attribute.group(2);
					}
					if (id.equals(editorId)) return type;
				}
			}
			return null;
		} catch (final IOException e) {
			throw new PartInitException("Cannot read plugin.xml", e);
		}
	}

	/** An interface whose methods call the target's method of the same signature, or return a default. */
	static <T> T proxy(final Class<T> type, final Object target) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			if (method.getDeclaringClass() == Object.class) return switch (method.getName()) {
				case "equals" -> self == args[0];
				case "hashCode" -> System.identityHashCode(self);
				default -> type.getSimpleName() + " stand-in";
			};
			final Method own;
			try {
				own = target.getClass().getDeclaredMethod(method.getName(), method.getParameterTypes());
			} catch (final NoSuchMethodException e) {
				final Class<?> result = method.getReturnType();
				return result.isPrimitive() && result != void.class ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(result, 1), 0) : null;
			}
			try {
				own.setAccessible(true);
				return own.invoke(target, args);
			} catch (final InvocationTargetException e) {
				throw e.getCause();
			}
		}));
	}

	/** One open editor: its tab, and the object behind its site and reference proxies. */
	private final class Editor {
		final IEditorPart part;
		final String id;
		final CTabItem tab = new CTabItem(folder, SWT.CLOSE);
		final Composite body = new Composite(folder, SWT.NONE);
		final IEditorSite site = proxy(IEditorSite.class, this);
		final IEditorReference reference = proxy(IEditorReference.class, this);
		private final IActionBars actionBars = proxy(IActionBars.class, new Object());
		private ISelectionProvider selectionProvider;

		Editor(final IEditorPart part, final String id) {
			this.part = part;
			this.id = id;
			tab.setData(this);
			body.setLayout(new FillLayout());
		}

		void updateTab() {
			tab.setText((part.isDirty() ? "*" : "") + part.getTitle());
			tab.setToolTipText(part.getTitleToolTip());
		}

		// IEditorSite members

		public IWorkbenchPage getPage() { return page; }

		public Shell getShell() { return shell; }

		public IWorkbenchWindow getWorkbenchWindow() { return window; }

		public String getId() { return id; }

		public IWorkbenchPart getPart() { return part; }

		public ISelectionProvider getSelectionProvider() { return selectionProvider; }

		public void setSelectionProvider(final ISelectionProvider provider) { selectionProvider = provider; }

		public IActionBars getActionBars() { return actionBars; }

		// IEditorReference members

		public IEditorPart getEditor(final boolean restore) { return part; }

		public IWorkbenchPart getPart(final boolean restore) { return part; }

		public IEditorInput getEditorInput() { return part.getEditorInput(); }
	}
}
