/*
 * Marker type for aspect boxes, written as aspect blocks by ModelGenerator.
 */
package gama.ui.diagram.metamodel;

public interface EAspect extends EGamaObject {}
