// Stand-in for the host's GAML editor, written for this project's callers.
package gaml.compiler.ui.editor;

import gaml.compiler.GamlStandaloneSetup;
import gaml.compiler.resource.GamlResource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;
import org.eclipse.xtext.ui.editor.model.IXtextDocumentContentObserver;
import org.eclipse.xtext.ui.editor.model.IXtextModelListener;
import org.eclipse.xtext.util.concurrent.IUnitOfWork;

/** Opens on an input that is or adapts to an IPathEditorInput, such as {@link #input(Path)}; shows a plain TextViewer. */
public class GamlEditor extends EditorPart {
	private Path file;
	private String saved;
	private boolean dirty;
	private GamlDocument document;
	private TextViewer viewer;

	public static IEditorInput input(final Path file) { return new FileInput(file.toAbsolutePath()); }

	private record FileInput(Path file) implements IPathEditorInput {
		@Override
		public IPath getPath() { return org.eclipse.core.runtime.Path.fromOSString(file.toString()); }

		@Override
		public boolean exists() { return Files.exists(file); }

		@Override
		public ImageDescriptor getImageDescriptor() { return null; }

		@Override
		public String getName() { return file.getFileName().toString(); }

		@Override
		public IPersistableElement getPersistable() { return null; }

		@Override
		public String getToolTipText() { return file.toString(); }

		@Override
		public <T> T getAdapter(final Class<T> type) { return type.isInstance(this) ? type.cast(this) : null; }
	}

	/**
	 * The text and its resource change together under the resource's lock, so readOnly may run in a job. The resource
	 * is reparsed before any document listener hears of a change; model listeners hear of it after.
	 */
	private final class GamlDocument extends Document implements IXtextDocument {
		private final List<IXtextModelListener> listeners = new CopyOnWriteArrayList<>();
		private final GamlResource resource = new GamlResource(URI.createFileURI(file.toString()));

		@Override
		protected void fireDocumentChanged(final DocumentEvent event) {
			try {
				// Every change reparses the whole text at once, on the thread making the edit,
				// whereas Xtext's own document reparses later in its background reconciler.
				resource.reparse(get());
			} catch (final IOException e) {
				throw new UncheckedIOException(e);
			}
			super.fireDocumentChanged(event);
		}

		// Every edit goes through these two methods.
		@Override
		public void replace(final int offset, final int length, final String text, final long stamp) throws BadLocationException {
			synchronized (resource) {
				super.replace(offset, length, text, stamp);
			}
			changed();
		}

		@Override
		public void set(final String text, final long stamp) {
			synchronized (resource) {
				super.set(text, stamp);
			}
			changed();
		}

		private void changed() {
			for (final var listener : listeners) listener.modelChanged(resource);
			updateDirty();
		}

		@Override
		public <T> T readOnly(final IUnitOfWork<T, XtextResource> work) {
			synchronized (resource) {
				try {
					return work.exec(resource);
				} catch (final Exception e) {
					throw e instanceof final RuntimeException r ? r : new WrappedException(e);
				}
			}
		}

		@Override
		public <T> T priorityReadOnly(final IUnitOfWork<T, XtextResource> work) { return readOnly(work); }

		/** The work may change the resource but not the text. */
		@Override
		public <T> T modify(final IUnitOfWork<T, XtextResource> work) { return readOnly(work); }

		@Override
		public <T> T getAdapter(final Class<T> type) { return type.isInstance(resource) ? type.cast(resource) : null; }

		@Override
		public void addModelListener(final IXtextModelListener listener) { listeners.add(listener); }

		@Override
		public void removeModelListener(final IXtextModelListener listener) { listeners.remove(listener); }

		@Override
		public void addXtextDocumentContentObserver(final IXtextDocumentContentObserver observer) { addDocumentListener(observer); }

		@Override
		public void removeXtextDocumentContentObserver(final IXtextDocumentContentObserver observer) { removeDocumentListener(observer); }
	}

	@Override
	public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
		final var pathInput = input instanceof final IPathEditorInput p ? p : input.getAdapter(IPathEditorInput.class);
		if (pathInput == null) throw new PartInitException("The GAML editor opens files only, not " + input.getName());
		file = pathInput.getPath().toFile().toPath().toAbsolutePath();
		try {
			saved = Files.readString(file);
		} catch (final IOException e) {
			throw new PartInitException("Cannot read " + file, e);
		}
		setSite(site);
		setInput(input);
		setPartName(file.getFileName().toString());
		GamlStandaloneSetup.doSetup();
		final var created = new GamlDocument();
		created.set(saved);
		document = created;
	}

	public IXtextDocument getDocument() { return document; }

	@Override
	public void createPartControl(final Composite parent) {
		viewer = new TextViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.setDocument(document);
	}

	@Override
	public void setFocus() { if (viewer != null) viewer.getTextWidget().setFocus(); }

	@Override
	public boolean isDirty() { return document != null && !document.get().equals(saved); }

	private void updateDirty() {
		if (dirty == isDirty()) return;
		dirty = !dirty;
		firePropertyChange(PROP_DIRTY);
	}

	@Override
	public void doSave(final IProgressMonitor monitor) {
		final var text = document.get();
		try {
			Files.writeString(file, text);
		} catch (final IOException e) {
			throw new UncheckedIOException("Cannot save " + file, e);
		}
		saved = text;
		updateDirty();
	}

	/**
	 * Save As does nothing in this stub, and isSaveAsAllowed below reports false, whereas an
	 * Eclipse text editor offers a Save As dialog.
	 */
	@Override
	public void doSaveAs() {}

	@Override
	public boolean isSaveAsAllowed() { return false; }
}
