package tools.os;

import java.io.IOException;

/**
 * Opens a URL in the system's web browser.
 */
public class WebBrowserLauncher {

	/**
	 * Hands the URL to the system's opener: "open" on Mac OS, the URL protocol handler on
	 * Windows, "xdg-open" on the other systems. Returns once the opener is started.
	 * @param url the URL to open
	 * @throws IOException if the opener could not be started
	 */
	public static void openURL(String url) throws IOException {
		OperatingSystem os = OperatingSystem.getOperatingSystem();

		String[] command;
		if (OperatingSystem.isMacOsBased(os)) {
			command = new String[] { "open", url };
		} else if (OperatingSystem.isWindowsBased(os)) {
			command = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
		} else {
			command = new String[] { "xdg-open", url };
		}
		new ProcessBuilder(command).inheritIO().start();
	}
}
