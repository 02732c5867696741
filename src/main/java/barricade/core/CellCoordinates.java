package barricade.core;

/**
 * Coordinates of a cell on the board, in cells.
 *
 */
public class CellCoordinates
{
	// Position along x axis.
	private int xPosition = 0;

	// Position along y axis.
	private int yPosition = 0;

	public CellCoordinates(int x, int y)
	{
		xPosition = x;
		yPosition = y;
	}

	public int getXPosition()
	{
		return xPosition;
	}

	public int getYPosition()
	{
		return yPosition;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof CellCoordinates))
			return false;
		CellCoordinates c = (CellCoordinates) o;
		return c.xPosition == xPosition && c.yPosition == yPosition;
	}

	public int hashCode()
	{
		return 31 * xPosition + yPosition;
	}

	public String toString()
	{
		return "(" + xPosition + "," + yPosition + ")";
	}
}
