// Stand-in for Graphiti's MultiText.
package org.eclipse.graphiti.mm.algorithms;

public interface MultiText extends AbstractText {}
