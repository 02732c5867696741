/*
 * Plays two human seats on the Official board by calling the click method the mouse handler uses,
 * with each call run on the Swing event thread through invokeAndWait. roll puts a chosen die
 * result into the game and fires the dice thrown event, so each turn starts in
 * PLAYER_MUST_PLAY_STATE. The image a click returns tells whether a pawn is in hand (closed hand)
 * or not (opened hand). The cells and the turn are then read straight from the Game.
 */
package barricade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import barricade.core.CellCoordinates;
import barricade.core.Game;
import barricade.core.Pawn;
import barricade.core.Player;
import barricade.core.StonePawn;

import java.awt.Image;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Two humans playing on the Official board through PlayBoard.performClickOnBoard, as the mouse
 * handler does. Ann has seat 0 (home out cell 2,7), Bob seat 1 (home out cell 4,7).
 */
public class PlayBoardTest {

	private PlayBoard board;
	private Game game;

	@Before
	public void newGame() throws Exception {
		// Each test gets a fresh two-human game in the shared window; board is the PlayBoard found
		// inside its content pane.
		MainWindowFixture.startTwoPlayers(Player.HUMAN_PLAYER);
		board = MainWindowFixture.find(Barricade.instance.getContentPane(), PlayBoard.class);
		game = Barricade.game;
	}

	/** The die shows n and the state machine gets the dice thrown event, as DicePanel sends it. */
	private void roll(final int n) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The event section is taken before notifyNewEvent, the same order used when an
				// event is refused in MenusTest.
				Barricade.instance.stateKeeper.takeEventGenerationSection();
				game.getDice().setLastResult(n);
				Barricade.instance.stateKeeper.notifyNewEvent(StateMachine.DICE_THROWN_EVENT);
			}
		});
		assertEquals(StateMachine.PLAYER_MUST_PLAY_STATE, state());
	}

	private Image click(final int x, final int y) throws Exception {
		// A one-element array carries the result out of the anonymous Runnable, which can only use
		// final locals.
		final Image[] res = new Image[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				res[0] = board.performClickOnBoard(null, new CellCoordinates(x, y));
			}
		});
		return res[0];
	}

	private int state() {
		return Barricade.instance.stateKeeper.getCurrentState();
	}

	private Pawn at(int x, int y) {
		return game.getPawnAt(new CellCoordinates(x, y));
	}

	@Test
	public void aMoveHandsTheTurnOver() throws Exception {
		roll(1);
		Pawn pawn = at(1, 9);
		// Seat 0 plays first: with a 1, its pawn at (1,9) is taken (closed hand) and dropped on
		// its out cell (2,7), which ends the move and passes the turn to seat 1.
		assertSame(Barricade.closedHandImage, click(1, 9));
		assertSame(pawn, game.getHandyPawn());
		assertSame(Barricade.openedHandImage, click(2, 7));
		assertSame(pawn, at(2, 7));
		assertEquals(StateMachine.DICE_TO_THROW_STATE, state());
		assertEquals(1, game.getPlayerTurn());
	}

	@Test
	public void refusedClicksChangeNothing() throws Exception {
		roll(1);
		Pawn bobs = at(4, 9);
		// A pawn of the other seat cannot be taken, so the hand stays open and nothing moves.
		assertSame(Barricade.openedHandImage, click(4, 9));
		assertNull(game.getHandyPawn());
		assertSame(bobs, at(4, 9));
		Pawn pawn = at(1, 9);
		click(1, 9);
		// (3,7) is two steps away and the die shows 1, so the pawn stays in hand and the state
		// does not change.
		assertSame(Barricade.closedHandImage, click(3, 7));
		assertSame(pawn, game.getHandyPawn());
		assertNull(at(3, 7));
		assertEquals(StateMachine.PLAYER_MUST_PLAY_STATE, state());
	}

	@Test
	public void aCaptureSendsThePawnHome() throws Exception {
		roll(1);
		Pawn anns = at(1, 9);
		click(1, 9);
		click(2, 7);
		roll(3);
		Pawn bobs = at(4, 9);
		click(4, 9);
		// With a 3, seat 1 goes from (4,9) through (4,7) and (3,7) to (2,7), where seat 0's pawn
		// stood; that pawn goes back to (1,9).
		click(2, 7);
		assertSame(bobs, at(2, 7));
		assertSame(anns, at(1, 9));
		assertEquals(0, game.getPlayerTurn());
		assertEquals(StateMachine.DICE_TO_THROW_STATE, state());
	}

	@Test
	public void aTakenStoneIsPutByTheNextClick() throws Exception {
		roll(6);
		Pawn stone = at(1, 5);
		click(1, 9);
		// A 6 from (1,9) ends on the stone at (1,5), so the stone is taken and the hand stays
		// closed until it is put.
		assertSame(Barricade.closedHandImage, click(1, 5));
		assertSame(stone, game.getHandyPawn());
		// no stone on the out row
		assertSame(Barricade.closedHandImage, click(0, 7));
		assertEquals(StateMachine.PLAYER_MUST_PLAY_STATE, state());
		// (2,5) is free, so the stone goes down, the hand opens and the turn passes.
		assertSame(Barricade.openedHandImage, click(2, 5));
		assertSame(stone, at(2, 5));
		assertEquals(1, game.getPlayerTurn());
		assertEquals(StateMachine.DICE_TO_THROW_STATE, state());
	}

	@Test
	public void reachingTheGoalWins() throws Exception {
		// Ann's pawn stands below the goal, the stone that was there aside
		assertTrue(at(6, 1) instanceof StonePawn);
		// The stone is moved aside first so that seat 0's pawn can be set on (6,1), one step below
		// the goal.
		at(6, 1).setCoordinates(new CellCoordinates(5, 1));
		at(1, 9).setCoordinates(new CellCoordinates(6, 1));
		roll(1);
		click(6, 1);
		// The answer thread starts before the winning click, because that click shows a modal
		// message while invokeAndWait holds this thread.
		Thread answer = MainWindowFixture.answerOptionPaneLater(JOptionPane.OK_OPTION);
		click(6, 0);
		answer.join();
		assertEquals(StateMachine.WON_STATE, state());
		assertTrue(MainWindowFixture.lastMessage, MainWindowFixture.lastMessage.startsWith("Ann"));
	}
}
