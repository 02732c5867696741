package barricade.core;

import java.awt.Image;

/**
 * A cell no pawn can enter: only the board background shows.
 *
 */
public class FullCell extends Cell
{
	public FullCell()
	{
	}

	public Image getImage()
	{
		return null;
	}
}
