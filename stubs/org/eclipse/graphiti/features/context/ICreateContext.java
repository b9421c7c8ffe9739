// Stand-in for Graphiti's ICreateContext.
package org.eclipse.graphiti.features.context;

public interface ICreateContext extends IAreaContext, ITargetContext {}
