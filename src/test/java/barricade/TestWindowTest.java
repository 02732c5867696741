package barricade;

import static org.junit.Assert.*;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import barricade.core.Game;

/**
 * AI test sessions on the real window: a session without chance plays robots on every seat,
 * prints into its window, replays the same die when started again, and stops back to state 1.
 */
public class TestWindowTest {

	@Test
	public void sessionWithoutChanceReplaysAndStops() throws Exception {
		MainWindowFixture.loaded();
		assertEquals(firstRobotDie(), firstRobotDie());
	}

	// Runs a session without chance until the first robot has played, stops it, returns its die.
	private static int firstRobotDie() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				TestWindow.startAiTestSession(false);
			}
		});
		Game game = Barricade.game;
		assertEquals(1, game.getCurrentPlayer().getType());
		long end = System.currentTimeMillis() + 30000;
		while (game.getPlayerTurn() == 0) {
			assertTrue("the first robot did not play", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		int die = game.getDice().getLastResult();
		JTextArea text = MainWindowFixture.find(Barricade.testWindow.getContentPane(), JTextArea.class);
		assertTrue(text.getText(), text.getText().contains("Partie 1 : 4 robots"));

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				TestWindow.stopAiTestSession();
			}
		});
		while (Barricade.game == game) {
			assertTrue("the session did not stop", System.currentTimeMillis() < end + 10000);
			Thread.sleep(20);
		}
		MainWindowFixture.waitForState(1);
		assertFalse(TestWindow.testSessionInProgress);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				assertFalse(Barricade.testWindow.isShowing());
			}
		});
		return die;
	}
}
