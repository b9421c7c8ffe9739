/*
 * Typed accessors for a display box, each delegating to GamaFactory with the feature's name.
 * ModelGenerator uses gamlCode as the whole display body when defineGamlCode is true. Otherwise it
 * joins each layer's statement and then the trailing source.
 */
package gama.ui.diagram.metamodel;

import org.eclipse.emf.common.util.EList;

/** A display: either its layers (plus trailing source) or, when defineGamlCode, its whole body in gamlCode. */
public interface EDisplay extends EGamaObject {
	default boolean isDefineGamlCode() { return GamaFactory.get(this, "defineGamlCode"); }
	default void setDefineGamlCode(final boolean value) { GamaFactory.set(this, "defineGamlCode", value); }
	default String getGamlCode() { return GamaFactory.get(this, "gamlCode"); }
	default void setGamlCode(final String value) { GamaFactory.set(this, "gamlCode", value); }
	default EList<ELayer> getLayers() { return GamaFactory.get(this, "layers"); }
	default String getTrailingSource() { return GamaFactory.get(this, "trailingSource"); }
	default void setTrailingSource(final String value) { GamaFactory.set(this, "trailingSource", value); }
	/**
	 * Single-valued: through this feature, a display refers to at most one link.
	 */
	default EDisplayLink getDisplayLink() { return GamaFactory.get(this, "displayLink"); }
	default void setDisplayLink(final EDisplayLink value) { GamaFactory.set(this, "displayLink", value); }
}
