// Stand-in for Graphiti's IDiagramTypeProvider.
package org.eclipse.graphiti.dt;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.platform.IDiagramBehavior;
import org.eclipse.graphiti.tb.IToolBehaviorProvider;

/** One diagram type: its features and tools, bound by init to the diagram an editor shows. */
public interface IDiagramTypeProvider {
	void init(Diagram diagram, IDiagramBehavior diagramBehavior);

	Diagram getDiagram();

	IFeatureProvider getFeatureProvider();

	IDiagramBehavior getDiagramBehavior();

	IToolBehaviorProvider getCurrentToolBehaviorProvider();

	IToolBehaviorProvider[] getAvailableToolBehaviorProviders();
}
