/*
 * Experiment subtype with no accessors of its own; generation takes the experiment's type from its
 * facet.
 */
package gama.ui.diagram.metamodel;

public interface EGUIExperiment extends EExperiment {}
