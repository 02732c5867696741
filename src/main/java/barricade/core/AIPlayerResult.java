package barricade.core;

/**
 * calculations results get stored in this class
 * contains function getters for results
 *
 */
public class AIPlayerResult
{
	/** the pawn */
	private PlayerPawn bestPlayerPawn = null;

	/** destination for player pawn */
	private CellCoordinates playerPawnDestCell = null;

	/** if we take a stone or not */
	private boolean stonePawnTaken = false;

	/** if we take a stone this is the destination of the box in parameter */
	private CellCoordinates stonePawnDestCell = null;

	/** are we passing */
	private boolean passing = false;

	/**
	 * Constructor does not take stone
	 */
	public AIPlayerResult(PlayerPawn bestPlayerPawn,
			CellCoordinates playerPawnDestCell)
	{
		// Both constructors reject nulls. Only the passing constructor leaves the pawn and
		// destination null.
		if (bestPlayerPawn == null || playerPawnDestCell == null)
		{
			throw new IllegalArgumentException("Null parameter(s).");
		}

		this.bestPlayerPawn = bestPlayerPawn;
		this.playerPawnDestCell = playerPawnDestCell;

		stonePawnTaken = false;
		stonePawnDestCell = null;
	}

	/**
	 * Constructor for pawn taking a stone
	 * @param bestPlayerPawn
	 * @param playerPawnDestCell
	 * @param stonePawnDestCell
	 */
	public AIPlayerResult(PlayerPawn bestPlayerPawn,
			CellCoordinates playerPawnDestCell, CellCoordinates stonePawnDestCell)
	{
		if (bestPlayerPawn == null || playerPawnDestCell == null || stonePawnDestCell == null)
		{
			throw new IllegalArgumentException("Null parameter(s).");
		}

		this.bestPlayerPawn = bestPlayerPawn;
		this.playerPawnDestCell = playerPawnDestCell;

		// The constructors set stonePawnTaken to true exactly when stonePawnDestCell is given. The
		// setters can break this pairing.
		stonePawnTaken = true;
		this.stonePawnDestCell = stonePawnDestCell;

	}

	/**
	 * A passing result keeps the pawn and both destinations null and stonePawnTaken false. Check
	 * isPassing before reading them.
	 */
	public AIPlayerResult()
	{
		passing = true;
	}

	public PlayerPawn getBestPlayerPawn()
	{
		return bestPlayerPawn;
	}

	public void setBestPlayerPawn(PlayerPawn bestPlayerPawn)
	{
		this.bestPlayerPawn = bestPlayerPawn;
	}

	public CellCoordinates getPlayerPawnDestCell()
	{
		return playerPawnDestCell;
	}

	public void setPlayerPawnDestCell(CellCoordinates pawnDestCell)
	{
		this.playerPawnDestCell = pawnDestCell;
	}

	public boolean isStonePawnTaken()
	{
		return stonePawnTaken;
	}

	public void setStonePawnTaken(boolean stonePawnTaken)
	{
		this.stonePawnTaken = stonePawnTaken;
	}

	public CellCoordinates getStonePawnDestCell()
	{
		return stonePawnDestCell;
	}

	public void setStonePawnDestCell(CellCoordinates stonePawnDestCell)
	{
		this.stonePawnDestCell = stonePawnDestCell;
	}

	public boolean isPassing()
	{
		return passing;
	}

	public void setPassing(boolean passing)
	{
		this.passing = passing;
	}
}
