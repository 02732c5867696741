package barricade;

/**
 * The choices of the start dialog: the name, type and team of each seat, and the starting player.
 * @see StartDialog, MenuBar#newGame
 */
public class StartParameters {

	// true once the user has validated the start dialog
	public boolean validated = false;

	// starting player index, -1 for a random one
	public int sPlayer = -1;

	// per seat: name (null for an empty seat), type (Player.HUMAN_PLAYER or BOT_PLAYER), team (-1 for none)
	public String[] pNames = null;
	public int[] pTypes = null;
	public int[] pTeams = null;
}
