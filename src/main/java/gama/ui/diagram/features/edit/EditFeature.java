package gama.ui.diagram.features.edit;

import gama.ui.diagram.editor.MyGamaToolBehaviorProvider;
import gama.ui.diagram.swt.editFrame.EditFrame;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

/**
 * Base of the double-click edit features. Each one opens its wizard and reports a change only once
 * the edit has run on the command stack.
 */
public abstract class EditFeature extends AbstractCustomFeature {

	/** Set by execute; a cancelled, unchanged or rejected edit leaves it false. */
	protected boolean hasDoneChanges;

	/** The frame and tool behavior provider are the ones the palette builds the features with; the wizards need neither. */
	protected EditFeature(final IFeatureProvider fp, final EditFrame ef, final MyGamaToolBehaviorProvider tbp) {
		super(fp);
	}

	@Override
	public String getName() { return "Edit"; }

	@Override
	public boolean hasDoneChanges() { return hasDoneChanges; }

}
