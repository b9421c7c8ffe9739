/*
 * Java view of ERuleLink; it adds nothing beyond the accessors of EGamaLink.
 */
package gama.ui.diagram.metamodel;

public interface ERuleLink extends EGamaLink {}
