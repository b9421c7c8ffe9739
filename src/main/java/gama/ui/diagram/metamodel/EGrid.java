/*
 * Species kind that ModelGenerator writes with the grid keyword.
 */
package gama.ui.diagram.metamodel;

public interface EGrid extends ESpecies {}
