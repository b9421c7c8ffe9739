/*
 * Java view of EPerceiveLink; it adds nothing beyond the accessors of EGamaLink.
 */
package gama.ui.diagram.metamodel;

public interface EPerceiveLink extends EGamaLink {}
