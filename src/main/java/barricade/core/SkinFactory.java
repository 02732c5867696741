package barricade.core;

import barricade.Barricade;

import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Class used to create a skin from a zipped file.
 *
 */
public class SkinFactory
{
	// Name of the xml file in zip file.
	private static final String XML_FILE_NAME = "skin.xml";

	// Version of skin.
	private static final String SKIN_V1 = "1.0";

	// Not instantiable.
	private SkinFactory()
	{
	}

	/**
	 * Creates a skin from a zipped file holding skin.xml and the images it names.
	 */
	public static Skin createSkinFromSkinFile(File zipFile)
	{
		Barricade.logger.finest("SkinFactory.createSkinFromSkinFile() called with: " + zipFile);

		// Check file.
		ZipFile zf = null;
		try {
			zf = new ZipFile(zipFile);
		} catch (Exception ex) {
			throw new IllegalStateException("Could not open zip file!: " + zipFile);
		}

		// Parse xml, then read the images it names.
		Skin res = parseXMLAndCreateSkin(getEntryStream(zf, XML_FILE_NAME), zf);

		// Close zip file.
		try {
			zf.close();
		} catch (Exception ex) {
			throw new IllegalStateException("Could not close zip file!");
		}

		return res;
	}

	/**
	 * Returns an input stream on a file of the zip.
	 */
	private static InputStream getEntryStream(ZipFile zf, String name)
	{
		ZipEntry ze = zf.getEntry(name);
		if (ze == null)
			throw new IllegalStateException("Could not find file: " + name + " in skin file: " + zf.getName());

		// Be sure it is a file.
		if (ze.isDirectory())
			throw new IllegalStateException("Should be a file in zip skin file: " + name);

		try {
			return zf.getInputStream(ze);
		} catch (Exception ex) {
			throw new IllegalStateException("Could not get input stream from zip entry!: " + ze);
		}
	}

	/**
	 * Reads a fully loaded image from a file of the zip.
	 */
	private static Image readImage(ZipFile zf, String name)
	{
		Image image = null;
		try {
			image = ImageIO.read(getEntryStream(zf, name));
		} catch (IOException ex) {
			throw new IllegalStateException("Could not read image!: " + name + ": " + ex.getMessage());
		}
		if (image == null)
			throw new IllegalStateException("Not a supported image: " + name);
		return image;
	}

	/**
	 * Reads the image named by the text of the given tag of an element.
	 */
	private static Image readImageFromTag(ZipFile zf, Element element, String tag)
	{
		return readImage(zf, XmlUtils.checkAndGetStringFromTag(element, tag));
	}

	/**
	 * Parses xml and create a skin from it.
	 */
	private static Skin parseXMLAndCreateSkin(InputStream is, ZipFile zf)
	{
		// Create a new DocumentBuilder.
		Document document = null;
		try {
			// Same parser settings as board files: no external entities nor DTDs.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			document = factory.newDocumentBuilder().parse(is);
		} catch (ParserConfigurationException ex) {
			throw new IllegalStateException("Could not load skin file!: " + ex.getMessage());
		} catch (SAXException ex) {
			throw new IllegalStateException("Could not load skin file!: " + ex.getMessage());
		} catch (IOException ex) {
			throw new IllegalStateException("Could not load skin file!: " + ex.getMessage());
		}

		// Extract the base tag.
		document.getDocumentElement().normalize();
		Element eRoot = document.getDocumentElement();

		// Get version.
		String version = XmlUtils.checkAndGetStringFromTag(eRoot, "version");
		if (version.compareTo(SKIN_V1) != 0)
			throw new IllegalStateException("Not supported file version: " + version);

		// Get cell size, "x y" in pixels.
		String cellSizeString = XmlUtils.checkAndGetStringFromTag(eRoot, "cellSize");
		StringTokenizer st = new StringTokenizer(cellSizeString, " ;");
		if (st.countTokens() != 2)
			throw new IllegalStateException("CellSize string should have exactly 2 tokens: " + cellSizeString);
		int xCellSize = Integer.parseInt(st.nextToken());
		int yCellSize = Integer.parseInt(st.nextToken());

		// Get time between two indicator images.
		int indicatorTime = Integer.parseInt(XmlUtils.checkAndGetStringFromTag(eRoot, "indicatorTime"));

		// Get number of players.
		int nPlayer = Integer.parseInt(XmlUtils.checkAndGetStringFromTag(eRoot, "playerNumber"));
		NodeList nlPlayer = eRoot.getElementsByTagName("player");
		if (nlPlayer.getLength() != nPlayer)
			throw new IllegalStateException("Wrong number of player tags: " + nlPlayer.getLength());

		// Get each player's color (#rrggbb) and images.
		Color[] colors = new Color[nPlayer];
		Image[] pawnImages = new Image[nPlayer];
		Image[] homeCellImages = new Image[nPlayer];
		for (int i = 0; i < nPlayer; i++) {
			Node nPlayerNode = nlPlayer.item(i);
			if (nPlayerNode.getNodeType() != Node.ELEMENT_NODE)
				throw new IllegalStateException("player tag should be an Element.");
			Element ePlayer = (Element) nPlayerNode;
			colors[i] = Color.decode(XmlUtils.checkAndGetStringFromTag(ePlayer, "color"));
			pawnImages[i] = readImageFromTag(zf, ePlayer, "pawnImage");
			homeCellImages[i] = readImageFromTag(zf, ePlayer, "homeCellImage");
		}

		// Get indicator images.
		NodeList nlIndicator = eRoot.getElementsByTagName("indicatorImage");
		Image[] indicatorImages = new Image[nlIndicator.getLength()];
		for (int i = 0; i < indicatorImages.length; i++) {
			indicatorImages[i] = readImage(zf, nlIndicator.item(i).getTextContent().trim());
		}

		// Build skin.
		return new Skin(xCellSize, yCellSize, indicatorTime, colors, pawnImages, homeCellImages,
				readImageFromTag(zf, eRoot, "stonePawnImage"),
				readImageFromTag(zf, eRoot, "playCellImage"),
				readImageFromTag(zf, eRoot, "outCellImage"),
				readImageFromTag(zf, eRoot, "stoneCellImage"),
				readImageFromTag(zf, eRoot, "goalCellImage"),
				readImageFromTag(zf, eRoot, "boardImagePattern"),
				indicatorImages);
	}
}
