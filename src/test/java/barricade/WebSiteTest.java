/*
 * Runs the update check, the installer download and the statistics post against an HttpServer on a
 * loopback port, which the JVM uses as its HTTP proxy. Each request is queued as host, path and
 * body. The reply depends on the path: an XML version document for .xml, a shell script that
 * creates the installer-ran file for .sh, and OK otherwise. The version field sets the version
 * announced in the XML, so one test can offer a newer version and another the same one. After each
 * test the proxy properties are cleared and the server is stopped.
 */
package barricade;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import tools.download.DownloadLauncher;
import tools.os.OperatingSystem;

/**
 * The maker's web site stood in by a server on a loopback port. UpdateSystem's URL is fixed
 * (www.fortress-game.example, port 80), so the JVM is sent through that server as its HTTP proxy
 * (http.proxyHost/http.proxyPort, read at each connection): the program's own URL reaches it and
 * no name is ever resolved.
 */
public class WebSiteTest {

	private HttpServer server;
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
	private volatile String version = "1.0.3";

	@Before
	public void startServer() throws Exception {
		// The bundle is loaded only when nothing set it before, so the message texts compared
		// below exist even without the window.
		if (Barricade.messages == null) Barricade.messages = ResourceBundle.getBundle("barricade.locale.strings", Locale.ENGLISH);
		// Port 0 lets the system pick a free port; the base URL uses the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The Host header keeps the name the program asked for even though the request came
			// through the proxy, so the tests can check the URL that was used.
			requests.add(exchange.getRequestHeaders().getFirst("Host") + path + "\n" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			// The version is split on dots and must have three parts; for example, 1.0.3 gives
			// major 1, minor 0 and maintenance 3.
			String[] v = version.split("\\.");
			String body = path.endsWith(".xml") ? "<game><name>Barricade</name><version><major>" + v[0] + "</major><minor>" + v[1]
					+ "</minor><maintenance>" + v[2] + "</maintenance></version><installer-unix>" + base + "/setup.sh</installer-unix></game>"
					: path.endsWith(".sh") ? "#!/bin/sh\ntouch installer-ran\n" : "OK";
			// The String length equals the byte count here because every body is ASCII.
			exchange.sendResponseHeaders(200, body.length());
			exchange.getResponseBody().write(body.getBytes("UTF-8"));
			exchange.close();
		});
		server.start();
		// From here on, every HTTP connection of this JVM goes through the server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		// Clearing the properties lets later tests in the same JVM connect directly.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Test
	public void updateCheckOffersTheInstallerOfANewerVersion() throws Exception {
		// No refuses the installer offer, so the check returns after showing the message.
		Thread answer = MainWindowFixture.answerOptionPaneLater(JOptionPane.NO_OPTION);
		UpdateSystem.checkForProgramNewVersionAvailability(false);
		answer.join();
		// poll takes the first recorded request without waiting; trim drops the newline that
		// precedes the empty body.
		assertEquals("www.fortress-game.example/update/currentVersion.xml", requests.poll().trim());
		assertEquals(MessageFormat.format(Barricade.messages.getString("update_available_installer_dialog_msg"), "1.0.3"), MainWindowFixture.lastMessage);
	}

	@Test
	public void sameVersionIsNoUpdate() throws Exception {
		// With the announced version equal to the running one and true passed, the no-update
		// message is expected; lastMessage is cleared so a message from an earlier test cannot
		// satisfy the check.
		version = "1.0.2";
		MainWindowFixture.lastMessage = null;
		Thread answer = MainWindowFixture.answerOptionPaneLater(JOptionPane.OK_OPTION);
		UpdateSystem.checkForProgramNewVersionAvailability(true);
		answer.join();
		assertEquals(Barricade.messages.getString("update_not_available_dialog_msg"), MainWindowFixture.lastMessage);
	}

	@Test
	public void downloadedInstallerIsStarted() throws Exception {
		File mark = new File("installer-ran");
		mark.delete();
		final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/setup.sh";
		// in a thread of its own: a failure shows a modal error message that nobody answers here
		Thread launcher = new Thread(() -> new DownloadLauncher(url, "Barricade 1.0.3", false, true, Barricade.logger, Barricade.messages, null).downloadAndExecuteFile());
		launcher.setDaemon(true);
		launcher.start();
		// The join waits at most 10 seconds, and the loop then allows up to 10 more seconds for
		// the script to create the mark file.
		launcher.join(10000);
		for (int i = 0; i < 100 && !mark.exists(); i++) Thread.sleep(100);
		// delete returns true only if the file existed, which proves the script ran; deleting it
		// also clears it for the next run.
		assertTrue(mark.delete());
	}

	@Test
	public void runStatisticsArePosted() throws Exception {
		StatisticsSystem.sendRunStatistics("http://127.0.0.1:" + server.getAddress().getPort() + "/stats/run_stats_handler.php", Locale.FRENCH, "1.0.2", false, "Ann", "ann@mail.example");
		// The poll waits up to 30 seconds, so the post may arrive after sendRunStatistics returns.
		String post = requests.poll(30, TimeUnit.SECONDS);
		assertTrue(post, post.startsWith("127.0.0.1:" + server.getAddress().getPort() + "/stats/run_stats_handler.php"));
		// Pairs of form field name and expected value, checked two at a time.
		String[] fields = { "program_language", "fr", "host_os", OperatingSystem.getOperatingSystem().name(), "registered", "false", "email", "ann@mail.example" };
		for (int i = 0; i < fields.length; i += 2)
			assertTrue(fields[i], post.matches("(?s).*name=\"" + fields[i] + "\"\r\n([^\r\n]+\r\n)*\r\n" + fields[i + 1] + "\r\n.*"));
	}
}
