package gama.ui.diagram.metamodel;

/** A reflex, init or abort block, told apart by kind; gamlCode and reflexLinks are read by name. */
public interface EReflex extends EGamaObject {
	default String getKind() { return GamaFactory.get(this, "kind"); }
	default void setKind(final String value) { GamaFactory.set(this, "kind", value); }
}
