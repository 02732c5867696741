package tools.download;

import java.awt.BorderLayout;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import tools.os.OperatingSystem;

/**
 * Downloads a file (an installer) into a temporary file while a window shows the progress,
 * then starts it. Errors are shown to the user with the texts of the given bundle:
 * download_launcher_downloading, download_launcher_download_error and
 * download_launcher_execute_error.
 */
public class DownloadLauncher {

	private String url;
	private String title;
	private boolean exitAfterLaunch;
	private boolean debug;
	private Logger logger;
	private ResourceBundle messages;
	private Image icon;

	private JFrame frame = null;
	private JProgressBar progressBar = null;

	/**
	 * @param url the URL of the file to download
	 * @param title the title of the download window (and of its error messages)
	 * @param exitAfterLaunch true to end the program once the downloaded file is started, so that
	 *        an installer can replace it
	 * @param debug true to log each step, with the stack trace of a failure
	 * @param logger where to log
	 * @param messages the texts shown to the user
	 * @param icon the window icon, may be null
	 */
	public DownloadLauncher(String url, String title, boolean exitAfterLaunch, boolean debug, Logger logger, ResourceBundle messages, Image icon) {
		this.url = url;
		this.title = title;
		this.exitAfterLaunch = exitAfterLaunch;
		this.debug = debug;
		this.logger = logger;
		this.messages = messages;
		this.icon = icon;
	}

	/**
	 * Downloads then starts the file. Blocks the calling thread, which must not be the event
	 * dispatch thread, until the file is started or the user has read the error.
	 */
	public void downloadAndExecuteFile() {
		File file = null;
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					showWindow();
				}
			});
			file = download();
		} catch (Exception e) {
			fail("download_launcher_download_error", e);
			return;
		}

		try {
			execute(file);
		} catch (Exception e) {
			fail("download_launcher_execute_error", e);
			return;
		}

		closeWindow();
		if (exitAfterLaunch) {
			log("Exiting so that the installer can proceed", null);
			System.exit(0);
		}
	}

	private void showWindow() {
		frame = new JFrame(title);
		if (icon != null) frame.setIconImage(icon);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		progressBar = new JProgressBar(0, 100);
		progressBar.setStringPainted(true);
		progressBar.setIndeterminate(true);

		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(MessageFormat.format(messages.getString("download_launcher_downloading"), url)), BorderLayout.NORTH);
		panel.add(progressBar, BorderLayout.CENTER);
		frame.getContentPane().add(panel);

		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	private void closeWindow() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (frame != null) frame.dispose();
			}
		});
	}

	/**
	 * Copies the URL's content into a temporary file named with the extension of the URL's file.
	 */
	private File download() throws IOException {
		String name = new URL(url).getPath();
		int dot = name.lastIndexOf('.');
		String suffix = (dot > name.lastIndexOf('/')) ? name.substring(dot) : null;
		File file = File.createTempFile("installer", suffix);
		log("Downloading " + url + " to " + file, null);

		URLConnection connection = new URL(url).openConnection();
		final long length = connection.getContentLengthLong();
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				final int percent = (length > 0) ? (int) (done * 100 / length) : -1;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (percent >= 0) {
							progressBar.setIndeterminate(false);
							progressBar.setValue(percent);
						}
					}
				});
			}
		} finally {
			out.close();
			in.close();
		}
		log("Downloaded " + file.length() + " bytes", null);
		return file;
	}

	/**
	 * Starts the file: through "open" on Mac OS, as a program elsewhere (made executable first
	 * on UNIX).
	 */
	private void execute(File file) throws IOException {
		OperatingSystem os = OperatingSystem.getOperatingSystem();
		String path = file.getAbsolutePath();
		String[] command = new String[] { path };

		if (OperatingSystem.isMacOsBased(os)) {
			command = new String[] { "open", path };
		} else if (OperatingSystem.isUNIXBased(os) && !file.setExecutable(true)) {
			throw new IOException("could not make " + path + " executable");
		}
		log("Starting " + path, null);
		new ProcessBuilder(command).inheritIO().start();
	}

	private void fail(String key, Exception e) {
		log("Download and launch of " + url + " failed", e);
		closeWindow();
		JOptionPane.showMessageDialog(null, MessageFormat.format(messages.getString(key), url, e.toString()), title, JOptionPane.ERROR_MESSAGE);
	}

	private void log(String message, Exception e) {
		if (debug) logger.log(Level.FINEST, message, e);
	}
}
