// Stand-in for Graphiti's IConfigurationProvider.
package org.eclipse.graphiti.ui.platform;

import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;

/**
 * Graphiti's interface declares more methods.
 */
public interface IConfigurationProvider {
	DiagramBehavior getDiagramBehavior();
	IDiagramTypeProvider getDiagramTypeProvider();
}
