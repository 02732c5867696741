package barricade.core;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helpers to read the xml files of boards and skins.
 *
 */
public class XmlUtils
{
	// Not instantiable.
	private XmlUtils()
	{
	}

	/**
	 * Returns the trimmed text of the one child tag of that name.
	 * @throws IllegalStateException if there is not exactly one such tag.
	 */
	public static String checkAndGetStringFromTag(Element element, String tag)
	{
		NodeList nl = element.getElementsByTagName(tag);
		if (nl.getLength() != 1)
			throw new IllegalStateException("Expected exactly one " + tag + " tag, found " + nl.getLength());
		return nl.item(0).getTextContent().trim();
	}
}
