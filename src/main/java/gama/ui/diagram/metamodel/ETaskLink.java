/*
 * Java view of ETaskLink; it adds nothing beyond the accessors of EGamaLink.
 */
package gama.ui.diagram.metamodel;

public interface ETaskLink extends EGamaLink {}
