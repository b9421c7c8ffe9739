// Stand-in for the host's WorkbenchHelper, written for this project's callers.
package gama.ui.shared.utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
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

import org.eclipse.gef.ui.views.palette.PaletteView;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/** One page on a Shell with a tab per editor; page, sites and references are proxies answering the methods called here. */
public final class WorkbenchHelper {
	private static final Pattern EDITOR = Pattern.compile("<editor\\s[^>]*>"), CLASS = Pattern.compile("\\sclass\\s*=\\s*\"([^\"]*)\"");
	private static final List<Editor> EDITORS = new ArrayList<>();
	private static final List<IPartListener2> LISTENERS = new CopyOnWriteArrayList<>();
	/**
	 * Only the methods named in this switch do anything; any other page method gives null, or zero
	 * or false for a primitive result, where the Eclipse workbench page carries each one out.
	 * addPartListener keeps only IPartListener2 listeners, so a listener added through the
	 * IPartListener overload is dropped, unlike Eclipse, which notifies both kinds.
	 */
	private static final IWorkbenchPage PAGE = proxy(IWorkbenchPage.class, (method, a) -> switch (method) {
		case "getEditorReferences" -> EDITORS.stream().map(e -> e.reference).toArray(IEditorReference[]::new);
		case "getActiveEditor" -> getActiveEditor();
		case "openEditor" -> open((IEditorInput) a[0], (String) a[1]);
		case "activate" -> activate((IWorkbenchPart) a[0]);
		case "closeEditor" -> close((IEditorPart) a[0], (Boolean) a[1]);
		case "addPartListener" -> a[0] instanceof final IPartListener2 l && LISTENERS.add(l);
		case "removePartListener" -> LISTENERS.remove(a[0]);
		// GEF's palette view counts as shown, so flyout palettes stay hidden and build no palette viewer.
		case "findViewReference" -> PaletteView.ID.equals(a[0]) ? proxy(IViewReference.class, (m, b) -> null) : null;
		// The window answers null to every call, unlike the Eclipse page, whose window gives its
		// shell, workbench and pages.
		case "getWorkbenchWindow" -> proxy(IWorkbenchWindow.class, (m, b) -> null);
		default -> null;
	});
	private static Shell shell;
	private static CTabFolder folder;
	private static Editor active;

	private WorkbenchHelper() {}

	/** Made on first use on the current display; a closed shell is replaced by a new, empty one. */
	public static Shell getShell() {
		if (shell != null && !shell.isDisposed()) return shell;
		EDITORS.clear();
		LISTENERS.clear();
		active = null;
		shell = new Shell(Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(1000, 700);
		folder = new CTabFolder(shell, SWT.BORDER);
		folder.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> activate(((Editor) e.item.getData()).part)));
		shell.open();
		return shell;
	}

	public static IWorkbenchPage getPage() {
		getShell();
		return PAGE;
	}

	public static IEditorPart getActiveEditor() { return active == null || shell.isDisposed() ? null : active.part; }

	/** Shows an editor part built by the caller: init, part control in a new tab, activation. */
	public static IEditorPart open(final IEditorPart part, final IEditorInput input, final String id) throws PartInitException {
		getShell();
		final Editor editor = new Editor(part);
		try {
			part.init(editor.site, input);
			part.createPartControl(editor.body);
		} catch (final PartInitException | RuntimeException e) {
			editor.body.dispose();
			editor.tab.dispose();
			throw e instanceof final PartInitException p ? p : new PartInitException("Cannot open the editor " + id, e);
		}
		editor.tab.setControl(editor.body);
		editor.updateTab();
		part.addPropertyListener((source, property) -> {
			if (property == IWorkbenchPartConstants.PROP_INPUT) fire(l -> l.partInputChanged(editor.reference));
			// A part may report from another thread: its tab is changed on the UI thread.
			if (!editor.tab.isDisposed()) editor.tab.getDisplay().asyncExec(() -> {
				if (!editor.tab.isDisposed()) editor.updateTab();
			});
		});
		EDITORS.add(editor);
		fire(l -> l.partOpened(editor.reference));
		activate(part);
		return part;
	}

	/** The editor already open on an equal input, or a new one of the class that plugin.xml files register under the id. */
	private static IEditorPart open(final IEditorInput input, final String id) throws PartInitException {
		for (final Editor editor : EDITORS) if (input.equals(editor.part.getEditorInput())) {
			activate(editor.part);
			return editor.part;
		}
		final var registered = Pattern.compile("\\sid\\s*=\\s*\"" + Pattern.quote(id) + "\"");
		final var loader = WorkbenchHelper.class.getClassLoader();
		try {
			// Unlike Eclipse, which looks editors up in the extension registry, this matches the
			// id and class attributes in the raw text of every plugin.xml on the class path, with
			// no check of which extension point the editor element belongs to.
			for (final URL url : Collections.list(loader.getResources("plugin.xml"))) try (InputStream in = url.openStream()) {
				final Matcher editor = EDITOR.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				while (editor.find()) {
					final Matcher type = CLASS.matcher(editor.group());
					if (registered.matcher(editor.group()).find() && type.find())
						return open((IEditorPart) loader.loadClass(type.group(1)).getDeclaredConstructor().newInstance(), input, id);
				}
			}
		} catch (final IOException | ReflectiveOperationException | ClassCastException e) {
			throw new PartInitException("Cannot create the editor " + id, e);
		}
		throw new PartInitException("No editor registered with id " + id);
	}

	private static Object activate(final IWorkbenchPart part) {
		final Editor editor = find(part);
		if (editor != null && editor != active) {
			active = editor;
			folder.setSelection(editor.tab);
			fire(l -> l.partActivated(editor.reference));
		}
		return null;
	}

	/** Saves first when asked to (no prompt), tells the listeners, disposes the part and its tab. */
	private static boolean close(final IEditorPart part, final boolean save) {
		final Editor editor = find(part);
		if (editor == null) return true;
		if (save && part.isDirty()) part.doSave(null);
		EDITORS.remove(editor);
		fire(l -> l.partClosed(editor.reference));
		part.dispose();
		editor.body.dispose();
		editor.tab.dispose();
		if (active == editor) {
			active = null;
			if (folder.getSelection() != null) activate(((Editor) folder.getSelection().getData()).part);
		}
		return true;
	}

	private static Editor find(final IWorkbenchPart part) { return EDITORS.stream().filter(e -> e.part == part).findFirst().orElse(null); }

	private static void fire(final Consumer<IPartListener2> event) { LISTENERS.forEach(event); }

	private interface Answer {
		Object to(String method, Object[] args) throws Exception;
	}

	private static <T> T proxy(final Class<T> type, final Answer answer) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			final Object result = switch (method.getName()) {
				case "equals" -> self == args[0];
				case "hashCode" -> System.identityHashCode(self);
				case "toString" -> type.getSimpleName() + " stand-in";
				default -> answer.to(method.getName(), args);
			};
			final Class<?> t = method.getReturnType();
			return result == null && t.isPrimitive() && t != void.class ? Array.get(Array.newInstance(t, 1), 0) : result;
		}));
	}

	/** One open editor: its tab, its site and its reference. */
	private static final class Editor {
		final IEditorPart part;
		final CTabItem tab = new CTabItem(folder, SWT.NONE);
		final Composite body = new Composite(folder, SWT.NONE);
		final IEditorSite site = proxy(IEditorSite.class, (method, a) -> switch (method) {
			case "getPage" -> PAGE;
			case "getShell" -> shell;
			default -> null;
		});
		final IEditorReference reference;

		Editor(final IEditorPart part) {
			this.part = part;
			reference = proxy(IEditorReference.class, (method, a) -> method.matches("getEditor|getPart") ? part : null);
			tab.setData(this);
			body.setLayout(new FillLayout());
		}

		void updateTab() {
			tab.setText((part.isDirty() ? "*" : "") + part.getTitle());
			tab.setToolTipText(part.getTitleToolTip());
		}
	}
}
