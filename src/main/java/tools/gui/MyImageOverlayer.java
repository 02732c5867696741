package tools.gui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Lays an image over another one.
 */
public class MyImageOverlayer {

	/**
	 * The front image is centered on the back image along that axis.
	 */
	public static final int CENTERED = 0;

	// Not instantiable.
	private MyImageOverlayer() {}

	/**
	 * Creates an image of the size of the back image, with the front image drawn over it at the
	 * place given by the x and y modes (CENTERED).
	 */
	public static Image createOverlayedImage(Image back, Image front, int xMode, int yMode) {
		// ImageIcon waits until an image is fully produced (a scaled instance is made lazily).
		ImageIcon backIcon = new ImageIcon(back);
		ImageIcon frontIcon = new ImageIcon(front);
		int width = backIcon.getIconWidth();
		int height = backIcon.getIconHeight();
		BufferedImage res = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = res.getGraphics();
		g.drawImage(back, 0, 0, null);
		g.drawImage(front, offset(xMode, width, frontIcon.getIconWidth()),
				offset(yMode, height, frontIcon.getIconHeight()), null);
		g.dispose();
		return res;
	}

	// Position of the front image along one axis.
	private static int offset(int mode, int backSize, int frontSize) {
		if (mode == CENTERED) return (backSize - frontSize) / 2;
		return 0;
	}
}
