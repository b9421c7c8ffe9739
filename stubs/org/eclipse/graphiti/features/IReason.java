// Stand-in for Graphiti's IReason.
package org.eclipse.graphiti.features;

public interface IReason {
	boolean toBoolean();
}
