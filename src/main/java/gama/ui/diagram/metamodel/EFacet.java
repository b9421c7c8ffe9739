package gama.ui.diagram.metamodel;

import org.eclipse.emf.ecore.EObject;

/** A GAML facet kept as source text: name and value. */
public interface EFacet extends EObject {
	default String getName() { return GamaFactory.get(this, "name"); }
	default void setName(final String value) { GamaFactory.set(this, "name", value); }
	default String getValue() { return GamaFactory.get(this, "value"); }
	default void setValue(final String value) { GamaFactory.set(this, "value", value); }
}
