// Stand-in for Graphiti's IDoubleClickContext.
package org.eclipse.graphiti.features.context;

public interface IDoubleClickContext extends ICustomContext {}
