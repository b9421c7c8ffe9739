// Stand-in for Graphiti's AnchorContainer.
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.MmPackage;

public interface AnchorContainer extends PictogramElement {
	default EList<Anchor> getAnchors() { return MmPackage.get(this, "anchors"); }
}
