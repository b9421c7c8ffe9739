/*
 * Link between a parent species and a child species; both ends are read and written through
 * GamaFactory by feature name.
 */
package gama.ui.diagram.metamodel;

public interface EInheritLink extends EGamaLink {
	default ESpecies getParent() { return GamaFactory.get(this, "parent"); }
	default void setParent(final ESpecies value) { GamaFactory.set(this, "parent", value); }
	default ESpecies getChild() { return GamaFactory.get(this, "child"); }
	default void setChild(final ESpecies value) { GamaFactory.set(this, "child", value); }
}
