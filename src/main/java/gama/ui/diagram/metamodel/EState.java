/*
 * Java view of EState; GamaFactory backs it with a dynamic EObject.
 */
package gama.ui.diagram.metamodel;

public interface EState extends EGamaObject {}
