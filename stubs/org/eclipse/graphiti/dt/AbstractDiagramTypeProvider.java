// Stand-in for Graphiti's AbstractDiagramTypeProvider.
package org.eclipse.graphiti.dt;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.tb.IToolBehaviorProvider;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;

public abstract class AbstractDiagramTypeProvider implements IDiagramTypeProvider {
	private Diagram diagram;
	private DiagramBehavior diagramBehavior;
	private IFeatureProvider featureProvider;

	@Override
	public void init(final Diagram diagram, final DiagramBehavior diagramBehavior) {
		this.diagram = diagram;
		this.diagramBehavior = diagramBehavior;
	}

	public void setFeatureProvider(final IFeatureProvider featureProvider) { this.featureProvider = featureProvider; }

	@Override
	public Diagram getDiagram() { return diagram; }

	@Override
	public DiagramBehavior getDiagramBehavior() { return diagramBehavior; }

	@Override
	public IFeatureProvider getFeatureProvider() { return featureProvider; }

	/**
	 * Always the first provider, unlike Graphiti, which follows a settable current index and
	 * supplies a default provider list.
	 */
	@Override
	public IToolBehaviorProvider getCurrentToolBehaviorProvider() { return getAvailableToolBehaviorProviders()[0]; }
}
