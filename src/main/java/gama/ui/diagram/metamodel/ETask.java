/*
 * Java view of ETask; GamaFactory backs it with a dynamic EObject.
 */
package gama.ui.diagram.metamodel;

public interface ETask extends EGamaObject {}
