// Stand-in for Graphiti's PictogramLink.
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.MmPackage;

public interface PictogramLink extends EObject {
	/** Non-containment references to the linked objects of any EMF model. */
	default EList<EObject> getBusinessObjects() { return MmPackage.get(this, "businessObjects"); }
	default PictogramElement getPictogramElement() { return MmPackage.get(this, "pictogramElement"); }
}
