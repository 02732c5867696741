package barricade;

import barricade.core.Game;
import barricade.core.Player;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

/**
 * The window of an AI test session (Test menu): every seat of the test board is a robot, games
 * follow one another until the session is stopped, and the lines of the session are printed here.
 * It is a developer tool, so its texts are fixed French strings like the Test menu.
 */
public class TestWindow extends JFrame implements EventProvider {

	/** True from the start of a session to its stop; menus and robots read it. */
	public static boolean testSessionInProgress = false;

	/** Seed of the die in a session without chance, so that such sessions replay the same games. */
	private static final long SEED_WITHOUT_CHANCE = 1;

	/** Pause after a win before the next game of the session starts, in milliseconds. */
	private static final long PAUSE_AFTER_WIN = 3000;

	/** Set by Stop while a robot is moving: the session ends when the move is done. */
	private static boolean stopRequested = false;

	/** The automatic die option, given back when a stop that waited ends the session. */
	private static boolean automaticDiceOptionBeforeStop = false;

	private StateKeeper stateKeeper = null;

	private JTextArea textArea = null;

	private int gameNumber = 0;

	public TestWindow() {
		super("Test de l'IA");
		textArea = new JTextArea(20, 30);
		textArea.setEditable(false);
		getContentPane().add(new JScrollPane(textArea));
		// The session ends through the Test menu only.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
	}

	/**
	 * Opens the test window, loads the test board and starts a game of robots on it. Without
	 * chance the die gets a fixed seed, so two sessions play the same games.
	 */
	public static void startAiTestSession(boolean withChance) {
		testSessionInProgress = true;
		Barricade.testWindow = new TestWindow();
		// Left of the main window when there is room, so that both can be seen.
		Barricade.testWindow.setLocation(Math.max(0, Barricade.instance.getX() - Barricade.testWindow.getWidth()),
				Barricade.instance.getY());
		Barricade.testWindow.setVisible(true);
		Barricade.testWindow.println(withChance ? "Session avec hasard" : "Session sans hasard");
		Barricade.menuBar.loadBoardForTestSession();
		if (!withChance) Barricade.game.getDice().setSeed(SEED_WITHOUT_CHANCE);
		// Told of the wins, to start the next game.
		Barricade.instance.stateKeeper.addEventProvider(Barricade.testWindow);
		Barricade.menuBar.newGame();
	}

	/**
	 * Ends the session once no robot is in the middle of a move: now if none is, else at the end of
	 * the current move. Then the robots are stopped, the test window closed and the default board
	 * loaded again.
	 */
	public static void stopAiTestSession() {
		Barricade.testWindow.println("Arrêt du test");
		startSessionStopper();
	}

	/**
	 * Ends the session from a thread of its own: the event section may be held for a while.
	 */
	private static void startSessionStopper() {
		Thread sessionStopper = new Thread() {
			public void run() {
				endSessionIfNoMoveRuns();
			}
		};
		sessionStopper.setName("Test session stopper");
		sessionStopper.start();
	}

	/**
	 * Ends the session unless a robot is moving (state 3): its executor would hand the turn over
	 * on the reloaded board. Then the stop waits for the next state 2 or 4, with the automatic die
	 * off meanwhile so that no roll gets the event section before the stop.
	 */
	private static void endSessionIfNoMoveRuns() {
		StateKeeper stateKeeper = Barricade.instance.stateKeeper;
		stateKeeper.takeEventGenerationSection();
		if (!testSessionInProgress) {
			stateKeeper.releaseEventGenerationSection();
			return;
		}
		if (stateKeeper.getCurrentState() == StateMachine.PLAYER_MUST_PLAY_STATE) {
			if (!stopRequested) {
				stopRequested = true;
				automaticDiceOptionBeforeStop = Barricade.automaticDiceOption;
				Barricade.automaticDiceOption = false;
			}
			stateKeeper.releaseEventGenerationSection();
			return;
		}
		if (stopRequested) {
			stopRequested = false;
			Barricade.automaticDiceOption = automaticDiceOptionBeforeStop;
		}
		BotPanel.botExecutorMustStop = true;
		testSessionInProgress = false;
		final TestWindow testWindow = Barricade.testWindow;
		stateKeeper.removeEventProvider(testWindow);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				testWindow.dispose();
			}
		});
		// Leaves the game for state 1 at once, so that loading the board asks no confirmation and a
		// die rolling now is given up.
		stateKeeper.notifyNewEvent(StateMachine.MAP_LOADED_EVENT);
		Barricade.menuBar.loadDefaultBoard();
	}

	/**
	 * Prints a line at the end of the window.
	 */
	public void println(final String line) {
		Barricade.logger.fine("Test session: " + line);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				textArea.append(line + "\n");
				textArea.setCaretPosition(textArea.getDocument().getLength());
			}
		});
	}

	/**
	 * Chooses the board of the session among the given ones: Official when there, else the first.
	 */
	public String initTestBoard(String[] boardNames) {
		String boardName = boardNames[0];
		for (int i = 0; i < boardNames.length; i++) {
			if (boardNames[i].equals("Official")) boardName = boardNames[i];
		}
		println("Plateau : " + boardName);
		return boardName;
	}

	/**
	 * Initializes the game with a robot on every seat, player 0 starting.
	 */
	public void initTestGame(Game game) {
		int n = game.getNPlayers();
		String[] names = new String[n];
		int[] types = new int[n];
		int[] teams = new int[n];
		for (int i = 0; i < n; i++) {
			names[i] = "Robot " + (i + 1);
			types[i] = Player.BOT_PLAYER;
			teams[i] = -1;
		}
		game.initialize(names, types, teams, 0);
		gameNumber++;
		println("Partie " + gameNumber + " : " + n + " robots");
	}

	public StateKeeper getStateKeeper() {
		return stateKeeper;
	}

	public void setStateKeeper(StateKeeper stateKeeper) {
		this.stateKeeper = stateKeeper;
	}

	/**
	 * After a win, the next game starts once the winner has been seen. A stop waiting for the end
	 * of a move happens at the next state 2 or 4.
	 */
	public void updateWithNewState(int newState) {
		if (stopRequested && (newState == StateMachine.DICE_TO_THROW_STATE || newState == StateMachine.WON_STATE)) {
			startSessionStopper();
			return;
		}
		if (newState != StateMachine.WON_STATE) return;
		Thread nextGameStarter = new Thread() {
			public void run() {
				try {
					Thread.sleep(PAUSE_AFTER_WIN);
				}
				catch (InterruptedException e) {
					return;
				}
				if (testSessionInProgress && !stopRequested && stateKeeper.getCurrentState() == StateMachine.WON_STATE)
					Barricade.menuBar.newGame();
			}
		};
		nextGameStarter.setName("Test session next game");
		nextGameStarter.start();
	}
}
