// Stand-in for Graphiti's IDiagramBehavior.
package org.eclipse.graphiti.platform;

import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.context.IContext;

/**
 * What features see of the editor showing their diagram. The UI's DiagramBehavior narrows the return types
 * (its container is the editor, its domain a transactional one).
 */
public interface IDiagramBehavior {
	Object getDiagramContainer();

	/** Redraws the diagram from its pictogram model. */
	void refresh();

	/** Runs the feature as one undoable command; returns what the feature produced, if anything. */
	Object executeFeature(IFeature feature, IContext context);

	EditingDomain getEditingDomain();
}
