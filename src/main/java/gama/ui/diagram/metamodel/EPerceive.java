/*
 * Java view of EPerceive; GamaFactory backs it with a dynamic EObject.
 */
package gama.ui.diagram.metamodel;

public interface EPerceive extends EGamaObject {}
