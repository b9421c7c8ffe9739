// Stand-in for Graphiti's Shape.
package org.eclipse.graphiti.mm.pictograms;

public interface Shape extends AnchorContainer {}
