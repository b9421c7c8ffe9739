/*
 * Keeps one live diagram tab in step with its GAML source editor. Each document or model change
 * calls refresh. refresh bumps a revision counter and, on the UI thread, replaces any pending
 * background job with a new one that starts after a 300 ms delay. That job builds and validates
 * the GAML description under the document's read lock. It then hands a snapshot back to the UI
 * thread, and the snapshot is applied only if no newer revision has been requested. close bumps
 * the revision, cancels the job and removes every listener, so work already queued does nothing.
 */
package gama.ui.diagram.editor;

import gama.api.GAMA;
import gama.ui.diagram.features.modelgeneration.DescriptionDiagramImporter;
import gama.ui.diagram.metamodel.EGamaModel;

import gaml.compiler.resource.GamlResource;
import gaml.compiler.ui.editor.GamlEditor;
import gaml.compiler.ui.editor.GamlEditorState;
import gaml.compiler.ui.editor.toolbar.OpenExperimentSelectionListener;
import gaml.compiler.ui.wizards.species.ModelDocumentation;

import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;
import org.eclipse.xtext.ui.editor.model.IXtextModelListener;

/**
 * Owns all coupling between one live diagram tab and its source editor.
 */
final class LiveDiagramSession implements AutoCloseable, IPartListener2 {

	/**
	 * A model, its documentation and an editor state, all built from the same document read.
	 */
	record Snapshot(EGamaModel model, ModelDocumentation documentation, GamlEditorState state) {}

	final GamaDiagramEditor diagram;
	private final GamlEditor source;
	final Display display;
	/**
	 * Incremented on every refresh request and on close. Each queued step compares its own number
	 * against this counter and gives up if a newer request exists.
	 */
	final AtomicLong revision = new AtomicLong();
	private final IXtextModelListener modelListener = resource -> refresh();
	private final IPropertyListener sourcePropertyListener;
	private final IDocumentListener documentListener = new IDocumentListener() {
		@Override
		public void documentAboutToBeChanged(final DocumentEvent event) {}

		@Override
		public void documentChanged(final DocumentEvent event) { refresh(); }
	};
	private IXtextDocument document;
	private Job job;
	/**
	 * Volatile because the background job reads it.
	 */
	volatile boolean closed;
	GamlEditorState state;
	/**
	 * The revision whose snapshot was last applied. launch compares it with revision so it never
	 * uses a stale state.
	 */
	long appliedRevision = -1;

	LiveDiagramSession(final GamaDiagramEditor diagram, final GamlEditor source) {
		this.diagram = diagram;
		this.source = source;
		// Forwards dirty-state changes so the diagram tab's dirty marker follows the source
		// editor.
		sourcePropertyListener = (part, property) -> {
			if (property == IEditorPart.PROP_DIRTY && !closed) diagram.updateDirtyState();
		};
		display = diagram.getSite().getShell().getDisplay();
		source.getSite().getPage().addPartListener(this);
		source.addPropertyListener(sourcePropertyListener);
		bindDocument();
	}

	private void bindDocument() {
		// Unbinding first avoids registering the listeners twice when the input changes.
		unbindDocument();
		document = source.getDocument();
		if (document != null) {
			document.addDocumentListener(documentListener);
			document.addModelListener(modelListener);
		}
		// Refreshes even when the document is null, which shows the "unavailable" status.
		refresh();
	}

	private void unbindDocument() {
		if (document == null) return;
		document.removeDocumentListener(documentListener);
		document.removeModelListener(modelListener);
		document = null;
	}

	void refresh() {
		// Example: three quick edits request revisions 5, 6 and 7. The UI runnables for 5 and 6
		// return at the check below, so only 7 starts a job.
		final long requestedRevision = revision.incrementAndGet();
		if (closed || display.isDisposed()) return;
		display.asyncExec(() -> {
			if (closed || requestedRevision != revision.get()) return;
			// Clearing the state blocks launch until this revision is applied.
			state = null;
			diagram.showLiveStatus("Updating from GAML...", null);
			// A job still waiting out its delay is cancelled, so a burst of typing leads to a
			// single build.
			if (job != null) job.cancel();
			// The document is captured now, so the job reads the document that was bound when the
			// refresh ran, even if it is rebound later.
			final var requestedDocument = document;
			if (requestedDocument == null) {
				diagram.showLiveStatus("Source document unavailable. Showing the last valid diagram.", null);
				return;
			}
			job = new Job("Updating live GAML diagram") {
				@Override
				protected IStatus run(final IProgressMonitor monitor) {
					try {
						if (monitor.isCanceled()) return Status.CANCEL_STATUS;
						// Build and read the description under the document's read lock so all accessors
						// observe the same revision.
						final var snapshot = requestedDocument.readOnly(resource -> {
							final var gamlResource = (GamlResource) resource;
							// A null snapshot stands for any resource, description or validation
							// error.
							if (gamlResource.hasErrors()) return null;
							final var description = gamlResource.buildCompleteDescription();
							if (description == null) return null;
							try {
								if (description.validate() == null || gamlResource.getValidationContext().hasErrors()) return null;
								return new Snapshot(DescriptionDiagramImporter.importModel(description),
										ModelDocumentation.read(requestedDocument.get()),
										new GamlEditorState(gamlResource.getValidationContext(), description.getExperiments()));
							} finally {
								// The description is disposed after import, even when import or
								// validation throws.
								description.dispose();
							}
						});
						if (monitor.isCanceled() || closed || display.isDisposed()) return Status.CANCEL_STATUS;
						display.asyncExec(() -> {
							// Checked again on the UI thread, because a newer request may have
							// arrived while the job was running.
							if (closed || requestedRevision != revision.get()) return;
							if (snapshot == null) {
								// The wording depends on whether an earlier diagram is still on
								// screen.
								diagram.showLiveStatus(diagram.getDiagram().getChildren().isEmpty()
										? "GAML has errors. No diagram available yet."
										: "GAML has errors. Showing the last valid diagram.", null);
								return;
							}
							try {
								diagram.applyLiveModel(snapshot.model(), snapshot.documentation());
								state = snapshot.state();
								appliedRevision = requestedRevision;
								diagram.showLiveStatus("Live view - edit the model in the GAML editor.", state);
							} catch (final RuntimeException e) {
								// A failure while applying the model is logged, and the status
								// line shows the failure if this revision is still current.
								reportFailure(e, requestedRevision);
							}
						});
						return Status.OK_STATUS;
					} catch (final OperationCanceledException e) {
						return Status.CANCEL_STATUS;
					} catch (final RuntimeException e) {
						return reportFailure(e, requestedRevision);
					}
				}
			};
			job.setSystem(true);
			job.schedule(300);
		});
	}

	/**
	 * Always logs the error and returns it as the job result. The status line changes only if the
	 * session is open and no newer revision exists.
	 */
	final IStatus reportFailure(final RuntimeException error, final long requestedRevision) {
		final var status = new Status(IStatus.ERROR, "gama.ui.diagram", "Cannot refresh the live GAML diagram.", error);
		Platform.getLog(LiveDiagramSession.class).log(status);
		if (!closed && !display.isDisposed())
			display.asyncExec(() -> {
				if (!closed && requestedRevision == revision.get())
					diagram.showLiveStatus("Refresh failed. See the error log; the diagram may be out of date.", null);
			});
		return status;
	}

	void saveSource(final IProgressMonitor monitor) {
		if (!closed) source.doSave(monitor);
	}

	void launch(final String name) {
		// Launches only when the latest revision's state is applied and it lists the named
		// experiment.
		if (!closed && appliedRevision == revision.get() && state != null && state.experiments().contains(name))
			new OpenExperimentSelectionListener(source, state, GAMA.getGui().getModelsManager()).launch(name);
	}

	@Override
	public void partInputChanged(final IWorkbenchPartReference reference) {
		// A new input in the source editor means a new document, so the listeners move to it and a
		// refresh starts.
		if (reference.getPart(false) == source) bindDocument();
	}

	@Override
	public void partClosed(final IWorkbenchPartReference reference) {
		// Closing the source also closes the diagram tab, without asking to save.
		if (reference.getPart(false) == source) diagram.getSite().getPage().closeEditor(diagram, false);
	}

	@Override
	public void close() {
		// Marked closed and the revision bumped before cleanup, so every queued runnable and job
		// result is ignored.
		closed = true;
		revision.incrementAndGet();
		if (job != null) job.cancel();
		unbindDocument();
		source.getSite().getPage().removePartListener(this);
		source.removePropertyListener(sourcePropertyListener);
		state = null;
	}

	@Override
	public void partActivated(final IWorkbenchPartReference reference) {}

	@Override
	public void partBroughtToTop(final IWorkbenchPartReference reference) {}

	@Override
	public void partDeactivated(final IWorkbenchPartReference reference) {}

	@Override
	public void partOpened(final IWorkbenchPartReference reference) {}

	@Override
	public void partHidden(final IWorkbenchPartReference reference) {}

	@Override
	public void partVisible(final IWorkbenchPartReference reference) {}
}
