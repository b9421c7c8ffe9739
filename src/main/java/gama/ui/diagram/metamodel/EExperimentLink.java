/*
 * Link between a species and an experiment; both ends are read and written through GamaFactory
 * under the names species and experiment.
 */
package gama.ui.diagram.metamodel;

public interface EExperimentLink extends EGamaLink {
	default ESpecies getSpecies() { return GamaFactory.get(this, "species"); }
	default void setSpecies(final ESpecies value) { GamaFactory.set(this, "species", value); }
	default EExperiment getExperiment() { return GamaFactory.get(this, "experiment"); }
	default void setExperiment(final EExperiment value) { GamaFactory.set(this, "experiment", value); }
}
