// Stand-in for Graphiti's Rectangle.
package org.eclipse.graphiti.mm.algorithms;

public interface Rectangle extends GraphicsAlgorithm {}
