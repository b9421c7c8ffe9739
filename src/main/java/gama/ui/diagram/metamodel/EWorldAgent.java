/*
 * The world agent, a species with no accessors beyond those of ESpecies.
 */
package gama.ui.diagram.metamodel;

public interface EWorldAgent extends ESpecies {}
