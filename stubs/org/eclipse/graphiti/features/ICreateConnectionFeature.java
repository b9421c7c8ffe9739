// Stand-in for Graphiti's ICreateConnectionFeature.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.ICreateConnectionContext;
import org.eclipse.graphiti.mm.pictograms.Connection;

public interface ICreateConnectionFeature extends IFeature {
	boolean canCreate(ICreateConnectionContext context);
	boolean canStartConnection(ICreateConnectionContext context);
	Connection create(ICreateConnectionContext context);
	String getCreateName();
	String getCreateDescription();
	String getCreateImageId();
}
