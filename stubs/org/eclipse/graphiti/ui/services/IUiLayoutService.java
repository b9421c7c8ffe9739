// Stand-in for Graphiti's IUiLayoutService, written for this project's callers.
package org.eclipse.graphiti.ui.services;

import org.eclipse.graphiti.mm.algorithms.AbstractText;

public interface IUiLayoutService {

	/** The size of the text's value drawn in its font. */
	IDimension calculateTextSize(AbstractText text);
}
