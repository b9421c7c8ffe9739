/*
 * A link between a macro species and a micro species; both ends are read and written as named
 * features.
 */
package gama.ui.diagram.metamodel;

public interface ESubSpeciesLink extends EGamaLink {
	default ESpecies getMacro() { return GamaFactory.get(this, "macro"); }
	default void setMacro(final ESpecies value) { GamaFactory.set(this, "macro", value); }
	default ESpecies getMicro() { return GamaFactory.get(this, "micro"); }
	default void setMicro(final ESpecies value) { GamaFactory.set(this, "micro", value); }
}
