// Stand-in for Graphiti's IDiagramTypeProvider.
package org.eclipse.graphiti.dt;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.tb.IToolBehaviorProvider;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;

public interface IDiagramTypeProvider {
	void init(Diagram diagram, DiagramBehavior diagramBehavior);
	Diagram getDiagram();
	IFeatureProvider getFeatureProvider();
	DiagramBehavior getDiagramBehavior();
	IToolBehaviorProvider getCurrentToolBehaviorProvider();
	IToolBehaviorProvider[] getAvailableToolBehaviorProviders();
}
