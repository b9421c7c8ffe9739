// Stand-in for Graphiti's IDoubleClickContext.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;

/** A double-click on the elements; it is a custom context, so the double-click feature runs with it. */
public interface IDoubleClickContext extends ICustomContext {
	GraphicsAlgorithm getInnerGraphicsAlgorithm();
}
