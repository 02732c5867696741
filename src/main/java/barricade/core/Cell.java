package barricade.core;

import java.awt.Image;

/**
 * A cell of the board.
 *
 */
public abstract class Cell
{
	/**
	 * Image to draw for this cell, null if nothing is drawn.
	 */
	public abstract Image getImage();
}
