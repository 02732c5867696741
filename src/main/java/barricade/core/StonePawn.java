package barricade.core;

import java.awt.Image;

/**
 * A stone: it blocks the way until a pawn ends on it and its player puts it elsewhere.
 *
 */
public class StonePawn extends Pawn
{
	public StonePawn(Image img)
	{
		super(img);
	}
}
