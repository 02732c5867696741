package tools.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Creates plain images.
 */
public class MyImageCreator {

	// Not instantiable.
	private MyImageCreator() {}

	/**
	 * Creates an image of the given size painted with one color.
	 */
	public static Image createUniColorImage(int width, int height, Color color) {
		BufferedImage res = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = res.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		return res;
	}
}
