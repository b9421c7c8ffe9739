// Stand-in for Graphiti's IAddFeature.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

/**
 * Unlike Graphiti's IAddFeature, this stub does not extend IFeature.
 */
public interface IAddFeature {
	boolean canAdd(IAddContext context);
	PictogramElement add(IAddContext context);
}
