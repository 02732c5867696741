package barricade.core;

import static org.junit.Assert.*;


import org.junit.Test;


/**
 * The robot's choices on the shipped Official board with the Wood skin (goal (6,0), stones at
 * (6,1), (3,3), (9,3), (1,5), (6,5), (11,5); out cells of players 0 and 1 at (2,7) and (4,7)).
 */
public class AIPlayerTest
{
	// A game of robots on seats 0 and 1, player 0 to play, the stone of (6,1) off the board.
	private static Game game(int[] teams)
	{
		Game g = OfficialGame.create(new String[] { "a", "b", null, null }, 1, teams);
		g.getPawnAt(c(6, 1)).setCoordinates(null);
		return g;
	}

	private static CellCoordinates c(int x, int y)
	{
		return new CellCoordinates(x, y);
	}

	private static AIPlayerResult play(Game g, int die)
	{
		g.getDice().setLastResult(die);
		g.updateCurrentPlayerPossibilities();
		return AIPlayer.computeWhatToPlay(g);
	}

	@Test
	public void reachesTheGoalWhenItCan()
	{
		Game g = game(new int[] { -1, -1, -1, -1 });
		PlayerPawn pawn = g.getPlayer(0).getPlayerPawn(0);
		pawn.setCoordinates(c(4, 1));
		AIPlayerResult r = play(g, 3);
		assertSame(pawn, r.getBestPlayerPawn());
		assertEquals(c(6, 0), r.getPlayerPawnDestCell());
		assertFalse(r.isStonePawnTaken());
	}

	@Test
	public void capturesOnATie()
	{
		// From (6,5) with a 3, (5,3) and (7,3) are as near the goal; the opponent's side wins.
		Game g = game(new int[] { -1, -1, -1, -1 });
		g.getPawnAt(c(6, 5)).setCoordinates(null);
		PlayerPawn pawn = g.getPlayer(0).getPlayerPawn(0);
		pawn.setCoordinates(c(6, 5));
		PlayerPawn opponent = g.getPlayer(1).getPlayerPawn(0);
		opponent.setCoordinates(c(5, 3));
		assertEquals(c(5, 3), play(g, 3).getPlayerPawnDestCell());
		opponent.setCoordinates(c(7, 3));
		assertEquals(c(7, 3), play(g, 3).getPlayerPawnDestCell());
	}

	@Test
	public void takesTheStoneAndPutsItOnTheWayOfTheLeadingOpponent()
	{
		Game g = game(new int[] { -1, -1, -1, -1 });
		PlayerPawn pawn = g.getPlayer(0).getPlayerPawn(0);
		pawn.setCoordinates(c(2, 3));
		g.getPlayer(1).getPlayerPawn(0).setCoordinates(c(9, 2));
		AIPlayerResult r = play(g, 1);
		assertEquals(c(3, 3), r.getPlayerPawnDestCell());
		assertTrue(r.isStonePawnTaken());
		assertEquals(c(9, 1), r.getStonePawnDestCell());
		// the game takes the choice as it is
		assertTrue(g.takePlayerPawn(c(2, 3)));
		assertEquals(Game.MOVE_STONE_TAKEN, g.moveHandyPlayerPawn(r.getPlayerPawnDestCell()));
		assertTrue(g.putHandyStonePawn(r.getStonePawnDestCell()));
	}

	@Test
	public void passesWhenNoPawnMoves()
	{
		// With a 1, every cell next to player 0's pawns holds its own or its partner's pawn.
		Game g = game(new int[] { 0, 0, -1, -1 });
		g.getPlayer(0).getPlayerPawn(0).setCoordinates(c(1, 7));
		g.getPlayer(0).getPlayerPawn(1).setCoordinates(c(2, 7));
		g.getPlayer(0).getPlayerPawn(2).setCoordinates(c(3, 7));
		g.getPlayer(1).getPlayerPawn(0).setCoordinates(c(0, 7));
		g.getPlayer(1).getPlayerPawn(1).setCoordinates(c(4, 7));
		assertTrue(play(g, 1).isPassing());
	}
}
