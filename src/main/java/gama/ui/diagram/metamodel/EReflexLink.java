/*
 * A link whose reflex end is read by name through GamaFactory.
 */
package gama.ui.diagram.metamodel;

public interface EReflexLink extends EGamaLink {
	default EReflex getReflex() { return GamaFactory.get(this, "reflex"); }
}
