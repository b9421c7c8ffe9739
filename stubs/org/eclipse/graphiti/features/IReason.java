// Stand-in for Graphiti's IReason.
package org.eclipse.graphiti.features;

/** Whether an update is needed, and why. */
public interface IReason {
	boolean toBoolean();

	String getText();
}
