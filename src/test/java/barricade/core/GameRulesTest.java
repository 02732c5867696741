/*
 * Tests the rules directly on a Game with no window: destinations, captures, stones, the goal and
 * the turn order. The helpers set the die and recompute the current player's possibilities. They
 * then either list a pawn's reachable cells or take the pawn and move it, so each check follows
 * the order of calls a turn needs. Destinations are compared as sets, so their order does not
 * matter.
 */
package barricade.core;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;


/**
 * The rules of play, through the Game built from the shipped Official board with the Wood skin.
 * Player 0 has its home cells at (1,9), (2,9), (1,10), (2,10) and its out cell at (2,7); player 1
 * its homes at (4,9)... and its out cell at (4,7). Stones start on (6,1), (3,3), (9,3), (1,5),
 * (6,5), (11,5); the goal is (6,0).
 */
public class GameRulesTest
{
	// A game of seats 0 and 1 (or of the given names), player 0 to play.
	private static Game game(String[] names, int[] teams)
	{
		return OfficialGame.create(names, 0, teams);
	}

	private static Game game()
	{
		return game(new String[] { "a", "b", null, null }, new int[] { -1, -1, -1, -1 });
	}

	private static CellCoordinates c(int x, int y)
	{
		return new CellCoordinates(x, y);
	}

	private static HashSet dests(Game g, CellCoordinates from, int die)
	{
		// Possibilities are recomputed after the die is set, so the destinations follow the new
		// result.
		g.getDice().setLastResult(die);
		g.updateCurrentPlayerPossibilities();
		// The destination array becomes a raw HashSet, so comparing it with set() ignores order.
		return new HashSet(Arrays.asList(g.getPossibleDestinations((PlayerPawn) g.getPawnAt(from))));
	}

	private static HashSet set(CellCoordinates... cells)
	{
		return new HashSet(Arrays.asList(cells));
	}

	private static int move(Game g, CellCoordinates from, int die, CellCoordinates to)
	{
		g.getDice().setLastResult(die);
		g.updateCurrentPlayerPossibilities();
		// The pawn must be taken before moveHandyPlayerPawn, which moves the pawn in hand and
		// returns a MOVE_ code.
		assertTrue(g.takePlayerPawn(from));
		return g.moveHandyPlayerPawn(to);
	}

	// Moves, then gives the turn round the two seats back to player 0.
	private static void moveAndComeBack(Game g, CellCoordinates from, int die, CellCoordinates to)
	{
		// Two nextPlayerTurn calls bring the turn back to player 0, since only two seats play.
		assertEquals(Game.MOVE_DONE, move(g, from, die, to));
		g.nextPlayerTurn();
		g.nextPlayerTurn();
	}

	@Test
	public void leavingHomeTheOutCellIsStepOne()
	{
		Game g = game();
		// From home, one step reaches the out cell (2,7); a 3 goes on through (1,7) or (3,7) to
		// (0,7) or (4,7).
		assertEquals(set(c(2, 7)), dests(g, c(1, 9), 1));
		assertEquals(set(c(0, 7), c(4, 7)), dests(g, c(1, 9), 3));
	}

	@Test
	public void aMoveTakesExactlyTheDieStepsAndNeverStepsBack()
	{
		Game g = game();
		moveAndComeBack(g, c(1, 9), 4, c(4, 6));
		// With a 2 from (4,6), one step to (4,5) or (4,7) and one sideways give the four cells; a
		// step and a step back does not count, so (4,6) itself is absent.
		assertEquals(set(c(3, 5), c(5, 5), c(3, 7), c(5, 7)), dests(g, c(4, 6), 2));
	}

	@Test
	public void aStoneIsNeverPassed()
	{
		Game g = game();
		// A 5 puts the pawn on (4,5), the row of the stones at (1,5) and (6,5).
		moveAndComeBack(g, c(1, 9), 5, c(4, 5));
		// (0,5) is behind the stone on (1,5), (7,5) behind the one on (6,5).
		assertEquals(set(c(2, 7), c(6, 7)), dests(g, c(4, 5), 4));
	}

	@Test
	public void aMoveNeverEndsOnAPawnOfThePlayerOrAPartner()
	{
		Game g = game(new String[] { "a", "b", null, null }, new int[] { 0, 0, -1, -1 });
		assertEquals(Game.MOVE_DONE, move(g, c(1, 9), 1, c(2, 7)));
		g.nextPlayerTurn();
		// Player 1 with a 3 would reach (2,7), but its partner's pawn stands there, so only (6,7)
		// and (4,5) remain.
		assertEquals(set(c(6, 7), c(4, 5)), dests(g, c(4, 9), 3));
		g.nextPlayerTurn();
		// Back to player 0: a 1 from (2,9) only reaches (2,7), held by its own pawn, so the pawn
		// cannot even be taken.
		assertEquals(0, dests(g, c(2, 9), 1).size());
		assertFalse(g.takePlayerPawn(c(2, 9)));
	}

	@Test
	public void endingOnAnOpponentSendsItHome()
	{
		Game g = game();
		assertEquals(Game.MOVE_DONE, move(g, c(1, 9), 1, c(2, 7)));
		PlayerPawn captured = (PlayerPawn) g.getPawnAt(c(2, 7));
		g.nextPlayerTurn();
		// Player 1 with a 3 lands on (2,7) where player 0's pawn stands, and that pawn returns to
		// the home cell (1,9) it left.
		assertEquals(Game.MOVE_CAPTURED, move(g, c(4, 9), 3, c(2, 7)));
		assertEquals(1, ((PlayerPawn) g.getPawnAt(c(2, 7))).getPlayer());
		assertEquals(c(1, 9), captured.getCoordinates());
	}

	@Test
	public void aTakenStoneGoesOnlyOnAFreeCellWhereItCanBePut()
	{
		Game g = game();
		// A 6 from home ends on the stone at (1,5), and the stone goes into the hand instead of
		// the pawn.
		assertEquals(Game.MOVE_STONE_TAKEN, move(g, c(1, 9), 6, c(1, 5)));
		assertTrue(g.getHandyPawn() instanceof StonePawn);
		assertFalse(g.putHandyStonePawn(c(0, 7))); // canPut 0
		assertFalse(g.putHandyStonePawn(c(6, 5))); // a stone
		assertFalse(g.putHandyStonePawn(c(1, 5))); // a pawn
		assertTrue(g.putHandyStonePawn(c(2, 5)));
		assertTrue(g.getPawnAt(c(2, 5)) instanceof StonePawn);
		assertNull(g.getHandyPawn());
	}

	@Test
	public void cancelActionsUndoesAHalfMove()
	{
		Game g = game();
		PlayerPawn pawn = g.getPlayer(0).getPlayerPawn(0);
		assertEquals(Game.MOVE_STONE_TAKEN, move(g, c(1, 9), 6, c(1, 5)));
		// Cancelling after the stone was taken puts back both the stone and the moved pawn.
		g.cancelActions();
		assertNull(g.getHandyPawn());
		assertTrue(g.getPawnAt(c(1, 5)) instanceof StonePawn);
		assertEquals(c(1, 9), pawn.getCoordinates());
	}

	@Test
	public void reachingTheGoalWins()
	{
		Game g = game();
		g.getPlayer(0).getPlayerPawn(0).setCoordinates(c(5, 1));
		// With a 2 from (5,1), the stone on (6,1) blocks the only way to the goal.
		assertFalse(dests(g, c(5, 1), 2).contains(c(6, 0)));
		assertEquals(Game.MOVE_STONE_TAKEN, move(g, c(5, 1), 1, c(6, 1)));
		// The taken stone is put on (8,1), so the goal stays one step above the pawn.
		assertTrue(g.putHandyStonePawn(c(8, 1)));
		g.nextPlayerTurn();
		g.nextPlayerTurn();
		assertEquals(-1, g.getWinner());
		assertEquals(Game.MOVE_WON, move(g, c(6, 1), 1, c(6, 0)));
		assertEquals(0, g.getWinner());
	}

	@Test
	public void turnsSkipEmptySeats()
	{
		// Seats 1 and 3 have no name, so their pawns are off the board and the turn passes over
		// them.
		Game g = game(new String[] { "a", null, "c", null }, new int[] { -1, -1, -1, -1 });
		assertNull(g.getPlayer(1).getPlayerPawn(0).getCoordinates());
		g.nextPlayerTurn();
		assertEquals(2, g.getPlayerTurn());
		g.nextPlayerTurn();
		assertEquals(0, g.getPlayerTurn());
	}

	@Test
	public void aStoneOnTheOutCellLeavesOnlyAOne()
	{
		Game g = game();
		// A stone on the out cell (2,7) closes the only way out, except with a 1, which ends on
		// the stone and takes it.
		g.getStonePawns()[0].setCoordinates(c(2, 7));
		g.getDice().setLastResult(2);
		g.updateCurrentPlayerPossibilities();
		// With a 2 no pawn of player 0 can move, so the player cannot play and no pawn can be
		// taken.
		assertFalse(g.currentPlayerCanPlay());
		assertFalse(g.takePlayerPawn(c(1, 9)));
		assertEquals(set(c(2, 7)), dests(g, c(1, 9), 1));
		assertTrue(g.currentPlayerCanPlay());
	}
}
