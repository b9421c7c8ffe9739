// Stand-in for Graphiti's Font.
package org.eclipse.graphiti.mm.algorithms.styles;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.MmPackage;

public interface Font extends EObject {
	default String getName() { return MmPackage.get(this, "name"); }
	default void setName(final String value) { MmPackage.set(this, "name", value); }
	default int getSize() { return MmPackage.get(this, "size"); }
	default void setSize(final int value) { MmPackage.set(this, "size", value); }
	default boolean isItalic() { return MmPackage.get(this, "italic"); }
	default void setItalic(final boolean value) { MmPackage.set(this, "italic", value); }
	default boolean isBold() { return MmPackage.get(this, "bold"); }
	default void setBold(final boolean value) { MmPackage.set(this, "bold", value); }
}
