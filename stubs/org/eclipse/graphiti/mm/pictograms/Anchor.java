// Stand-in for Graphiti's Anchor.
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.MmPackage;

/** Connections end at anchors; the connection lists are the opposites of Connection.start and end. */
public interface Anchor extends PictogramElement {
	default AnchorContainer getParent() { return MmPackage.get(this, "parent"); }
	default EList<Connection> getOutgoingConnections() { return MmPackage.get(this, "outgoingConnections"); }
	default EList<Connection> getIncomingConnections() { return MmPackage.get(this, "incomingConnections"); }
}
