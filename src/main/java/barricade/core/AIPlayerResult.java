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
	private CellCoordinates ppDestCell = null;

	/** if we take a stone or not */
	private boolean stonePawnTaken = false;

	/** if we take a stone this is the destination of the box in parameter */
	private CellCoordinates spDestCell = null;

	/** are we passing */
	private boolean passing = false;

	/**
	 * Constructor does not take stone
	 */
	public AIPlayerResult(PlayerPawn bestPPawn,
			CellCoordinates ppDestCell)
	{
		// Both constructors reject nulls. Only the passing constructor leaves the pawn and
		// destination null.
		if (bestPPawn == null || ppDestCell == null)
		{
			throw new IllegalArgumentException("Null parameter(s).");
		}

		this.bestPlayerPawn = bestPPawn;
		this.ppDestCell = ppDestCell;

		stonePawnTaken = false;
		spDestCell = null;
	}

	/**
	 * Constructor for pawn taking a stone
	 * @param bestPPawn
	 * @param ppDestCell
	 * @param spDestCell
	 */
	public AIPlayerResult(PlayerPawn bestPPawn,
			CellCoordinates ppDestCell, CellCoordinates spDestCell)
	{
		if (bestPPawn == null || ppDestCell == null || spDestCell == null)
		{
			throw new IllegalArgumentException("Null parameter(s).");
		}

		this.bestPlayerPawn = bestPPawn;
		this.ppDestCell = ppDestCell;

		// The constructors set stonePawnTaken to true exactly when spDestCell is given. The
		// setters can break this pairing.
		stonePawnTaken = true;
		this.spDestCell = spDestCell;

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
		return ppDestCell;
	}

	public void setPlayerPawnDestCell(CellCoordinates pawnDestCell)
	{
		this.ppDestCell = pawnDestCell;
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
		return spDestCell;
	}

	public void setStonePawnDestCell(CellCoordinates stonePawnDestCel)
	{
		this.spDestCell = stonePawnDestCel;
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
