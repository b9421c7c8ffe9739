/*
 * Typed view of an action box; each accessor reads or writes the feature of the same name through
 * GamaFactory. ModelGenerator writes returnType in place of the action keyword, variables as the
 * argument list, and gamlCode as the body.
 */
package gama.ui.diagram.metamodel;

import org.eclipse.emf.common.util.EList;

/** An action; variables are its arguments, gamlCode its body. */
public interface EAction extends EGamaObject {
	default String getReturnType() { return GamaFactory.get(this, "returnType"); }
	default void setReturnType(final String value) { GamaFactory.set(this, "returnType", value); }
	default EList<EVariable> getVariables() { return GamaFactory.get(this, "variables"); }
	default String getGamlCode() { return GamaFactory.get(this, "gamlCode"); }
	default void setGamlCode(final String value) { GamaFactory.set(this, "gamlCode", value); }
	default EList<EActionLink> getActionLinks() { return GamaFactory.get(this, "actionLinks"); }
}
