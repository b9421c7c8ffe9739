// Stand-in for Graphiti's Polyline.
package org.eclipse.graphiti.mm.algorithms;

import static org.eclipse.graphiti.mm.MmPackage.*;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.algorithms.styles.Point;

public interface Polyline extends GraphicsAlgorithm {
	default EList<Point> getPoints() { return get(this, "points"); }
}
