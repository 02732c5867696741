package tools.gui;

import java.awt.Frame;
import java.awt.Window;

/**
 * Places windows on the screen.
 */
public class WindowPosition {

	// Not instantiable.
	private WindowPosition() {}

	/**
	 * Centers the window, at its current size, on the screen.
	 */
	public static void centerWindowOnScreen(Window window) {
		window.setLocationRelativeTo(null);
	}

	/**
	 * Centers the window, at its current size, on its mother frame, keeping it on the screen.
	 * A mother frame that is not showing gives the center of the screen.
	 */
	public static void centerPositionOnMotherFrame(Window window, Frame motherFrame) {
		window.setLocationRelativeTo(motherFrame);
	}
}
