package tools.gui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Creates images filled with a pattern.
 */
public class MyImageFiller {

	// Not instantiable.
	private MyImageFiller() {}

	/**
	 * Creates an image of the given size covered with copies of the pattern, side by side from
	 * the top left corner. The pattern must be fully loaded.
	 */
	public static Image createFilledImage(Image pattern, int width, int height) {
		BufferedImage res = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		int pw = pattern.getWidth(null);
		int ph = pattern.getHeight(null);
		Graphics g = res.getGraphics();
		for (int y = 0; y < height; y += ph) {
			for (int x = 0; x < width; x += pw) {
				g.drawImage(pattern, x, y, null);
			}
		}
		g.dispose();
		return res;
	}
}
