// Stand-in for Graphiti's Polygon.
package org.eclipse.graphiti.mm.algorithms;

public interface Polygon extends Polyline {}
