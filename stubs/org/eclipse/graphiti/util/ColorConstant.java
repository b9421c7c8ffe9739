// Stand-in for Graphiti's ColorConstant.
package org.eclipse.graphiti.util;

/**
 * Lacks Graphiti's hex-string constructor.
 */
public record ColorConstant(int red, int green, int blue) implements IColorConstant {
	@Override
	public int getRed() { return red; }

	@Override
	public int getGreen() { return green; }

	@Override
	public int getBlue() { return blue; }
}
