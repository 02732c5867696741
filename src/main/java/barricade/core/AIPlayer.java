package barricade.core;

import java.util.Hashtable;
import java.util.Vector;

import tools.ai.AI;
import tools.ai.AICoord;

/**
 * The robot player: chooses a move for the current player of a game from the destinations the
 * game computed for the die's last result. The game is only read, never changed.
 *
 */
public class AIPlayer
{
	/**
	 * Added to the length of a way that has to go through stones, so that any pawn with a free way
	 * to the goal counts as nearer than a pawn kept behind a stone.
	 */
	private static final int BLOCKED_WAY_PENALTY = 1000;

	/**
	 * Computes what the current player should play.
	 * The goal is reached when one pawn can; else the move whose destination ends nearest the goal
	 * is chosen, a capture winning the ties. When that destination holds a stone, the stone goes on
	 * the way of the opponent pawn nearest the goal.
	 *
	 * @return the chosen move, or a passing result when no pawn can move
	 */
	public static AIPlayerResult computeWhatToPlay(Game game)
	{
		Board board = game.getBoard();
		int nX = board.getXSize();
		int nY = board.getYSize();
		CellCoordinates goal = board.getGoalCoordinates();
		Player player = game.getCurrentPlayer();

		// Stones block the free maze; the open maze has every play cell.
		boolean[][] freeMaze = new boolean[nX][nY];
		boolean[][] openMaze = new boolean[nX][nY];
		for (int x = 0; x < nX; x++)
		{
			for (int y = 0; y < nY; y++)
			{
				if (board.getCell(x, y) instanceof PlayCell)
				{
					openMaze[x][y] = true;
					freeMaze[x][y] = !(game.getPawnAt(new CellCoordinates(x, y)) instanceof StonePawn);
				}
			}
		}

		PlayerPawn bestPawn = null;
		CellCoordinates bestDest = null;
		int bestDistance = Integer.MAX_VALUE;
		boolean bestCaptures = false;
		Hashtable distances = new Hashtable();

		PlayerPawn[] pawns = player.getPawns();
		for (int i = 0; i < pawns.length; i++)
		{
			CellCoordinates[] dests = game.getPossibleDestinations(pawns[i]);
			for (int j = 0; j < dests.length; j++)
			{
				if (dests[j].equals(goal))
				{
					return new AIPlayerResult(pawns[i], dests[j]);
				}

				Integer distance = (Integer) distances.get(dests[j]);
				if (distance == null)
				{
					// The pawn will stand where a stone may stand now: that cell is open for it.
					boolean wasFree = freeMaze[dests[j].getXPosition()][dests[j].getYPosition()];
					freeMaze[dests[j].getXPosition()][dests[j].getYPosition()] = true;
					distance = new Integer(distanceToGoal(freeMaze, openMaze, dests[j], goal));
					freeMaze[dests[j].getXPosition()][dests[j].getYPosition()] = wasFree;
					distances.put(dests[j], distance);
				}

				boolean captures = game.getPawnAt(dests[j]) instanceof PlayerPawn;
				if (distance.intValue() < bestDistance
						|| (distance.intValue() == bestDistance && captures && !bestCaptures))
				{
					bestPawn = pawns[i];
					bestDest = dests[j];
					bestDistance = distance.intValue();
					bestCaptures = captures;
				}
			}
		}

		if (bestPawn == null)
		{
			return new AIPlayerResult();
		}

		if (!(game.getPawnAt(bestDest) instanceof StonePawn))
		{
			return new AIPlayerResult(bestPawn, bestDest);
		}

		// The stone is taken: its cell opens, the pawn stands on it and leaves its own cell.
		freeMaze[bestDest.getXPosition()][bestDest.getYPosition()] = true;
		CellCoordinates stoneDest = findStoneDestination(game, freeMaze, openMaze, bestPawn, bestDest);
		return new AIPlayerResult(bestPawn, bestDest, stoneDest);
	}

	/**
	 * Length of the shortest way from the cell to the goal between the stones; when the stones
	 * close every way, the length through them plus BLOCKED_WAY_PENALTY; -1 if there is no way.
	 */
	private static int distanceToGoal(boolean[][] freeMaze, boolean[][] openMaze,
			CellCoordinates from, CellCoordinates goal)
	{
		Vector way = shortestWay(freeMaze, from, goal);
		if (way != null)
		{
			return way.size() - 1;
		}
		way = shortestWay(openMaze, from, goal);
		if (way != null)
		{
			return way.size() - 1 + BLOCKED_WAY_PENALTY;
		}
		return Integer.MAX_VALUE - 1;
	}

	/**
	 * The first of the shortest ways (Vector of AICoord, from first) in the maze, or null.
	 */
	private static Vector shortestWay(boolean[][] maze, CellCoordinates from, CellCoordinates to)
	{
		Vector ways = AI.findShortestWays(maze, maze.length, maze[0].length,
				new AICoord(from.getXPosition(), from.getYPosition()),
				new AICoord(to.getXPosition(), to.getYPosition()));
		if (ways.size() == 0)
		{
			return null;
		}
		return (Vector) ways.get(0);
	}

	/**
	 * Chooses where to put the stone the pawn takes on dest: the first free cell where a stone may
	 * go on the shortest way of the opponent pawn nearest the goal, else the first free such cell of
	 * the board.
	 */
	private static CellCoordinates findStoneDestination(Game game, boolean[][] freeMaze,
			boolean[][] openMaze, PlayerPawn movedPawn, CellCoordinates dest)
	{
		Board board = game.getBoard();
		CellCoordinates goal = board.getGoalCoordinates();
		Player player = game.getCurrentPlayer();

		Vector bestWay = null;
		int bestDistance = Integer.MAX_VALUE;
		for (int p = 0; p < game.getNPlayers(); p++)
		{
			Player opponent = game.getPlayer(p);
			if (p == movedPawn.getPlayer()
					|| (player.getTeamNumber() != -1 && opponent.getTeamNumber() == player.getTeamNumber()))
			{
				continue;
			}
			PlayerPawn[] pawns = opponent.getPawns();
			for (int i = 0; i < pawns.length; i++)
			{
				CellCoordinates c = pawns[i].getCoordinates();
				if (c == null || c.equals(dest) || !openMaze[c.getXPosition()][c.getYPosition()])
				{
					continue;
				}
				Vector way = shortestWay(freeMaze, c, goal);
				if (way == null)
				{
					way = shortestWay(openMaze, c, goal);
				}
				if (way != null && way.size() < bestDistance)
				{
					bestWay = way;
					bestDistance = way.size();
				}
			}
		}

		if (bestWay != null)
		{
			for (int i = 1; i < bestWay.size(); i++)
			{
				AICoord a = (AICoord) bestWay.get(i);
				CellCoordinates c = new CellCoordinates(a.getX(), a.getY());
				if (canPutStone(game, movedPawn, dest, c))
				{
					return c;
				}
			}
		}

		for (int y = 0; y < board.getYSize(); y++)
		{
			for (int x = 0; x < board.getXSize(); x++)
			{
				CellCoordinates c = new CellCoordinates(x, y);
				if (canPutStone(game, movedPawn, dest, c))
				{
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * Tells whether the stone may go on the cell once the pawn stands on dest: a play cell with
	 * canPut, not the goal, with no pawn (the cell the pawn left is free).
	 */
	private static boolean canPutStone(Game game, PlayerPawn movedPawn, CellCoordinates dest,
			CellCoordinates c)
	{
		Cell cell = game.getBoard().getCell(c.getXPosition(), c.getYPosition());
		if (!(cell instanceof PlayCell) || !((PlayCell) cell).canPut() || ((PlayCell) cell).isGoal()
				|| c.equals(dest))
		{
			return false;
		}
		Pawn pawn = game.getPawnAt(c);
		return pawn == null || pawn == movedPawn;
	}
}
