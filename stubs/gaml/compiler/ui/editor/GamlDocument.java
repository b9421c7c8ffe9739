// Stand-in for the host platform's GAML editor document (an Xtext document), written for this project's callers: a
// JFace document whose GamlResource is reparsed on each change, guarded by a read-write lock so that readOnly may run
// in a job.
package gaml.compiler.ui.editor;

import gaml.compiler.resource.GamlResource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;
import org.eclipse.xtext.ui.editor.model.IXtextDocumentContentObserver;
import org.eclipse.xtext.ui.editor.model.IXtextModelListener;
import org.eclipse.xtext.util.concurrent.IUnitOfWork;

public final class GamlDocument extends Document implements IXtextDocument {
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private final List<IXtextModelListener> modelListeners = new CopyOnWriteArrayList<>();
	private final GamlResource resource;

	GamlDocument(final GamlResource resource, final String text) {
		this.resource = resource;
		// Prenotified listeners run first, so every other listener already sees the reparsed resource.
		addPrenotifiedDocumentListener(new IDocumentListener() {
			@Override
			public void documentAboutToBeChanged(final DocumentEvent event) {}

			@Override
			public void documentChanged(final DocumentEvent event) {
				try {
					resource.reparse(get());
				} catch (final IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		});
		set(text);
	}

	// Every edit goes through these two methods: the text and the resource change under the write lock.
	@Override
	public void replace(final int offset, final int length, final String text, final long stamp) throws BadLocationException {
		lock.writeLock().lock();
		try {
			super.replace(offset, length, text, stamp);
		} finally {
			lock.writeLock().unlock();
		}
		modelChanged();
	}

	@Override
	public void set(final String text, final long stamp) {
		lock.writeLock().lock();
		try {
			super.set(text, stamp);
		} finally {
			lock.writeLock().unlock();
		}
		modelChanged();
	}

	private void modelChanged() { for (final var listener : modelListeners) listener.modelChanged(resource); }

	private <T> T locked(final Lock held, final IUnitOfWork<T, XtextResource> work) {
		held.lock();
		try {
			return work.exec(resource);
		} catch (final RuntimeException e) {
			throw e;
		} catch (final Exception e) {
			throw new WrappedException(e);
		} finally {
			held.unlock();
		}
	}

	@Override
	public <T> T readOnly(final IUnitOfWork<T, XtextResource> work) { return locked(lock.readLock(), work); }

	@Override
	public <T> T priorityReadOnly(final IUnitOfWork<T, XtextResource> work) { return readOnly(work); }

	/** The work may change the resource but not the text: nothing writes the resource back. */
	@Override
	public <T> T modify(final IUnitOfWork<T, XtextResource> work) { return locked(lock.writeLock(), work); }

	@Override
	public <T> T getAdapter(final Class<T> type) { return type.isInstance(resource) ? type.cast(resource) : null; }

	@Override
	public void addModelListener(final IXtextModelListener listener) { modelListeners.add(listener); }

	@Override
	public void removeModelListener(final IXtextModelListener listener) { modelListeners.remove(listener); }

	@Override
	public void addXtextDocumentContentObserver(final IXtextDocumentContentObserver observer) { addDocumentListener(observer); }

	@Override
	public void removeXtextDocumentContentObserver(final IXtextDocumentContentObserver observer) { removeDocumentListener(observer); }
}
