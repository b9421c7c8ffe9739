// Stand-in for Graphiti's AbstractDiagramTypeProvider.
package org.eclipse.graphiti.dt;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.platform.IDiagramBehavior;
import org.eclipse.graphiti.tb.DefaultToolBehaviorProvider;
import org.eclipse.graphiti.tb.IToolBehaviorProvider;

public abstract class AbstractDiagramTypeProvider implements IDiagramTypeProvider {
	private Diagram diagram;
	private IDiagramBehavior diagramBehavior;
	private IFeatureProvider featureProvider;
	private IToolBehaviorProvider[] toolBehaviorProviders;

	@Override
	public void init(final Diagram diagram, final IDiagramBehavior diagramBehavior) {
		this.diagram = diagram;
		this.diagramBehavior = diagramBehavior;
	}

	public void setFeatureProvider(final IFeatureProvider featureProvider) { this.featureProvider = featureProvider; }

	@Override
	public Diagram getDiagram() { return diagram; }

	@Override
	public IDiagramBehavior getDiagramBehavior() { return diagramBehavior; }

	@Override
	public IFeatureProvider getFeatureProvider() { return featureProvider; }

	/** The first of the available providers. */
	@Override
	public IToolBehaviorProvider getCurrentToolBehaviorProvider() {
		final IToolBehaviorProvider[] providers = getAvailableToolBehaviorProviders();
		return providers.length == 0 ? null : providers[0];
	}

	@Override
	public IToolBehaviorProvider[] getAvailableToolBehaviorProviders() {
		if (toolBehaviorProviders == null)
			toolBehaviorProviders = new IToolBehaviorProvider[] { new DefaultToolBehaviorProvider(this) };
		return toolBehaviorProviders;
	}
}
