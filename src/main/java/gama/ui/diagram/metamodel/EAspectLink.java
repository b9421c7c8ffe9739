/*
 * Link whose aspect end is read through GamaFactory by feature name.
 */
package gama.ui.diagram.metamodel;

public interface EAspectLink extends EGamaLink {
	default EAspect getAspect() { return GamaFactory.get(this, "aspect"); }
}
