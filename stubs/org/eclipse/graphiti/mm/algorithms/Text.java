// Stand-in for Graphiti's Text.
package org.eclipse.graphiti.mm.algorithms;

public interface Text extends AbstractText {}
