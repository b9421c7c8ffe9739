// Stand-in for Graphiti's IDeleteFeature.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.IDeleteContext;

/**
 * Unlike Graphiti's IDeleteFeature, this stub does not extend IFeature.
 */
public interface IDeleteFeature {
	boolean canDelete(IDeleteContext context);
	void delete(IDeleteContext context);
}
