// Stand-in for the host platform's GAML editor, written for this project's callers: an editor part on a .gaml file
// (title, dirty state, save) whose document keeps a GamlResource in step with the text, shown in a plain TextViewer.
package gaml.compiler.ui.editor;

import gaml.compiler.GamlStandaloneSetup;
import gaml.compiler.resource.GamlResource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;

/** Opens on any input that is or adapts to an IPathEditorInput, such as {@link #input(Path)}. */
public class GamlEditor extends EditorPart {
	private Path file;
	private String saved;
	private boolean dirty;
	private GamlDocument document;
	private TextViewer viewer;
	private final IDocumentListener dirtyTracker = new IDocumentListener() {
		@Override
		public void documentAboutToBeChanged(final DocumentEvent event) {}

		@Override
		public void documentChanged(final DocumentEvent event) { updateDirty(); }
	};

	/** An editor input on a GAML file. */
	public static IEditorInput input(final Path file) { return new FileInput(file.toAbsolutePath()); }

	private record FileInput(Path file) implements IPathEditorInput {
		@Override
		public IPath getPath() { return org.eclipse.core.runtime.Path.fromOSString(file.toString()); }

		@Override
		public boolean exists() { return Files.exists(file); }

		@Override
		public ImageDescriptor getImageDescriptor() { return ImageDescriptor.getMissingImageDescriptor(); }

		@Override
		public String getName() { return file.getFileName().toString(); }

		@Override
		public IPersistableElement getPersistable() { return null; }

		@Override
		public String getToolTipText() { return file.toString(); }

		@Override
		public <T> T getAdapter(final Class<T> type) { return type.isInstance(this) ? type.cast(this) : null; }
	}

	@Override
	public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
		final var pathInput = input instanceof final IPathEditorInput p ? p : input.getAdapter(IPathEditorInput.class);
		if (pathInput == null) throw new PartInitException("The GAML editor opens files only, not " + input.getName());
		file = pathInput.getPath().toFile().toPath();
		try {
			saved = Files.readString(file);
		} catch (final IOException e) {
			throw new PartInitException("Cannot read " + file, e);
		}
		setSite(site);
		setInput(input);
		setPartName(file.getFileName().toString());
		GamlStandaloneSetup.doSetup();
		document = new GamlDocument(new GamlResource(URI.createFileURI(file.toAbsolutePath().toString())), saved);
		document.addDocumentListener(dirtyTracker);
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

	@Override
	public void doSaveAs() {}

	@Override
	public boolean isSaveAsAllowed() { return false; }

	@Override
	public void dispose() {
		if (document != null) document.removeDocumentListener(dirtyTracker);
		super.dispose();
	}
}
