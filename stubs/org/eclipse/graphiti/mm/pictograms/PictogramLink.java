// Stand-in for Graphiti's PictogramLink.
package org.eclipse.graphiti.mm.pictograms;

import static org.eclipse.graphiti.mm.MmPackage.*;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Abstract here, while Graphiti's DefaultToolBehaviorProvider is concrete and builds a default
 * palette.
 */
public interface PictogramLink extends EObject {
	default EList<EObject> getBusinessObjects() { return get(this, "businessObjects"); }
}
