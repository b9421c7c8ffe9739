/*
 * Java view of EPlan; GamaFactory backs it with a dynamic EObject.
 */
package gama.ui.diagram.metamodel;

public interface EPlan extends EGamaObject {}
