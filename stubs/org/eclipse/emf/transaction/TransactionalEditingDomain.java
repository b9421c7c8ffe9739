// Stand-in for EMF Transaction's TransactionalEditingDomain: an EMF edit domain with a fresh resource set.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.*;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;

public class TransactionalEditingDomain extends AdapterFactoryEditingDomain {
	public static final class Factory {
		public static final Factory INSTANCE = new Factory();

		public TransactionalEditingDomain createEditingDomain() { return new TransactionalEditingDomain(); }
	}

	/** True while a RecordingCommand of this domain records: a nested one joins it. */
	boolean recording;

	protected TransactionalEditingDomain() {
		super(new ComposedAdapterFactory(), new Stack(), new ResourceSetImpl());
		// TransactionUtil finds the domain of an object through this adapter on its resource set.
		resourceSet.eAdapters().add(new EditingDomainProvider(this));
	}

	/** Forgets the undo history and detaches the domain from its resource set. */
	public void dispose() {
		commandStack.flush();
		resourceSet.eAdapters().removeIf(EditingDomainProvider.class::isInstance);
	}

	// A command run inside another joins it (one undo reverts both); one that changed nothing takes no undo step.
	private static final class Stack extends BasicCommandStack {
		private int depth;

		@Override
		public void execute(final Command command) {
			if (command == null || !command.canExecute()) return;
			if (depth > 0) {
				command.execute();
				return;
			}
			depth++;
			try {
				command.execute();
			} finally {
				depth--;
			}
			if (command instanceof final RecordingCommand recorded && !recorded.hasChanges()) return;
			while (commandList.size() > top + 1) commandList.removeLast().dispose();
			if (saveIndex > top) saveIndex = -2; // a save point among the dropped redo commands is out of reach
			commandList.add(command);
			top++;
			mostRecentCommand = command;
			notifyListeners();
		}
	}
}
