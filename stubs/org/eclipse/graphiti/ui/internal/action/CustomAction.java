// Stand-in for Graphiti's CustomAction.
package org.eclipse.graphiti.ui.internal.action;

import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;
import org.eclipse.jface.action.Action;

public class CustomAction extends Action {
	private final ICustomFeature feature;
	private final ICustomContext context;
	private final DiagramBehavior behavior;

	public CustomAction(final ICustomFeature feature, final ICustomContext context, final DiagramBehavior behavior) {
		super(feature.getName());
		this.feature = feature;
		this.context = context;
		this.behavior = behavior;
	}

	@Override
	public boolean isEnabled() { return feature.canExecute(context); }

	@Override
	public void run() { behavior.executeFeature(feature, context); }
}
