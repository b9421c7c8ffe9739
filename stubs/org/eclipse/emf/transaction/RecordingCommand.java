// Stand-in for EMF Transaction's RecordingCommand: an EMF ChangeRecorder records doExecute's changes for undo.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;

public abstract class RecordingCommand extends AbstractCommand {
	private final TransactionalEditingDomain domain;
	private ChangeDescription change;

	public RecordingCommand(final TransactionalEditingDomain domain) { this(domain, null); }

	public RecordingCommand(final TransactionalEditingDomain domain, final String label) {
		super(label);
		this.domain = domain;
	}

	protected abstract void doExecute();

	@Override
	protected boolean prepare() { return true; }

	@Override
	public void execute() {
		// Inside another recording command of the domain, that command's recorder sees every change.
		if (domain.recording) {
			doExecute();
			return;
		}
		final ChangeRecorder recorder = new ChangeRecorder(domain.getResourceSet());
		domain.recording = true;
		var done = false;
		try {
			doExecute();
			done = true;
		} finally {
			domain.recording = false;
			change = recorder.endRecording();
			recorder.dispose();
			if (!done) { // a failed command is rolled back, like an aborted transaction
				change.apply();
				change = null;
			}
		}
	}

	/** Whether the last execution recorded changes (not when it joined another command): else no undo step. */
	protected boolean hasChanges() {
		return change != null && (!change.getObjectChanges().isEmpty() || !change.getResourceChanges().isEmpty());
	}

	@Override
	public boolean canUndo() { return change != null; }

	@Override
	public void undo() { change.applyAndReverse(); }

	@Override
	public void redo() { change.applyAndReverse(); }
}
