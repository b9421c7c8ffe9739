// Stand-in for Graphiti's IContext.
package org.eclipse.graphiti.features.context;

/** What a feature is asked to act on. */
public interface IContext {}
