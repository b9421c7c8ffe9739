package gama.ui.diagram.metamodel;

import org.eclipse.emf.common.util.EList;

/**
 * A species; the world, grids, classes and experiments are species too. Its behaviours are reached through
 * its link lists (the state, task, plan, perceive and rule lists are read by name: "stateLinks"...).
 */
public interface ESpecies extends EGamaObject {
	default ESpecies getInheritsFrom() { return GamaFactory.get(this, "inheritsFrom"); }
	default void setInheritsFrom(final ESpecies value) { GamaFactory.set(this, "inheritsFrom", value); }
	default EList<EInheritLink> getInheritingLinks() { return GamaFactory.get(this, "inheritingLinks"); }
	default EList<String> getSkills() { return GamaFactory.get(this, "skills"); }
	default EList<EVariable> getVariables() { return GamaFactory.get(this, "variables"); }
	default String getInit() { return GamaFactory.get(this, "init"); }
	default void setInit(final String value) { GamaFactory.set(this, "init", value); }
	default EList<String> getReflexList() { return GamaFactory.get(this, "reflexList"); }
	default EList<ESubSpeciesLink> getMicroSpeciesLinks() { return GamaFactory.get(this, "microSpeciesLinks"); }
	default EList<ESubSpeciesLink> getMacroSpeciesLinks() { return GamaFactory.get(this, "macroSpeciesLinks"); }
	default EList<EActionLink> getActionLinks() { return GamaFactory.get(this, "actionLinks"); }
	default EList<EAspectLink> getAspectLinks() { return GamaFactory.get(this, "aspectLinks"); }
	default EList<EReflexLink> getReflexLinks() { return GamaFactory.get(this, "reflexLinks"); }
}
