package barricade.core;

import java.awt.Image;

/**
 * The board: its cells, their size in pixels and the background image.
 *
 */
public class Board
{
	// Number of cells along each axis.
	private int xSize = 0;
	private int ySize = 0;

	// Cells, indexed [x][y].
	private Cell[][] cells = null;

	// Size of a cell in pixels.
	private int xPixelSize = 0;
	private int yPixelSize = 0;

	// Background image.
	private Image image = null;

	// The goal: the play cell of the top row.
	private CellCoordinates goalCoordinates = null;

	public Board(int nX, int nY, Cell[][] cells, int xCellSize, int yCellSize, Image bg)
	{
		xSize = nX;
		ySize = nY;
		this.cells = cells;
		xPixelSize = xCellSize;
		yPixelSize = yCellSize;
		image = bg;

		// The board file has no goal flag: the play cell of the top row is the goal.
		for (int x = 0; x < nX; x++) {
			if (cells[x][0] instanceof PlayCell) {
				((PlayCell) cells[x][0]).setGoal(true);
				goalCoordinates = new CellCoordinates(x, 0);
			}
		}
	}

	public int getXSize()
	{
		return xSize;
	}

	public int getYSize()
	{
		return ySize;
	}

	public int getXPixelSize()
	{
		return xPixelSize;
	}

	public int getYPixelSize()
	{
		return yPixelSize;
	}

	public int getTotalWidth()
	{
		return xSize * xPixelSize;
	}

	public int getTotalHeight()
	{
		return ySize * yPixelSize;
	}

	public int xCellToXPixel(int x)
	{
		return x * xPixelSize;
	}

	public int yCellToYPixel(int y)
	{
		return y * yPixelSize;
	}

	public Cell getCell(int x, int y)
	{
		return cells[x][y];
	}

	public Image getImage()
	{
		return image;
	}

	public CellCoordinates getGoalCoordinates()
	{
		return goalCoordinates;
	}
}
