// Stand-in for Graphiti's IFeature.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.IContext;

public interface IFeature {
	IFeatureProvider getFeatureProvider();

	boolean canExecute(IContext context);

	void execute(IContext context);

	String getName();

	String getDescription();

	/** False when the last execution changed nothing, so no undo step is kept. */
	boolean hasDoneChanges();
}
