// Stand-in for Graphiti's DefaultToolBehaviorProvider.
package org.eclipse.graphiti.tb;

import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IFeatureProvider;

/**
 * Abstract here, lacking Graphiti's default palette and double-click feature.
 */
public abstract class DefaultToolBehaviorProvider implements IToolBehaviorProvider {
	private final IDiagramTypeProvider diagramTypeProvider;

	public DefaultToolBehaviorProvider(final IDiagramTypeProvider diagramTypeProvider) {
		this.diagramTypeProvider = diagramTypeProvider;
	}

	public IDiagramTypeProvider getDiagramTypeProvider() { return diagramTypeProvider; }

	public IFeatureProvider getFeatureProvider() { return diagramTypeProvider.getFeatureProvider(); }
}
