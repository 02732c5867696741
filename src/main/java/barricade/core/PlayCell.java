package barricade.core;

import java.awt.Image;

/**
 * A cell pawns move on.
 *
 */
public class PlayCell extends Cell
{
	// Images.
	private Image playImage = null;
	private Image outImage = null;
	private Image stoneCellImage = null;
	private Image goalImage = null;

	// A stone pawn can be put here.
	private boolean canPut = false;

	// Out cell of a home.
	private boolean out = false;

	// A stone pawn stands here in the start layout.
	private boolean stone = false;

	// The goal of the game.
	private boolean goal = false;

	public PlayCell(Image play, boolean canPut, Image out, boolean onOut, Image stoneCell, boolean stone, Image goal)
	{
		playImage = play;
		this.canPut = canPut;
		outImage = out;
		this.out = onOut;
		stoneCellImage = stoneCell;
		this.stone = stone;
		goalImage = goal;
	}

	public Image getImage()
	{
		if (goal)
			return goalImage;
		if (out)
			return outImage;
		if (stone)
			return stoneCellImage;
		return playImage;
	}

	public boolean canPut()
	{
		return canPut;
	}

	public boolean isOut()
	{
		return out;
	}

	public boolean isStone()
	{
		return stone;
	}

	public boolean isGoal()
	{
		return goal;
	}

	public void setGoal(boolean goal)
	{
		this.goal = goal;
	}
}
