/*
 * Link between a species and an action; ModelGenerator reaches actions from species through these
 * links. Both ends go through GamaFactory by feature name.
 */
package gama.ui.diagram.metamodel;

public interface EActionLink extends EGamaLink {
	default ESpecies getSpecies() { return GamaFactory.get(this, "species"); }
	default void setSpecies(final ESpecies value) { GamaFactory.set(this, "species", value); }
	default EAction getAction() { return GamaFactory.get(this, "action"); }
	default void setAction(final EAction value) { GamaFactory.set(this, "action", value); }
}
