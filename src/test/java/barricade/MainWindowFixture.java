package barricade;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Builds the program's main window once per test JVM, the way Barricade.main does (without the
 * splash, the welcome dialog and the network), and answers the option dialogs it shows.
 * Surefire runs the tests in target/test-work with barricade.noredirect=true.
 */
public class MainWindowFixture {

	/** Starts the window on a first run (no config.properties), or returns the one already built. */
	public static synchronized Barricade start() throws Exception {
		if (Barricade.instance == null) {
			new File("config.properties").delete();
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					Barricade.instance = new Barricade();
					Barricade.instance.setVisible(true);
				}
			});
		}
		return Barricade.instance;
	}

	/**
	 * Starts the window if needed and brings it back to a loaded board, answering Yes when the
	 * program asks to stop a running game.
	 */
	public static Barricade loaded() throws Exception {
		start();
		int state = Barricade.instance.stateKeeper.getCurrentState();
		if (state != StateMachine.LOADED_STATE) {
			Thread answer = (state == 2 || state == 3) ? answerOptionPaneLater(JOptionPane.YES_OPTION) : null;
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					Barricade.menuBar.loadDefaultBoard();
				}
			});
			if (answer != null) answer.join();
		}
		waitForState(StateMachine.LOADED_STATE);
		return Barricade.instance;
	}

	/**
	 * Starts a game of two players of that type (Player.HUMAN_PLAYER, BOT_PLAYER), Ann on seat 0
	 * and Bob on seat 1, Ann first, as the start dialog hands it to the menu bar, with the die
	 * rolled by click (no automatic dice).
	 */
	public static void startTwoPlayers(int type) throws Exception {
		start();
		Barricade.automaticDiceOption = false;
		final StartParameters p = new StartParameters();
		p.pNames = new String[] {"Ann", "Bob", null, null};
		p.pTypes = new int[] {type, type, 0, 0};
		p.pTeams = new int[] {-1, -1, -1, -1};
		p.sPlayer = 0;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Barricade.menuBar.newGame(p);
			}
		});
		waitForState(StateMachine.DICE_TO_THROW_STATE);
	}

	/** Waits at most ten seconds for the state machine to reach the state. */
	public static void waitForState(int state) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (Barricade.instance.stateKeeper.getCurrentState() != state) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("state " + Barricade.instance.stateKeeper.getCurrentState() + " instead of " + state);
			Thread.sleep(20);
		}
	}

	/**
	 * Answers, from another thread, the next option dialog that shows within ten seconds (value:
	 * JOptionPane.YES_OPTION, NO_OPTION, OK_OPTION...). Join the returned thread to wait for it;
	 * its message is kept in lastMessage.
	 */
	public static Thread answerOptionPaneLater(final int value) {
		Thread t = new Thread() {
			public void run() {
				long end = System.currentTimeMillis() + 10000;
				while (System.currentTimeMillis() < end) {
					final JOptionPane pane = findOptionPane();
					if (pane != null) {
						lastMessage = String.valueOf(pane.getMessage());
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									pane.setValue(Integer.valueOf(value));
								}
							});
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
						return;
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}

	public static volatile String lastMessage = null;

	/** The option pane of a dialog that shows now, or null. */
	public static JOptionPane findOptionPane() {
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				JOptionPane pane = find(w, JOptionPane.class);
				if (pane != null) return pane;
			}
		}
		return null;
	}

	/** The first component of that class inside the container, depth first, or null. */
	public static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container)child, type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
