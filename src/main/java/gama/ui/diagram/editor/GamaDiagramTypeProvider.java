/*
 * Defines the diagram type: the constructor installs a GamaFeatureProvider, and the one tool
 * behaviour provider is built on first request and then reused.
 */
package gama.ui.diagram.editor;

import org.eclipse.graphiti.dt.AbstractDiagramTypeProvider;
import org.eclipse.graphiti.tb.IToolBehaviorProvider;

/** Diagram type provider of "gamaDiagram" diagrams, registered under its class name. */
public class GamaDiagramTypeProvider extends AbstractDiagramTypeProvider {

	private IToolBehaviorProvider[] toolBehaviorProviders;

	public GamaDiagramTypeProvider() {
		setFeatureProvider(new GamaFeatureProvider(this));
	}

	@Override
	public IToolBehaviorProvider[] getAvailableToolBehaviorProviders() {
		// Built once, so every later call returns the same one-element array.
		if (toolBehaviorProviders == null)
			toolBehaviorProviders = new IToolBehaviorProvider[] { new MyGamaToolBehaviorProvider(this) };
		return toolBehaviorProviders;
	}
}
