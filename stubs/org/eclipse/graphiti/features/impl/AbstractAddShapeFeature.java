// Stand-in for Graphiti's AbstractAddShapeFeature.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IFeatureProvider;

/** An add feature drawing a shape. */
public abstract class AbstractAddShapeFeature extends AbstractAddFeature {
	protected AbstractAddShapeFeature(final IFeatureProvider fp) { super(fp); }
}
