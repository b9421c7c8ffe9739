// Stand-in for Graphiti's AbstractUpdateFeature.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.*;

public abstract class AbstractUpdateFeature extends AbstractFeature implements IUpdateFeature {
	protected AbstractUpdateFeature(final IFeatureProvider fp) { super(fp); }
}
