// Stand-in for Graphiti's GFMarqueeDragTracker.
package org.eclipse.graphiti.ui.internal.editor;

import org.eclipse.gef.tools.MarqueeDragTracker;

public class GFMarqueeDragTracker extends MarqueeDragTracker {}
