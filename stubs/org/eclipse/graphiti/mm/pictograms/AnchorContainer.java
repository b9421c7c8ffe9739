// Stand-in for Graphiti's AnchorContainer.
package org.eclipse.graphiti.mm.pictograms;

import static org.eclipse.graphiti.mm.MmPackage.*;

import org.eclipse.emf.common.util.EList;

public interface AnchorContainer extends PictogramElement {
	default EList<Anchor> getAnchors() { return get(this, "anchors"); }
}
