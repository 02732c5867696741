package barricade.core;

import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import tools.ai.AI;
import tools.ai.AICoord;

/**
 * A game: the players, the board, the dice, the stones, and the rules of play.
 *
 */
public class Game
{
	// Results of moveHandyPlayerPawn.
	public static final int MOVE_REFUSED = -1;
	public static final int MOVE_DONE = 0;
	public static final int MOVE_CAPTURED = 1;
	public static final int MOVE_STONE_TAKEN = 2;
	public static final int MOVE_WON = 3;

	// Players, one per seat of the board.
	private Player[] players = null;

	// Board.
	private Board board = null;

	// Dice.
	private Dice dice = null;

	// Stone pawns.
	private StonePawn[] stonePawns = null;

	// Images blinking on possible destinations, and their time.
	private Image[] indicatorImages = null;
	private int indicatorTime = 0;

	// Index of the player whose turn it is.
	private int playerTurn = 0;

	// Player who won, -1 while none.
	private int winner = -1;

	// Pawn in hand, null if none.
	private Pawn handyPawn = null;

	// Where the player pawn in hand came from.
	private CellCoordinates handyPlayerPawnLastCoordinates = null;

	// Where the stone pawn in hand was taken.
	private CellCoordinates handyStonePawnLastCoordinates = null;

	// Player pawn that moved last (the one that took the stone in hand).
	private PlayerPawn movedPlayerPawn = null;

	// Destinations of each pawn of the current player, from the last update.
	private Hashtable possibleDestinations = new Hashtable();

	public Game(Player[] players, Board board, Dice dice, StonePawn[] stonePawns, Image[] indicatorImages, int indicatorTime)
	{
		this.players = players;
		this.board = board;
		this.dice = dice;
		this.stonePawns = stonePawns;
		this.indicatorImages = indicatorImages;
		this.indicatorTime = indicatorTime;
	}

	public Board getBoard()
	{
		return board;
	}

	public Dice getDice()
	{
		return dice;
	}

	public int getNPlayers()
	{
		return players.length;
	}

	public Player getPlayer(int i)
	{
		return players[i];
	}

	public int getPlayerTurn()
	{
		return playerTurn;
	}

	public Player getCurrentPlayer()
	{
		return players[playerTurn];
	}

	public StonePawn[] getStonePawns()
	{
		return stonePawns;
	}

	public Image[] getIndicatorImages()
	{
		return indicatorImages;
	}

	public int getIndicatorTime()
	{
		return indicatorTime;
	}

	public int getWinner()
	{
		return winner;
	}

	/**
	 * Sets the seats for a new game. A null name is an empty seat, team -1 is no team.
	 */
	public void initialize(String[] names, int[] types, int[] teams, int startingPlayer)
	{
		for (int i = 0; i < players.length; i++) {
			players[i].setName(names[i]);
			players[i].setType(types[i]);
			players[i].setTeamNumber(teams[i]);
		}
		playerTurn = startingPlayer;
		winner = -1;
		clearTurn();
	}

	/**
	 * Puts the pawns of every seat (true) or of the named seats (false) on their home cells,
	 * and the stones on the stone cells.
	 */
	public void layoutPawns(boolean allSeats)
	{
		for (int i = 0; i < players.length; i++) {
			// Pawns of an empty seat, or left over, are not on the board.
			PlayerPawn[] pawns = players[i].getPawns();
			for (int j = 0; j < pawns.length; j++)
				pawns[j].setCoordinates(null);
			if (!allSeats && players[i].getName() == null)
				continue;

			int next = 0;
			for (int y = 0; y < board.getYSize(); y++) {
				for (int x = 0; x < board.getXSize(); x++) {
					Cell cell = board.getCell(x, y);
					if (cell instanceof HomeCell && ((HomeCell) cell).getPlayer() == i && next < pawns.length)
						pawns[next++].setCoordinates(new CellCoordinates(x, y));
				}
			}
		}

		for (int i = 0; i < stonePawns.length; i++)
			stonePawns[i].setCoordinates(null);
		int s = 0;
		for (int y = 0; y < board.getYSize(); y++) {
			for (int x = 0; x < board.getXSize(); x++) {
				Cell cell = board.getCell(x, y);
				if (cell instanceof PlayCell && ((PlayCell) cell).isStone() && s < stonePawns.length)
					stonePawns[s++].setCoordinates(new CellCoordinates(x, y));
			}
		}

		winner = -1;
		clearTurn();
	}

	/**
	 * Gives the turn to the next named seat.
	 */
	public void nextPlayerTurn()
	{
		for (int i = 0; i < players.length; i++) {
			playerTurn = (playerTurn + 1) % players.length;
			if (players[playerTurn].getName() != null)
				break;
		}
		clearTurn();
	}

	// Forgets the hand and the possibilities of the turn.
	private void clearTurn()
	{
		handyPawn = null;
		handyPlayerPawnLastCoordinates = null;
		handyStonePawnLastCoordinates = null;
		movedPlayerPawn = null;
		possibleDestinations = new Hashtable();
	}

	/**
	 * Returns the pawn standing on that cell, or null.
	 */
	public Pawn getPawnAt(CellCoordinates c)
	{
		for (int i = 0; i < players.length; i++) {
			PlayerPawn[] pawns = players[i].getPawns();
			for (int j = 0; j < pawns.length; j++) {
				if (c.equals(pawns[j].getCoordinates()))
					return pawns[j];
			}
		}
		for (int i = 0; i < stonePawns.length; i++) {
			if (c.equals(stonePawns[i].getCoordinates()))
				return stonePawns[i];
		}
		return null;
	}

	/**
	 * Computes every destination of every pawn of the current player for the last result of the dice.
	 */
	public void updateCurrentPlayerPossibilities()
	{
		possibleDestinations = new Hashtable();
		int nX = board.getXSize();
		int nY = board.getYSize();
		int steps = dice.getLastResult();

		// Play cells without a stone can be walked through; pawns can be passed.
		boolean[][] maze = new boolean[nX][nY];
		// A move never ends on a full or home cell, nor on a pawn of the player or of a partner.
		Vector forbiddenEnds = new Vector();
		for (int x = 0; x < nX; x++) {
			for (int y = 0; y < nY; y++) {
				Pawn pawn = getPawnAt(new CellCoordinates(x, y));
				maze[x][y] = board.getCell(x, y) instanceof PlayCell && !(pawn instanceof StonePawn);
				if (!(board.getCell(x, y) instanceof PlayCell)
						|| (pawn instanceof PlayerPawn && isPartner(((PlayerPawn) pawn).getPlayer())))
					forbiddenEnds.add(new AICoord(x, y));
			}
		}
		AICoord[] forbidden = (AICoord[]) forbiddenEnds.toArray(new AICoord[forbiddenEnds.size()]);

		PlayerPawn[] pawns = getCurrentPlayer().getPawns();
		for (int i = 0; i < pawns.length; i++) {
			CellCoordinates c = pawns[i].getCoordinates();
			if (c == null)
				continue;

			// Leaving a home, the first step is onto its out cell.
			AICoord from = new AICoord(c.getXPosition(), c.getYPosition());
			int depth = steps + 1;
			Cell cell = board.getCell(c.getXPosition(), c.getYPosition());
			if (cell instanceof HomeCell) {
				CellCoordinates out = ((HomeCell) cell).getOutCell();
				from = new AICoord(out.getXPosition(), out.getYPosition());
				depth = steps;
			}

			Vector ways = new Vector();
			if (depth == 1) {
				Vector way = new Vector();
				way.add(from);
				ways.add(way);
			} else if (maze[from.getX()][from.getY()]) {
				// The last step may end on a stone, so it is not checked against the maze.
				ways = AI.possibleWaysWithDepth(maze, nX, nY, from, depth, true);
			}
			if (ways.size() > 0)
				ways = AI.removeWaysWithDest(ways, forbidden);
			if (ways.size() == 0)
				continue;

			AICoord[] dest = AI.possibleDestinations(ways);
			CellCoordinates[] res = new CellCoordinates[dest.length];
			for (int j = 0; j < dest.length; j++)
				res[j] = new CellCoordinates(dest[j].getX(), dest[j].getY());
			possibleDestinations.put(pawns[i], res);
		}
	}

	// Tells whether a player is the current player or one of its partners.
	private boolean isPartner(int player)
	{
		int team = getCurrentPlayer().getTeamNumber();
		return player == playerTurn || (team != -1 && players[player].getTeamNumber() == team);
	}

	public boolean currentPlayerCanPlay()
	{
		return !possibleDestinations.isEmpty();
	}

	/**
	 * Destinations of that pawn from the last update, an empty array if none.
	 */
	public CellCoordinates[] getPossibleDestinations(PlayerPawn pawn)
	{
		CellCoordinates[] res = (CellCoordinates[]) possibleDestinations.get(pawn);
		if (res == null)
			return new CellCoordinates[0];
		return res;
	}

	public Pawn getHandyPawn()
	{
		return handyPawn;
	}

	/**
	 * Takes in hand the pawn of the current player standing on that cell, if it can move.
	 */
	public boolean takePlayerPawn(CellCoordinates c)
	{
		if (handyPawn instanceof StonePawn)
			return false;
		Pawn pawn = getPawnAt(c);
		if (!(pawn instanceof PlayerPawn) || getPossibleDestinations((PlayerPawn) pawn).length == 0)
			return false;

		// Another pawn in hand goes back first.
		if (handyPawn != null)
			handyPawn.setCoordinates(handyPlayerPawnLastCoordinates);
		handyPawn = pawn;
		handyPlayerPawnLastCoordinates = c;
		pawn.setCoordinates(null);
		return true;
	}

	/**
	 * Puts the player pawn in hand on one of its destinations.
	 */
	public int moveHandyPlayerPawn(CellCoordinates dest)
	{
		if (!(handyPawn instanceof PlayerPawn))
			return MOVE_REFUSED;
		PlayerPawn pawn = (PlayerPawn) handyPawn;
		CellCoordinates[] dests = getPossibleDestinations(pawn);
		boolean found = false;
		for (int i = 0; i < dests.length; i++) {
			if (dests[i].equals(dest))
				found = true;
		}
		if (!found)
			return MOVE_REFUSED;

		Pawn target = getPawnAt(dest);
		pawn.setCoordinates(dest);
		movedPlayerPawn = pawn;
		handyPawn = null;

		if (target instanceof PlayerPawn) {
			// Send it back to a free home cell of its player.
			int player = ((PlayerPawn) target).getPlayer();
			for (int y = 0; y < board.getYSize(); y++) {
				for (int x = 0; x < board.getXSize(); x++) {
					Cell cell = board.getCell(x, y);
					CellCoordinates home = new CellCoordinates(x, y);
					if (cell instanceof HomeCell && ((HomeCell) cell).getPlayer() == player && getPawnAt(home) == null) {
						target.setCoordinates(home);
						return MOVE_CAPTURED;
					}
				}
			}
		}
		if (target instanceof StonePawn) {
			target.setCoordinates(null);
			handyPawn = target;
			handyStonePawnLastCoordinates = dest;
			return MOVE_STONE_TAKEN;
		}
		if (dest.equals(board.getGoalCoordinates())) {
			winner = pawn.getPlayer();
			return MOVE_WON;
		}
		return MOVE_DONE;
	}

	/**
	 * Puts the stone in hand on a free play cell where stones can be put.
	 */
	public boolean putHandyStonePawn(CellCoordinates dest)
	{
		if (!(handyPawn instanceof StonePawn))
			return false;
		Cell cell = board.getCell(dest.getXPosition(), dest.getYPosition());
		if (!(cell instanceof PlayCell) || !((PlayCell) cell).canPut() || ((PlayCell) cell).isGoal()
				|| getPawnAt(dest) != null)
			return false;
		handyPawn.setCoordinates(dest);
		handyPawn = null;
		return true;
	}

	public CellCoordinates getHandyPlayerPawnLastCoordinates()
	{
		return handyPlayerPawnLastCoordinates;
	}

	public void setHandyPlayerPawnLastCoordinates(CellCoordinates c)
	{
		handyPlayerPawnLastCoordinates = c;
	}

	public CellCoordinates getHandyStonePawnLastCoordinates()
	{
		return handyStonePawnLastCoordinates;
	}

	public void setHandyStonePawnLastCoordinates(CellCoordinates c)
	{
		handyStonePawnLastCoordinates = c;
	}

	/**
	 * Undoes a half-done move: the pawn in hand goes back where it came from; a stone in hand goes
	 * back to its cell and the pawn that took it back where it came from.
	 */
	public void cancelActions()
	{
		if (handyPawn instanceof PlayerPawn) {
			handyPawn.setCoordinates(handyPlayerPawnLastCoordinates);
		} else if (handyPawn instanceof StonePawn) {
			handyPawn.setCoordinates(handyStonePawnLastCoordinates);
			movedPlayerPawn.setCoordinates(handyPlayerPawnLastCoordinates);
		}
		handyPawn = null;
	}
}
