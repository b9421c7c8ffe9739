// Stand-in for Graphiti's ChopboxAnchor.
package org.eclipse.graphiti.mm.pictograms;

public interface ChopboxAnchor extends Anchor {}
