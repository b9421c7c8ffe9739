/*
 * Species kind that ModelGenerator writes with the class keyword.
 */
package gama.ui.diagram.metamodel;

public interface EClassSpecies extends ESpecies {}
