// Stand-in for Graphiti's IColorConstant.
package org.eclipse.graphiti.util;

/**
 * Graphiti's interface defines more colors.
 */
public interface IColorConstant {
	IColorConstant WHITE = new ColorConstant(255, 255, 255);
	IColorConstant BLACK = new ColorConstant(0, 0, 0);

	int getRed();
	int getGreen();
	int getBlue();
}
