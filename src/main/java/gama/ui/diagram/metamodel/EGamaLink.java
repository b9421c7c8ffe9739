package gama.ui.diagram.metamodel;

import org.eclipse.emf.ecore.EObject;

/** A relation drawn as a connection, from source to target; each subclass also names its two ends. */
public interface EGamaLink extends EObject {
	default EGamaObject getSource() { return GamaFactory.get(this, "source"); }
	default void setSource(final EGamaObject value) { GamaFactory.set(this, "source", value); }
	default EGamaObject getTarget() { return GamaFactory.get(this, "target"); }
	default void setTarget(final EGamaObject value) { GamaFactory.set(this, "target", value); }
}
