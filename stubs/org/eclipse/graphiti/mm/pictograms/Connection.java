// Stand-in for Graphiti's Connection.
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.MmPackage;

public interface Connection extends PictogramElement {
	default Anchor getStart() { return MmPackage.get(this, "start"); }
	default void setStart(final Anchor value) { MmPackage.set(this, "start", value); }
	default Anchor getEnd() { return MmPackage.get(this, "end"); }
	default void setEnd(final Anchor value) { MmPackage.set(this, "end", value); }
	default Diagram getParent() { return MmPackage.get(this, "parent"); }
	default EList<ConnectionDecorator> getConnectionDecorators() { return MmPackage.get(this, "connectionDecorators"); }
}
