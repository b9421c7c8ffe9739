// Stand-in for Graphiti's ILocation.
package org.eclipse.graphiti.features.context;

public interface ILocation {
	int getX();

	int getY();

	static ILocation of(final int x, final int y) {
		return new ILocation() {
			@Override
			public int getX() { return x; }

			@Override
			public int getY() { return y; }
		};
	}
}
