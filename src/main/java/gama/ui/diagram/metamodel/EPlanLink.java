/*
 * Java view of EPlanLink; it adds nothing beyond the accessors of EGamaLink.
 */
package gama.ui.diagram.metamodel;

public interface EPlanLink extends EGamaLink {}
