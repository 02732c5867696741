package barricade.core;

import java.awt.Image;

/**
 * A pawn: its image and the cell it stands on.
 *
 */
public abstract class Pawn
{
	// Image.
	private Image image = null;

	// Cell the pawn stands on, null while it is not on the board.
	private CellCoordinates coordinates = null;

	public Pawn(Image img)
	{
		image = img;
	}

	public Image getImage()
	{
		return image;
	}

	public CellCoordinates getCoordinates()
	{
		return coordinates;
	}

	public void setCoordinates(CellCoordinates coordinates)
	{
		this.coordinates = coordinates;
	}
}
