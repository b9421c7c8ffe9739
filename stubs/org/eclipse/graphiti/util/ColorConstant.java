// Stand-in for Graphiti's ColorConstant.
package org.eclipse.graphiti.util;

public class ColorConstant implements IColorConstant {
	private final int red, green, blue;

	public ColorConstant(final int red, final int green, final int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/** From six hex digits, e.g. "FF8000", with or without a leading '#'. */
	public ColorConstant(final String hex) {
		this(Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16));
	}

	private ColorConstant(final int rgb) {
		this(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF);
	}

	@Override
	public int getRed() { return red; }

	@Override
	public int getGreen() { return green; }

	@Override
	public int getBlue() { return blue; }

	@Override
	public String toString() { return "ColorConstant(" + red + ", " + green + ", " + blue + ")"; }
}
