/*
 * Link from an experiment to a display; ModelGenerator follows it to write the display inside that
 * experiment's output block.
 */
package gama.ui.diagram.metamodel;

public interface EDisplayLink extends EGamaLink {
	default EExperiment getExperiment() { return GamaFactory.get(this, "experiment"); }
	default void setExperiment(final EExperiment value) { GamaFactory.set(this, "experiment", value); }
	default EDisplay getDisplay() { return GamaFactory.get(this, "display"); }
	default void setDisplay(final EDisplay value) { GamaFactory.set(this, "display", value); }
}
