package barricade.core;

import barricade.Barricade;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

import tools.gui.MyImageFiller;

/**
 * Class used to create a game from a zipped file.
 *
 */
public class GameFactory
{
	// Name of the xml file in zip file.
	private static final String XML_FILE_NAME = "board.xml";

	// Version of board.
	private static final String BOARD_V1 = "1.0";

	// Cell types.
	private static final int FULL_CELL_TYPE = 0;
	private static final int HOME_CELL_TYPE = 1;
	private static final int PLAY_CELL_TYPE = 2;

	// Not instantiable.
	private GameFactory()
	{
	}

	/**
	 * Creates a game from a zipped file.
	 */
	public static Game createGameFromBoardFile(File zipFile, Skin skin)
	{
		Barricade.logger.finest("GameFactory.createGameFromBoardFile() called with: " + zipFile);

		// Check file.
		ZipFile zf = null;
		try {
			// Any failure to open the file, such as a missing file or one that is not a zip,
			// becomes an IllegalStateException without its cause.
			zf = new ZipFile(zipFile);
		} catch (Exception ex) {
			throw new IllegalStateException("Could not open zip file!: " + zipFile);
		}

		// Get entry.
		ZipEntry ze = zf.getEntry(XML_FILE_NAME);
		if (ze == null)
			throw new IllegalStateException("Could not find xml board file: " + XML_FILE_NAME + " for board file: "
					+ zipFile.getName());

		// Be sure it is a file.
		if (ze.isDirectory())
			throw new IllegalStateException("Should not have a directory in zip board file.");

		// Get an input stream to read from the zip file.
		InputStream is = null;
		try {
			is = zf.getInputStream(ze);
		} catch (Exception ex) {
			throw new IllegalStateException("Could not get input stream from XML file!: " + ze);
		}

		// Then parse xml.
		Game res = parseXMLAndCreateGame(is, skin);

		// Close zip file.
		try {
			// Closing the zip file also closes the entry stream, so this must stay after parsing.
			zf.close();
		} catch (Exception ex) {
			throw new IllegalStateException("Could not close zip file!");
		}

		return res;
	}

	/**
	 * Parses xml and create a game from it.
	 */
	private static Game parseXMLAndCreateGame(InputStream is, Skin skin)
	{
		// Create a new DocumentBuilder.
		Document document = null;
		try {
			// External entities and DTD loading are off, so parsing reads only the content of
			// board.xml. A parser without one of these features throws
			// ParserConfigurationException, which is caught below.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			document = factory.newDocumentBuilder().parse(is);
		} catch (ParserConfigurationException ex) {
			throw new IllegalStateException("Could not load board file!: " + ex.getMessage());
		} catch (SAXException ex) {
			throw new IllegalStateException("Could not load board file!: " + ex.getMessage());
		} catch (IOException ex) {
			throw new IllegalStateException("Could not load board file!: " + ex.getMessage());
		}

		// Extract the base tag.
		document.getDocumentElement().normalize();
		Element eRoot = document.getDocumentElement();

		// Get version.
		String version = XmlUtils.checkAndGetStringFromTag(eRoot, "version");
		// Only the exact string "1.0" is accepted; "1" or "1.00" are rejected.
		if (version.compareTo(BOARD_V1) != 0)
			throw new IllegalStateException("Not supported file version: " + version);

		// Get number of player.
		int nPlayer = Integer.parseInt(XmlUtils.checkAndGetStringFromTag(eRoot, "playerNumber"));
		// The count must be from 2 to skin.getPlayerNumber(), because each player index takes its
		// pawn image and color from the skin. A non-numeric value already threw
		// NumberFormatException above.
		if (nPlayer < 2) // There should at least two.
			throw new IllegalStateException("Number of player should be at least 2: " + nPlayer);
		if (nPlayer > skin.getPlayerNumber())
			throw new IllegalStateException("Not enough players supported by skin: "
					+ "skin has " + skin.getPlayerNumber() + " whereas board needs " + nPlayer);

		// Create array.
		Player[] players = new Player[nPlayer];

		// Get number of player pawns per player.
		int nPlayerPawn = Integer.parseInt(XmlUtils.checkAndGetStringFromTag(eRoot, "playerPawnNumber"));
		// Each player gets nPlayerPawn separate pawns, all tagged with that player's index i.
		if (nPlayerPawn <= 0)
			throw new IllegalStateException("Player pawn number should be strictly positive: " + nPlayerPawn);

		// Built players.
		for (int i = 0; i < nPlayer; i++) {
			PlayerPawn[] pawns = new PlayerPawn[nPlayerPawn];
			for (int j = 0; j < nPlayerPawn; j++) {
				pawns[j] = new PlayerPawn(skin.getPlayerPawnImage(i), i);
			}

			players[i] = new Player(pawns, nPlayerPawn, skin.getPlayerColor(i));
		}

		// Get number of stone pawns.
		int nStonePawn = Integer.parseInt(XmlUtils.checkAndGetStringFromTag(eRoot, "stonePawnNumber"));
		// Zero stone pawns is allowed.
		if (nStonePawn < 0)
			throw new IllegalStateException("Stone pawn number should be positive: " + nStonePawn);

		// Built stone pawns.
		StonePawn[] stonePawns = new StonePawn[nStonePawn];
		for (int i = 0; i < nStonePawn; i++) {
			stonePawns[i] = new StonePawn(skin.getStonePawnImage());
		}

		// Get number of cells along x axis.
		// Get board tag.
		NodeList nlBoard = eRoot.getElementsByTagName("board");
		// getElementsByTagName searches all descendants, so nested board tags also count. No board
		// tag also fails here.
		if (nlBoard.getLength() != 1)
			throw new IllegalStateException("More than one board tag.");
		Node eBoard = nlBoard.item(0);
		if (eBoard.getNodeType() != Node.ELEMENT_NODE)
			throw new IllegalStateException("board tag should be an Element.");

		// Get the string.
		String cellQuantityString = XmlUtils.checkAndGetStringFromTag((Element) eBoard, "cellQuantity");

		// Extract the numbers.
		StringTokenizer st = new StringTokenizer(cellQuantityString, " ;");
		// The format is "x y", split on spaces or semicolons. For example, "11 14" or "11;14"
		// gives 11 columns and 14 rows.
		if (st.countTokens() == 2) {
			// Nothing to do, it's ok.
		} else {
			throw new IllegalStateException("CellQuantity string should have exactly 2 tokens: " + cellQuantityString);
		}

		// Get the single values.
		int nCellXAxis = Integer.parseInt(st.nextToken());
		int nCellYAxis = Integer.parseInt(st.nextToken());

		// Get the lines with cell info.
		NodeList nlCellLines = eRoot.getElementsByTagName("cellLines");
		if (nlCellLines.getLength() != 1)
			throw new IllegalStateException("More than one cellLines tag.");
		Node eCellLines = nlCellLines.item(0);
		if (eCellLines.getNodeType() != Node.ELEMENT_NODE)
			throw new IllegalStateException("cellLines tag should be an Element.");

		// Get cell lines.
		NodeList nlCellLine = ((Element) eCellLines).getElementsByTagName("cellLine");
		// There is one cellLine per row, so the count must equal nCellYAxis.
		if (nlCellLine.getLength() != nCellYAxis)
			throw new IllegalStateException("Wrong number of cellLine tags: " + nlCellLine.getLength());

		// Built board.
		Cell[][] cells = new Cell[nCellXAxis][nCellYAxis];
		// cells is indexed [x][y]. Row i of the file fills cells[j][i] for each column j.
		for (int i = 0; i < nCellYAxis; i++) {
			// Extract the string.
			Node eCellLine = nlCellLine.item(i);
			if (eCellLine.getNodeType() != Node.ELEMENT_NODE)
				throw new IllegalStateException("cellLine tag should be an Element.");

			NodeList nlTextNode = ((Element) eCellLine).getChildNodes();
			// The cellLine must have a single text child. An empty cellLine, a comment or a nested
			// element inside it is rejected.
			if (nlTextNode.getLength() != 1)
				throw new IllegalStateException("More than one cellLine tag child.");

			Node textNode = nlTextNode.item(0);
			if (textNode.getNodeType() != Node.TEXT_NODE)
				throw new IllegalStateException("cellLine tag child should be a text child.");

			// Extract the tokens.
			String lineString = ((Text) textNode).getNodeValue().trim();
			StringTokenizer stLine = new StringTokenizer(lineString, " ;");
			// Each row must list exactly nCellXAxis cells.
			if (stLine.countTokens() == nCellXAxis) {
				// Nothing to do, it's ok.
			} else {
				throw new IllegalStateException("cellLine string should have exactly " + nCellXAxis
						+ " tokens: " + lineString);
			}

			// Get each cell.
			for (int j = 0; j < nCellXAxis; j++) {
				String current = stLine.nextToken();
				cells[j][i] = parseCellString(current, skin);
			}
		}

		// Built board image.
		Image bgImage = createBoardImage(skin.getBoardImagePattern(), skin.getXCellSize(), skin.getYCellSize(), nCellXAxis, nCellYAxis);
		Board board = new Board(nCellXAxis, nCellYAxis, cells, skin.getXCellSize(), skin.getYCellSize(), bgImage);

		// Built dice.
		Dice dice = new Dice(6); // Default value of 6 is used.

		// Build game.
		return new Game(players, board, dice, stonePawns, skin.getIndicatorImages(), skin.getIndicatorTime());
	}

	/**
	 * Creates the filled board image using the pattern returned by the skin.
	 */
	private static Image createBoardImage(Image imagePattern, int xCellSize, int yCellSize, int nCellXAxis, int nCellYAxis)
	{
		// Instantiate bg image.
		int width = xCellSize * nCellXAxis;
		// The image size is cell size times cell count; for example, 32 px × 11 cells gives a
		// width of 352.
		int height = yCellSize * nCellYAxis;

		return MyImageFiller.createFilledImage(imagePattern, width, height);
	}

	/**
	 * Parses a cell.
	 */
	private static Cell parseCellString(String current, Skin skin)
	{
		// Cell type.
		int cellType = -1;

		// String tokenizer.
		StringTokenizer st = new StringTokenizer(current, "-");

		// A cell string is dash-separated, with the type first. For example, "0" is a full cell,
		// "1-2-3,4" is player 2's home with out cell (3,4), and "2-1-0-0" is a play cell where a
		// pawn can be put, not an out cell, no stone.
		try {
			// Check nb of tokens.
			int nToken = st.countTokens();
			if (nToken == 0)
				throw new IllegalStateException("No token for cell string: " + current);

			// First token should be cell type.
			cellType = Integer.parseInt(st.nextToken());

			// Built cell depending on type.
			Cell cell = null;
			switch (cellType) {
			case PLAY_CELL_TYPE:
				// The four tokens are type, canPut, onOut and stone, each 0 or 1.
				if (nToken != 4)
					throw new IllegalStateException("<" + current + "> should contain exactly four tokens.");

				// Get values.
				boolean canPut = parseBooleanString(st.nextToken());
				boolean onOut = parseBooleanString(st.nextToken());
				boolean stone = parseBooleanString(st.nextToken());

				// Create cell.
				cell = new PlayCell(skin.getPlayCellImage(), canPut, skin.getOutCellImage(), onOut,
						skin.getStoneCellImage(), stone, skin.getGoalCellImage());
				break;

			case HOME_CELL_TYPE:
				// The three tokens are type, player number, and out cell coordinates as "x,y".
				if (nToken != 3)
					throw new IllegalStateException("<" + current + "> should contain exactly three tokens.");

				// Player number.
				int playerNumber = Integer.parseInt(st.nextToken());

				// Get outCellCoordinates.
				String strOut = st.nextToken();

				// Get each values.
				StringTokenizer stOut = new StringTokenizer(strOut, ",");
				if (stOut.countTokens() == 2) {
					// Nothing to do, it's ok.
				} else {
					throw new IllegalStateException("OutCellCoordinates string should have exactly 2 tokens: " + strOut);
				}

				// Get the single values.
				int x = Integer.parseInt(stOut.nextToken());
				int y = Integer.parseInt(stOut.nextToken());

				// Create cell.
				Image img = skin.getPlayerHomeCellImage(playerNumber);
				cell = new HomeCell(img, new CellCoordinates(x, y), playerNumber);
				break;

			case FULL_CELL_TYPE:
				if (nToken != 1)
					throw new IllegalStateException("<" + current + "> should contain exactly one token.");

				cell = new FullCell();

				break;

			default:
				throw new IllegalStateException("Illegal cell type value found: " + cellType);
			}

			return cell;

		} catch (Exception ex) {
			// This also catches the specific exceptions thrown above, so callers see only the
			// offending cell string.
			throw new IllegalStateException("Could not parse cell string!: " + current);
		}
	}

	/**
	 * Parses a boolean.
	 */
	private static boolean parseBooleanString(String s)
	{
		try {
			// Only 0 and 1 are accepted. Other numbers give "Not a boolean value", and non-numbers
			// give the NumberFormatException message.
			int val = Integer.parseInt(s);
			boolean res = false;

			switch (val) {
			case 0:
				res = false;
				break;

			case 1:
				res = true;
				break;

			default:
				throw new IllegalStateException("Not a boolean value: " + val);
			}

			return res;

		} catch (Exception ex) {
			throw new IllegalStateException(ex.getMessage());
		}
	}

	/**
	 * Checks game consistency.
	 */
	private static void checkForGameConsistency(Game game)
	{
	}
}
