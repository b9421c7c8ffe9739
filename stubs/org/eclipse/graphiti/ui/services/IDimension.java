// Stand-in for Graphiti's IDimension, written for this project's callers.
package org.eclipse.graphiti.ui.services;

public interface IDimension {

	int getWidth();

	int getHeight();
}
