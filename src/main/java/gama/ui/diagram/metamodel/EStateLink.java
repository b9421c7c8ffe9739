/*
 * Java view of EStateLink; it adds nothing beyond the accessors of EGamaLink.
 */
package gama.ui.diagram.metamodel;

public interface EStateLink extends EGamaLink {}
