package tools.gui;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/**
 * Provides special cursors.
 */
public class MyCursorChanger {

	// Created on first use.
	private static Cursor transparentCursor = null;

	// Not instantiable.
	private MyCursorChanger() {}

	/**
	 * Returns a cursor that shows nothing.
	 */
	public static synchronized Cursor getTransparentCursor() {
		if (transparentCursor == null) {
			BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
			transparentCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "transparent_cursor");
		}
		return transparentCursor;
	}
}
