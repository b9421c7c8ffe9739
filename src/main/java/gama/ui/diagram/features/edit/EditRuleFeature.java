package gama.ui.diagram.features.edit;

import gama.ui.diagram.editor.MyGamaToolBehaviorProvider;
import gama.ui.diagram.swt.editFrame.DiagramBehavior;
import gama.ui.diagram.swt.editFrame.EditFrame;

import org.eclipse.graphiti.features.IFeatureProvider;

/** Edit a rule. See {@link EditBehaviorFeature} for the shared mechanism. */
public class EditRuleFeature extends EditBehaviorFeature {
	/**
	 * Fixes the kind to RULE; matching, wizard kinds and labels come from that value.
	 */
	public EditRuleFeature(final IFeatureProvider fp, final EditFrame ef, final MyGamaToolBehaviorProvider tbp) {
		super(fp, ef, tbp, DiagramBehavior.RULE);
	}
}
