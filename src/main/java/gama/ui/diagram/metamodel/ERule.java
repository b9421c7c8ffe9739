/*
 * Java view of ERule; GamaFactory backs it with a dynamic EObject.
 */
package gama.ui.diagram.metamodel;

public interface ERule extends EGamaObject {}
