package gama.ui.diagram.metamodel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** Root of a diagram's business model: it contains the boxes' objects and the links between them. */
public interface EGamaModel extends EObject {
	default EList<EGamaObject> getObjects() { return GamaFactory.get(this, "objects"); }
	default EList<EGamaLink> getLinks() { return GamaFactory.get(this, "links"); }
}
