/*
 * Drives the menus of the running main window from the test thread. Each click is posted to the
 * Swing event thread, and a helper thread answers the confirmation dialog the click opens. The
 * test then waits until the state machine reaches the expected state. The menu and item helpers
 * find components by their shown text, so menu keys go through the message bundle first.
 * Barricade.game is compared by identity before and after a choice, and a new Game object is taken
 * as the sign that the board was reloaded. All tests share the one window and the
 * config.properties file of the working folder.
 */
package barricade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import barricade.core.Game;
import barricade.core.Player;
import barricade.init.Initializer;

import java.awt.Component;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The Game, Board, Options and Appearance menus of the real window. */
public class MenusTest {

	@Test
	public void stopGameAsksFirstAndOnlyYesReloadsTheBoard() throws Exception {
		MainWindowFixture.startTwoPlayers(Player.HUMAN_PLAYER);
		Game game = Barricade.game;
		// No keeps the game in DICE_TO_THROW_STATE with the same Game object; Yes then leads to
		// LOADED_STATE and a new Game.
		choose(StateMachine.DICE_TO_THROW_STATE, JOptionPane.NO_OPTION, "menu_game", "menu_stop_game");
		assertSame(game, Barricade.game);
		choose(StateMachine.LOADED_STATE, JOptionPane.YES_OPTION, "menu_game", "menu_stop_game");
		assertNotSame(game, Barricade.game);
	}

	@Test
	public void stoppingWhileARobotMovesLeavesTheProgramUsable() throws Exception {
		MainWindowFixture.startTwoPlayers(Player.BOT_PLAYER);
		// the die gives 1 then 1: Bob's hand appears with the flag of Ann's finished move still set
		Barricade.game.getDice().setSeed(17);
		// The three waits follow the robot turns: a first play, the die for the next seat, then
		// the next play, during which the stop is clicked.
		MainWindowFixture.waitForState(StateMachine.PLAYER_MUST_PLAY_STATE);
		MainWindowFixture.waitForState(StateMachine.DICE_TO_THROW_STATE);
		MainWindowFixture.waitForState(StateMachine.PLAYER_MUST_PLAY_STATE);
		// the confirmation stays open while Bob's hand goes on to its pick
		final JMenuItem stop = item(menu("menu_game"), Barricade.messages.getString("menu_stop_game"));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				stop.doClick();
			}
		});
		// The sleep lets the robot reach its pick while the confirmation is still open, so the
		// stop and the robot's move overlap.
		Thread.sleep(2000);
		MainWindowFixture.answerOptionPaneLater(JOptionPane.YES_OPTION).join();
		MainWindowFixture.waitForState(StateMachine.LOADED_STATE);
		// Joining every thread of that name ensures no robot move still runs when the event
		// section is checked.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("Bot moves executor")) t.join();
		// If the interrupted move had kept the event generation section, this try would fail; the
		// section is released at once so the next start can take it.
		assertTrue(Barricade.instance.stateKeeper.tryTakeEventGenerationSection());
		Barricade.instance.stateKeeper.releaseEventGenerationSection();
		// A new human game shows that the window still accepts play after the stop.
		MainWindowFixture.startTwoPlayers(Player.HUMAN_PLAYER);
	}

	@Test
	public void anEventRefusedInThisStateFreesTheEventSection() throws Exception {
		MainWindowFixture.loaded();
		// The section is taken first, as an event source does, and then an event that LOADED_STATE
		// refuses is sent.
		Barricade.instance.stateKeeper.takeEventGenerationSection();
		try {
			Barricade.instance.stateKeeper.notifyNewEvent(StateMachine.PLAYER_PLAYED_EVENT);
			fail();
		} catch (IllegalStateException e) {
			// The refusal must have released the section, so a fresh try succeeds; it is released
			// again to leave the shared window as it was.
			assertTrue(Barricade.instance.stateKeeper.tryTakeEventGenerationSection());
			Barricade.instance.stateKeeper.releaseEventGenerationSection();
		}
	}

	@Test
	public void quitAsksFirstAndNoKeepsTheProgram() throws Exception {
		MainWindowFixture.loaded();
		choose(StateMachine.LOADED_STATE, JOptionPane.NO_OPTION, "menu_game", "menu_quit");
		// lastMessage holds the text of the last option pane the fixture answered, here the quit
		// confirmation.
		assertEquals(Barricade.messages.getString("confirm_dialog_quit"), MainWindowFixture.lastMessage);
		assertTrue(Barricade.instance.isShowing());
	}

	@Test
	public void choosingABoardDuringAGameAsksThenLoadsIt() throws Exception {
		MainWindowFixture.startTwoPlayers(Player.HUMAN_PLAYER);
		// Board items are matched by their plain board name, not by a bundle key.
		JMenuItem official = item(menu("menu_board"), "Official");
		assertTrue(official.isEnabled());
		// Yes confirms dropping the running game; the chosen board then loads and becomes the
		// board option.
		choose(StateMachine.LOADED_STATE, JOptionPane.YES_OPTION, official);
		assertEquals("Official", Barricade.boardIdOption);
	}

	@Test
	public void unregisteredOnlyTheWoodSkinIsEnabledAndChoosingItReloadsTheBoard() throws Exception {
		MainWindowFixture.loaded();
		JMenu skins = (JMenu)item(menu("menu_appearance"), Barricade.messages.getString("menu_skin_menu"));
		// Each skin item must be enabled exactly when its action command is Wood.
		for (Component c : skins.getMenuComponents())
			assertEquals(((JMenuItem)c).getActionCommand().equals("Wood"), c.isEnabled());
		Game game = Barricade.game;
		// -1 because this choice opens no dialog; the reload shows as a new Game object.
		choose(StateMachine.LOADED_STATE, -1, item(skins, "Wood"));
		assertNotSame(game, Barricade.game);
	}

	@Test
	public void anOptionIsSavedAndReadBackAtTheNextStart() throws Exception {
		MainWindowFixture.loaded();
		// The option is toggled from its current value, so the test works whichever value the
		// shared file held.
		boolean before = Barricade.automaticDiceOption;
		choose(StateMachine.LOADED_STATE, -1, "menu_options", "menu_automatic_dice");
		Properties props = new Properties();
		FileInputStream in = new FileInputStream("config.properties");
		props.load(in);
		in.close();
		// Properties stores the flag as the text true or false.
		assertEquals(String.valueOf(!before), props.getProperty("AutomaticDice"));
		// The field is reset before the file is read again, which shows that the value comes from
		// config.properties and not from memory.
		Barricade.automaticDiceOption = before;
		Initializer.initConfigProperties();
		assertEquals(!before, Barricade.automaticDiceOption);
		// A second toggle puts the option and the file back to the value they had.
		choose(StateMachine.LOADED_STATE, -1, "menu_options", "menu_automatic_dice");
		assertEquals(before, Barricade.automaticDiceOption);
	}

	/** Clicks the item of that menu (bundle keys), answers the dialog it opens (-1: none), waits for the state. */
	private static void choose(int state, int answer, String menuKey, String itemKey) throws Exception {
		choose(state, answer, item(menu(menuKey), Barricade.messages.getString(itemKey)));
	}

	private static void choose(int state, int answer, final JMenuItem item) throws Exception {
		// The answering thread starts before the click, and the click is posted with invokeLater,
		// so the test thread is not held while the modal dialog is open.
		Thread answering = answer == -1 ? null : MainWindowFixture.answerOptionPaneLater(answer);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
		// Joining waits until the dialog has been answered before the state is polled.
		if (answering != null) answering.join();
		MainWindowFixture.waitForState(state);
		// An empty invokeAndWait runs after every event queued so far, so work posted by the
		// click's handler is done before the caller asserts.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {}
		});
	}

	/**
	 * Menus are matched on their shown text, so the result depends on the loaded bundle; an
	 * AssertionError names the key when none matches.
	 */
	private static JMenu menu(String key) {
		for (int i = 0; i < Barricade.menuBar.getMenuCount(); i++)
			if (Barricade.menuBar.getMenu(i).getText().equals(Barricade.messages.getString(key)))
				return Barricade.menuBar.getMenu(i);
		throw new AssertionError("no menu " + key);
	}

	private static JMenuItem item(JMenu menu, String text) {
		// Only JMenuItem components count, and the first one with that text is returned.
		for (Component c : menu.getMenuComponents())
			if (c instanceof JMenuItem && ((JMenuItem)c).getText().equals(text)) return (JMenuItem)c;
		throw new AssertionError("no item " + text);
	}
}
