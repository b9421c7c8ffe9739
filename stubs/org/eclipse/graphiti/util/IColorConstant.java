// Stand-in for Graphiti's IColorConstant.
package org.eclipse.graphiti.util;

/** An RGB colour outside any diagram; IGaService.manageColor turns it into a diagram colour. */
public interface IColorConstant {
	IColorConstant WHITE = new ColorConstant(255, 255, 255);
	IColorConstant BLACK = new ColorConstant(0, 0, 0);
	IColorConstant LIGHT_GRAY = new ColorConstant(192, 192, 192);
	IColorConstant DARK_GRAY = new ColorConstant(64, 64, 64);
	IColorConstant RED = new ColorConstant(255, 0, 0);

	int getRed();

	int getGreen();

	int getBlue();
}
