// Stand-in for Graphiti's IToolEntry.
package org.eclipse.graphiti.palette;

/** A tool of the palette. */
public interface IToolEntry {
	String getLabel();

	String getIconId();
}
