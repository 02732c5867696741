/*
 * Checks the zoom in two ways: through the real dialog, and through the pure computation of a zoom
 * that fits the screen. The first test shrinks the skin to 50 percent, opens the dialog on the
 * event thread, sets the slider to 150 and presses the default button. It then checks the board's
 * pixel sizes, the PlayBoard's preferred width and the ZoomFactor saved to config.properties.
 */
package barricade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;

import barricade.core.Board;

public class ResizingDialogTest {

	@Test
	public void applyingAZoomRedrawsTheBoardFromTheOriginalImagesAndSavesIt() throws Exception {
		MainWindowFixture.loaded();
		// A zoom of 50 first: the next one must start again from the original images.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Barricade.currentSkin.resizeAllImages(50);
				Barricade.zoomFactorOption = 50;
			}
		});
		// invokeLater, because the modal dialog would keep an invokeAndWait from returning until
		// the dialog closes.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Barricade.instance.displayGraphicsDialog();
			}
		});
		final ResizingDialog dialog = waitForDialog();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				MainWindowFixture.find(dialog, JSlider.class).setValue(150);
				dialog.getRootPane().getDefaultButton().doClick();
			}
		});
		MainWindowFixture.waitForState(1);

		Board board = Barricade.game.getBoard();
		// The expected size is 150 percent of the original cell, not of the 50 percent one; for
		// example, 40 pixels gives 40 * 3 / 2 = 60.
		int cell = Barricade.currentSkin.getOriginalXCellSize() * 3 / 2;
		assertEquals(cell, board.getXPixelSize());
		assertEquals(board.getXSize() * cell, board.getTotalWidth());
		PlayBoard playBoard = MainWindowFixture.find(Barricade.instance.getContentPane(), PlayBoard.class);
		assertEquals(board.getTotalWidth(), playBoard.getPreferredSize().width);
		assertEquals(150, Barricade.zoomFactorOption, 0);
		Properties props = new Properties();
		FileInputStream in = new FileInputStream("config.properties");
		props.load(in);
		in.close();
		assertEquals(150, Double.parseDouble(props.getProperty("ZoomFactor")), 0);
	}

	private static ResizingDialog waitForDialog() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (w instanceof ResizingDialog && w.isShowing()) return (ResizingDialog)w;
			Thread.sleep(50);
		}
		throw new AssertionError("no resizing dialog");
	}

	@Test
	public void aBoardTooLargeForTheScreenGetsTheZoomThatFits() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// nCells cells of 40 pixels nearly fill the screen height at 100 percent; with no room
		// left for the rest of the window, the zoom must drop below 100.
		int nCells = screen.height / 40;
		double zoom = ResizingDialog.computeBestSkinZoomForScreen(40, nCells, nCells);
		assertTrue(zoom < 100);
		// The zoomed cell is rounded, as the checks below assume.
		int cell = (int)Math.round(40 * zoom / 100);
		// The board leaves room for the panels below it (about 100 pixels) and the menu bar.
		assertTrue(nCells * cell + 150 <= screen.height);
		// The second check bounds the zoom from below: one more pixel per cell plus a wider margin
		// would no longer fit.
		assertTrue(nCells * (cell + 1) + 250 > screen.height);
	}
}
