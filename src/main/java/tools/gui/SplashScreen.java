package tools.gui;

import java.awt.Frame;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * A borderless window showing an image in the middle of the screen for some seconds.
 */
public class SplashScreen extends JWindow {

	/**
	 * Shows the image (loaded fully first) and closes the window after the given seconds.
	 * @param waitForClose true: returns only once the window is closed; false: returns at once.
	 */
	public SplashScreen(Frame owner, Image image, int seconds, boolean waitForClose) {
		super(owner);
		getContentPane().add(new JLabel(new ImageIcon(image)));
		pack();
		WindowPosition.centerWindowOnScreen(this);
		setVisible(true);

		final long delay = seconds * 1000L;
		Thread closer = new Thread() {
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {}
				dispose();
			}
		};
		closer.start();
		if (waitForClose) {
			try {
				closer.join();
			} catch (InterruptedException e) {}
		}
	}
}
