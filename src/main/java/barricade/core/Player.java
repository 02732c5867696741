package barricade.core;

import java.awt.Color;

/**
 * A player of the game and its pawns.
 *
 */
public class Player
{
	// Name.
	private String name = null;

	// Number of player pawns.
	private int nPlayerPawns = 0;

	// List of player pawns.
	private PlayerPawn[] playerPawns = null;

	// Player pawns color.
	private Color color = null;

	// Types.
	public static final int HUMAN_PLAYER = 0;
	/**
	 * type holds one of these values, but it stays -1 until setType is called.
	 */
	public static final int BOT_PLAYER = 1;
	public static final int NET_PLAYER = 2;

	// Type.
	private int type = -1;

	// Team number.
	private int teamNumber = 0;

	/**
	 * nPawns is stored apart from pawns.length and nothing here checks that they match. GameFactory
	 * passes the array length.
	 */
	public Player(PlayerPawn[] pawns, int nPawns, Color pawnColor)
	{
		playerPawns = pawns;
		nPlayerPawns = nPawns;
		color = pawnColor;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getNPlayerPawns()
	{
		return nPlayerPawns;
	}

	public void setNPlayerPawns(int nPlayerPawns)
	{
		this.nPlayerPawns = nPlayerPawns;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public PlayerPawn getPlayerPawn(int i)
	{
		// i must be from 0 to the array length minus 1, else ArrayIndexOutOfBoundsException is
		// thrown.
		return playerPawns[i];
	}

	public int getTeamNumber()
	{
		return teamNumber;
	}

	public void setTeamNumber(int teamNumber)
	{
		this.teamNumber = teamNumber;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public PlayerPawn[] getPawns()
	{
		// The array itself is returned, so changes through it affect this player.
		return playerPawns;
	}
}
