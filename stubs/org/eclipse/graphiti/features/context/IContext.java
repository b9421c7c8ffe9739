// Stand-in for Graphiti's IContext.
package org.eclipse.graphiti.features.context;

public interface IContext {}
