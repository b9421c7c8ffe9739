// Stand-in for Graphiti's AbstractAddFeature.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.*;

public abstract class AbstractAddFeature extends AbstractFeature implements IAddFeature {
	protected AbstractAddFeature(final IFeatureProvider fp) { super(fp); }
}
