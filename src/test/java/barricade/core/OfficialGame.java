package barricade.core;

import barricade.Barricade;
import barricade.init.Initializer;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Games that GameFactory builds from the shipped Official board with the Wood skin, extracted
 * into the working folder as the program does.
 */
class OfficialGame
{
	private static Skin skin = null;

	/**
	 * A game of those seats (a null name is an empty seat), all of that type, player 0 to play.
	 */
	static Game create(String[] names, int type, int[] teams)
	{
		if (skin == null)
		{
			Barricade.messages = ResourceBundle.getBundle("barricade.locale.strings", Locale.ENGLISH);
			Initializer.loadResourceFilesInfo(Initializer.BOARD_RES_FILE_TYPE);
			Initializer.loadResourceFilesInfo(Initializer.SKIN_RES_FILE_TYPE);
			skin = SkinFactory.createSkinFromSkinFile(new File("Wood.skn"));
		}
		Game g = GameFactory.createGameFromBoardFile(new File("Official.brd"), skin);
		g.initialize(names, new int[] { type, type, type, type }, teams, 0);
		g.layoutPawns(false);
		return g;
	}
}
