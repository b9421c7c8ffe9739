package gama.ui.diagram.features;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.ui.editor.DiagramEditor;

/** Reaches the editor that shows a feature provider's diagram. */
public final class ExampleUtil {
	private ExampleUtil() {}

	public static DiagramEditor getDiagramEditor(final IFeatureProvider fp) {
		return (DiagramEditor) fp.getDiagramTypeProvider().getDiagramBehavior().getDiagramContainer();
	}
}
