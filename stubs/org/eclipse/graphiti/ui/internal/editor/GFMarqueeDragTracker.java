// Stand-in for Graphiti's GFMarqueeDragTracker, written for this project's callers: the marquee tracker that
// the diagram background hands to the selection tool.
package org.eclipse.graphiti.ui.internal.editor;

import org.eclipse.gef.tools.MarqueeDragTracker;

public class GFMarqueeDragTracker extends MarqueeDragTracker {}
