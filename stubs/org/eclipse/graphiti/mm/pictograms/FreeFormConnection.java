// Stand-in for Graphiti's FreeFormConnection.
package org.eclipse.graphiti.mm.pictograms;

import static org.eclipse.graphiti.mm.MmPackage.*;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.algorithms.styles.Point;

public interface FreeFormConnection extends Connection {
	default EList<Point> getBendpoints() { return get(this, "bendpoints"); }
}
