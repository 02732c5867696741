/*
 * Checks the program at start-up, both in the test's own window and as separate Java processes.
 * The window test walks every player's pawns and every stone. It checks that each pawn stands on a
 * home cell of its player and each stone on a stone cell, and that the settings, board and skin
 * files were written to the working folder. The process tests build a java command from the
 * current JVM and class path. -D words go before the main class, the rest after it, and the errors
 * are merged into the output stream.
 */
package barricade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import barricade.core.Game;
import barricade.core.HomeCell;
import barricade.core.PlayCell;
import barricade.core.PlayerPawn;
import barricade.core.StonePawn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The start: the main window, the command line and the log. */
public class StartTest {

	@Test
	public void theWindowShowsTheOfficialBoardWithEveryPawnAtHome() throws Exception {
		MainWindowFixture.loaded();
		assertEquals("Barricade 1.0.2", Barricade.instance.getTitle());
		assertEquals("Official", Barricade.boardIdOption);
		assertEquals("Wood", Barricade.skinIdOption);
		Game game = Barricade.game;
		for (int i = 0; i < game.getNPlayers(); i++)
			for (PlayerPawn pawn : game.getPlayer(i).getPawns()) {
				// The cast fails if a pawn does not start on a home cell; getPlayer then gives the
				// seat that owns the cell.
				HomeCell home = (HomeCell)cellOf(game, pawn.getCoordinates().getXPosition(), pawn.getCoordinates().getYPosition());
				assertEquals(i, home.getPlayer());
			}
		for (StonePawn stone : game.getStonePawns())
			assertTrue(((PlayCell)cellOf(game, stone.getCoordinates().getXPosition(), stone.getCoordinates().getYPosition())).isStone());
		assertTrue(new File("config.properties").exists());
		assertTrue(new File("Official.brd").exists() && new File("Wood.skn").exists());
	}

	private static Object cellOf(Game game, int x, int y) {
		return game.getBoard().getCell(x, y);
	}

	@Test
	public void helpAndVersionPrintThenExit() throws Exception {
		// A null folder keeps the test's own working folder, since ProcessBuilder.directory(null)
		// uses the current one.
		assertTrue(run(null, "-help").contains("barricade.testmenu"));
		assertTrue(run(null, "-version").contains("Barricade version: 1.0.2"));
	}

	@Test
	public void debugModeWritesFineLinesIntoTheLogOfTheWorkingFolder() throws Exception {
		Path folder = Files.createTempDirectory("barricade");
		// A fresh temporary folder shows that the log and the files go into the working folder of
		// the process; jdk.net.hosts.file makes the JVM resolve names from that file.
		Process p = start(folder.toFile(), "-Dbarricade.debug=true", "-Djdk.net.hosts.file=" + new File("../../stubs/hosts").getAbsolutePath());
		File log = new File(folder.toFile(), "Barricade.log");
		try {
			long end = System.currentTimeMillis() + 30000;
			// the board is loaded, the settings written and the boards extracted after that line
			while (!(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("Forcing default board loading")
					&& new File(folder.toFile(), "config.properties").exists() && new File(folder.toFile(), "Official.brd").exists())) {
				// The loop polls every 100 ms and fails after 30 seconds.
				assertTrue("no debug line or no files in the working folder", System.currentTimeMillis() < end);
				Thread.sleep(100);
			}
		} finally {
			// The program keeps running, so the process is destroyed whether the wait passed or
			// failed.
			p.destroy();
		}
	}

	/** Runs the program with that argument and returns what it printed once it exited. */
	private static String run(File folder, String arg) throws Exception {
		// The test fails if the program has not exited within 30 seconds; its output is read only
		// after it exits.
		Process p = start(folder, "-Dbarricade.noredirect=true", arg);
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		// Reads the merged output and errors to the end of the stream.
		return new String(p.getInputStream().readAllBytes());
	}

	/** Starts the program in that folder: the -D words are given to the JVM, the others to main. */
	private static Process start(File folder, String... words) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path")));
		for (String w : words) if (w.startsWith("-D")) command.add(w);
		command.add("barricade.Barricade");
		for (String w : words) if (!w.startsWith("-D")) command.add(w);
		return new ProcessBuilder(command).directory(folder).redirectErrorStream(true).start();
	}
}
