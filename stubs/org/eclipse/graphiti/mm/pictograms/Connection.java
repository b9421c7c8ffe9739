// Stand-in for Graphiti's Connection.
package org.eclipse.graphiti.mm.pictograms;

import static org.eclipse.graphiti.mm.MmPackage.*;

import org.eclipse.emf.common.util.EList;

public interface Connection extends PictogramElement {
	default Anchor getStart() { return get(this, "start"); }
	default void setStart(final Anchor value) { set(this, "start", value); }
	default Anchor getEnd() { return get(this, "end"); }
	default void setEnd(final Anchor value) { set(this, "end", value); }
	default EList<ConnectionDecorator> getConnectionDecorators() { return get(this, "connectionDecorators"); }
}
