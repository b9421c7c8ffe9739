// Stand-in for Graphiti's AbstractLayoutFeature.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.*;

public abstract class AbstractLayoutFeature extends AbstractFeature implements ILayoutFeature {
	protected AbstractLayoutFeature(final IFeatureProvider fp) { super(fp); }
}
