// Stand-in for Graphiti's Font.
package org.eclipse.graphiti.mm.algorithms.styles;

import static org.eclipse.graphiti.mm.MmPackage.*;

import org.eclipse.emf.ecore.EObject;

public interface Font extends EObject {
	default String getName() { return get(this, "name"); }
	default void setName(final String value) { set(this, "name", value); }
	default int getSize() { return get(this, "size"); }
	default void setSize(final int value) { set(this, "size", value); }
	default boolean isItalic() { return get(this, "italic"); }
	default void setItalic(final boolean value) { set(this, "italic", value); }
	default boolean isBold() { return get(this, "bold"); }
	default void setBold(final boolean value) { set(this, "bold", value); }
}
