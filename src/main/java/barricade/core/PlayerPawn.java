package barricade.core;

import java.awt.Image;

/**
 * A pawn of a player.
 *
 */
public class PlayerPawn extends Pawn
{
	// Player owning the pawn.
	private int player = 0;

	public PlayerPawn(Image img, int player)
	{
		super(img);
		this.player = player;
	}

	public int getPlayer()
	{
		return player;
	}
}
