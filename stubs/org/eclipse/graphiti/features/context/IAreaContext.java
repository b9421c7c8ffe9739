// Stand-in for Graphiti's IAreaContext.
package org.eclipse.graphiti.features.context;

public interface IAreaContext extends IContext {
	int getX();

	int getY();

	int getWidth();

	int getHeight();
}
