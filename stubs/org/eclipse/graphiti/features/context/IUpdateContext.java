// Stand-in for Graphiti's IUpdateContext.
package org.eclipse.graphiti.features.context;

public interface IUpdateContext extends IPictogramElementContext {}
