// Stand-in for EMF Transaction's RecordingCommand, written for this project's callers: records the changes that
// doExecute makes in the domain's resource set with EMF change's ChangeRecorder; undo applies them backwards
// and redo forwards again.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;

public abstract class RecordingCommand extends AbstractCommand {

	private final TransactionalEditingDomain domain;
	private ChangeDescription change;

	public RecordingCommand(final TransactionalEditingDomain domain) {
		this(domain, null);
	}

	public RecordingCommand(final TransactionalEditingDomain domain, final String label) {
		super(label);
		this.domain = domain;
	}

	protected abstract void doExecute();

	@Override
	protected boolean prepare() {
		return true;
	}

	@Override
	public void execute() {
		// Inside another recording command of the domain, that command's recorder already sees every change.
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
			// A failed command is rolled back, like an aborted transaction.
			if (!done) {
				change.apply();
				change = null;
			}
		}
	}

	/** Whether the last execution changed anything (false when it joined another command): else no undo step is kept. */
	protected boolean hasChanges() {
		return change != null && (!change.getObjectChanges().isEmpty() || !change.getResourceChanges().isEmpty());
	}

	@Override
	public boolean canUndo() {
		return change != null;
	}

	@Override
	public void undo() {
		change.applyAndReverse();
	}

	@Override
	public void redo() {
		change.applyAndReverse();
	}
}
