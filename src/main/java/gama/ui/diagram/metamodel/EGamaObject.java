package gama.ui.diagram.metamodel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** Anything drawn as a box; colorPicto is its fill as three RGB ints (empty: the default). */
public interface EGamaObject extends EObject {
	default String getName() { return GamaFactory.get(this, "name"); }
	default void setName(final String value) { GamaFactory.set(this, "name", value); }
	default EList<Integer> getColorPicto() { return GamaFactory.get(this, "colorPicto"); }
	default EList<EFacet> getFacets() { return GamaFactory.get(this, "facets"); }

	/** The model that contains this object, or null when it is a root of its resource or detached. */
	default EGamaModel getModel() { return eContainer() instanceof final EGamaModel model ? model : null; }
}
