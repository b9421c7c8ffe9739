/*
 * Typed accessors over a variable's dynamic EObject. Each getter and setter reads or writes the
 * feature of the same name through GamaFactory, so each name must match an attribute of the loaded
 * package. Every value except the owner is a string, bounds and expressions included.
 */
package gama.ui.diagram.metamodel;

/**
 * A variable, an action argument, or (type "parameter") an experiment parameter: name is the world
 * variable, init its label.
 */
public interface EVariable extends EGamaObject {
	default String getType() { return GamaFactory.get(this, "type"); }
	default void setType(final String value) { GamaFactory.set(this, "type", value); }
	default String getInit() { return GamaFactory.get(this, "init"); }
	default void setInit(final String value) { GamaFactory.set(this, "init", value); }
	default String getUpdate() { return GamaFactory.get(this, "update"); }
	default void setUpdate(final String value) { GamaFactory.set(this, "update", value); }
	default String getFunction() { return GamaFactory.get(this, "function"); }
	default void setFunction(final String value) { GamaFactory.set(this, "function", value); }
	/**
	 * Min and max are stored as text, not as numbers.
	 */
	default String getMin() { return GamaFactory.get(this, "min"); }
	default void setMin(final String value) { GamaFactory.set(this, "min", value); }
	default String getMax() { return GamaFactory.get(this, "max"); }
	default void setMax(final String value) { GamaFactory.set(this, "max", value); }
	/**
	 * The owner is typed as EGamaObject, so it is not limited to a species.
	 */
	default EGamaObject getOwner() { return GamaFactory.get(this, "owner"); }
	default void setOwner(final EGamaObject value) { GamaFactory.set(this, "owner", value); }
}
