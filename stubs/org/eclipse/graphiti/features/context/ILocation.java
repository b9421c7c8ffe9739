// Stand-in for Graphiti's ILocation.
package org.eclipse.graphiti.features.context;

public interface ILocation {
	int getX();
	int getY();

	/**
	 * A static factory that Graphiti's ILocation does not declare.
	 */
	static ILocation of(final int x, final int y) {
		record Location(int getX, int getY) implements ILocation {}
		return new Location(x, y);
	}
}
