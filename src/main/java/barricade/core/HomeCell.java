package barricade.core;

import java.awt.Image;

/**
 * A home cell of a player: its pawns start here and come back here when captured.
 *
 */
public class HomeCell extends Cell
{
	// Image.
	private Image image = null;

	// The play cell a pawn leaving this home steps on first.
	private CellCoordinates outCell = null;

	// Player owning this home.
	private int player = 0;

	public HomeCell(Image img, CellCoordinates outCell, int player)
	{
		image = img;
		this.outCell = outCell;
		this.player = player;
	}

	public Image getImage()
	{
		return image;
	}

	public CellCoordinates getOutCell()
	{
		return outCell;
	}

	public int getPlayer()
	{
		return player;
	}
}
