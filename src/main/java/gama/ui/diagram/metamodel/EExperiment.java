package gama.ui.diagram.metamodel;

import org.eclipse.emf.common.util.EList;

/** An experiment; its type is its "type" facet (see ExperimentKind). */
public interface EExperiment extends ESpecies {
	default EExperimentLink getExperimentLink() { return GamaFactory.get(this, "experimentLink"); }
	default void setExperimentLink(final EExperimentLink value) { GamaFactory.set(this, "experimentLink", value); }
	default EList<EDisplayLink> getDisplayLinks() { return GamaFactory.get(this, "displayLinks"); }
}
