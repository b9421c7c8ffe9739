// Stand-in for Graphiti's Anchor.
package org.eclipse.graphiti.mm.pictograms;

import static org.eclipse.graphiti.mm.MmPackage.*;

import org.eclipse.emf.common.util.EList;

public interface Anchor extends PictogramElement {
	default AnchorContainer getParent() { return get(this, "parent"); }
	default EList<Connection> getOutgoingConnections() { return get(this, "outgoingConnections"); }
	default EList<Connection> getIncomingConnections() { return get(this, "incomingConnections"); }
}
