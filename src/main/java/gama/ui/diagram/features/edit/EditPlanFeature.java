/*
 * Binds the shared behavior-edit flow to the PLAN kind; selection, wizard and apply logic all come
 * from EditBehaviorFeature.
 */
package gama.ui.diagram.features.edit;

import gama.ui.diagram.editor.MyGamaToolBehaviorProvider;
import gama.ui.diagram.swt.editFrame.DiagramBehavior;
import gama.ui.diagram.swt.editFrame.EditFrame;

import org.eclipse.graphiti.features.IFeatureProvider;

/** Edit a plan. See {@link EditBehaviorFeature}. */
public class EditPlanFeature extends EditBehaviorFeature {
	/**
	 * With PLAN fixed, canExecute accepts only objects that kind matches.
	 */
	public EditPlanFeature(final IFeatureProvider fp, final EditFrame ef, final MyGamaToolBehaviorProvider tbp) {
		super(fp, ef, tbp, DiagramBehavior.PLAN);
	}
}
