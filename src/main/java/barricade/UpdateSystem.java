package barricade;

import barricade.core.XmlUtils;

import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tools.download.DownloadLauncher;
import tools.os.OperatingSystem;
import tools.os.WebBrowserLauncher;

/**
 * This class manages updates.
 */
public class UpdateSystem
{
	/**
	 * Visit main website.
	 * It is ran into a thread.
	*/
	public static void visitOfficialWebSite ()
	{
		// Create a new thread
		Thread t= new Thread ()
		{
			public void run ()
			{
				try
				{
					Barricade.logger.finest ("Launching browser to official web site: http://www.fortress-game.example");
					WebBrowserLauncher.openURL ("http://www.fortress-game.example");
				}
				catch (Exception e)
				{
					Barricade.logger.finest ("Could not launch browser to official web site: "+ e.getMessage());
				}
			}
		};
		
		t.setName ("Web browser launcher (official website)");
		
		// And run it
		t.start ();
	}
	
	/**
	 * Visit download URL.
	 * It is ran into a thread.
	 */
	private static void visitDownloadURL ()
	{
		// Create a new thread
		Thread t= new Thread ()
		{
			public void run ()
			{
				try
				{
					String downloadURL= "http://www.fortress-game.example/redirection/download_" + Barricade.locale.getLanguage () + ".php";
					
					Barricade.logger.finest ("Launching browser to download URL: "+ downloadURL);
					WebBrowserLauncher.openURL (downloadURL);
				}
				catch (Exception e)
				{
					Barricade.logger.finest ("Could not launch browser to download URL: "+ e.getMessage());
				}
			}
		};
		
		t.setName ("Web browser launcher (download URL)");
		
		// And run it
		t.start ();
	}
	
	/**
	 * Visit register URL.
	 * It is ran into a thread.
	*/
	public static void visitRegisterURL ()
	{
		// Create a new thread
		Thread t= new Thread ()
		{
			public void run ()
			{
				try
				{
					String registerURL= "http://www.fortress-game.example/redirection/register_" + Barricade.locale.getLanguage () + ".php";
					
					Barricade.logger.finest ("Launching browser to register URL: "+ registerURL);
					WebBrowserLauncher.openURL (registerURL);
				}
				catch (Exception e)
				{
					Barricade.logger.finest ("Could not launch browser to register URL: "+ e.getMessage());
				}
			}
		};
		
		t.setName ("Web browser launcher (register URL)");
		
		// And run it
		t.start ();
	}
	
	/**
	 * Checks for program new version availability in background.
	 * @param displayNotAvailableDialog Flag indicating to display a dialog when no new version is available.
	 */
	public static void checkForProgramNewVersionAvailabilityBackground (boolean displayNotAvailableDialog)
	{
		// Start the checker thread
		new NewVersionChecker ("New version checker", displayNotAvailableDialog).start ();
	}
	
	/**
	 * Checks for program new version availability.
	 * @param displayNotAvailableDialog Flag indicating a blocking dialog should pop up when no new version is available.
	 */
	public static void checkForProgramNewVersionAvailability (boolean displayNotAvailableDialog)
	{
		NewVersionInfo info= getNewVersionAvailableInfo ();
		
		Barricade.logger.finest ("checkForProgramNewVersionAvailability: "+ info);
		
		if (info.available)
		{
			String versionString= info.versionMajor +"."+ info.versionMinor +"."+ info.versionMaintenance;
			
			// Now available, do we have an installer download URL for this system?
			if ((info.installerUrl!= null) && (info.installerUrl.length () > 0))
			{
				// New version installer URL available for this system
				// Ask user
				Toolkit.getDefaultToolkit ().beep ();
				if (JOptionPane.showConfirmDialog (Barricade.instance, MessageFormat.format (Barricade.messages.getString ("update_available_installer_dialog_msg"), versionString), Barricade.messages.getString ("update_available_installer_dialog_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
				{
					// User said yes, clicked OK, let's go
					downloadAndInstall (info.installerUrl, (info.programName +" "+ versionString));
				}
			}
			else
			{
				// New version available, needs to download manually
				// Ask user
				Toolkit.getDefaultToolkit ().beep ();
				if (JOptionPane.showConfirmDialog (Barricade.instance, MessageFormat.format (Barricade.messages.getString ("update_available_download_url_dialog_msg"), versionString), Barricade.messages.getString ("update_available_download_url_dialog_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
				{
					// User said yes, clicked OK, let's go
					visitDownloadURL ();
				}
			}
		}
		else
		{
			// No new version available
			if (displayNotAvailableDialog)
			{
				// Display dialog
				Toolkit.getDefaultToolkit ().beep ();
				JOptionPane.showMessageDialog (Barricade.instance, Barricade.messages.getString ("update_not_available_dialog_msg"), Barricade.messages.getString ("update_not_available_dialog_title"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
	
	/**
	 * Downloads and then installs the given installer.
	 * Calls a thread.
	 * @param installerURL The URL of the installer to download.
	 * @param appName The name of the application to download, only used for display purpose.
	 */
	private static void downloadAndInstall (String installerURL, String appName)
	{
		// Start the downloader thread
		new DownloaderInstaller (installerURL, appName).start ();
	}
	
	/**
	 * Gets info about new version.
	 * @return New version info, will be not null.
	 */
	private static NewVersionInfo getNewVersionAvailableInfo ()
	{
		Barricade.logger.finest ("getNewVersionAvailableInfo: Downloading and parsing http://www.fortress-game.example/update/currentVersion.xml");
		
		InputStream is= null;
		String programName= null, installerUrl= null;
		int versionMajor= -1, versionMinor= -1, versionMaintenance= -1;
		
		try
		{
			URL url= new URL ("http://www.fortress-game.example/update/currentVersion.xml");
			URLConnection urlConnection=  url.openConnection ();
			urlConnection.connect ();
			is= urlConnection.getInputStream ();
			
			DocumentBuilderFactory factory= DocumentBuilderFactory.newInstance ();
			// Do not resolve external entities from the downloaded document
			factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences (false);
			DocumentBuilder builder= factory.newDocumentBuilder ();
			Document document= builder.parse (is);
			document.getDocumentElement ().normalize ();
			
			Element gameElement= document.getDocumentElement ();
			
			// Program name
			String name= XmlUtils.checkAndGetStringFromTag (gameElement, "name");
			Barricade.logger.finest ("Found program name tag value: <"+ name +">");
			if (name.compareTo ("Barricade")!= 0)
			{
				throw new Exception ("Was expecting program name <Barricade> but got <"+ name +">");
			}
			programName= name;
			
			// Version info
			NodeList versionNodes= gameElement.getElementsByTagName ("version");
			if (versionNodes.getLength ()!= 1)
			{
				throw new Exception ("More than one version tag.");
			}
			
			Node versionNode= versionNodes.item (0);
			if (versionNode.getNodeType ()!= Node.ELEMENT_NODE)
			{
				throw new Exception ("version tag should be an Element.");
			}
			
			Element versionElement= (Element) versionNode;
			
			String major= XmlUtils.checkAndGetStringFromTag (versionElement, "major");
			Barricade.logger.finest ("Found major version tag value: <"+ major +">");
			versionMajor= Integer.parseInt (major);
			
			String minor= XmlUtils.checkAndGetStringFromTag (versionElement, "minor");
			Barricade.logger.finest ("Found minor version tag value: <"+ minor +">");
			versionMinor= Integer.parseInt (minor);
			
			String maintenance= XmlUtils.checkAndGetStringFromTag (versionElement, "maintenance");
			Barricade.logger.finest ("Found maintenance version tag value: <"+ maintenance +">");
			versionMaintenance= Integer.parseInt (maintenance);
			
			// Installer info (only looked up for the current operating system)
			OperatingSystem os= OperatingSystem.getOperatingSystem ();
			
			String installerUrlParsed= null;
			
			if (OperatingSystem.isMacOsBased (os))
			{
				try
				{
					installerUrlParsed= XmlUtils.checkAndGetStringFromTag (gameElement, "installer-mac");
					Barricade.logger.finest ("Found mac installer tag value: <"+ installerUrlParsed +">");
				}
				catch (IllegalStateException e)
				{
					Barricade.logger.finest ("Could not retrieve mac installer tag: "+ e.getMessage ());
				}
			}
			else if (OperatingSystem.isWindowsBased (os))
			{
				try
				{
					installerUrlParsed= XmlUtils.checkAndGetStringFromTag (gameElement, "installer-windows");
					Barricade.logger.finest ("Found windows installer tag value: <"+ installerUrlParsed +">");
				}
				catch (IllegalStateException e)
				{
					Barricade.logger.finest ("Could not retrieve windows installer tag: "+ e.getMessage ());
				}
			}
			else if (OperatingSystem.isUNIXBased (os))
			{
				try
				{
					installerUrlParsed= XmlUtils.checkAndGetStringFromTag (gameElement, "installer-unix");
					Barricade.logger.finest ("Found unix installer tag value: <"+ installerUrlParsed +">");
				}
				catch (IllegalStateException e)
				{
					Barricade.logger.finest ("Could not retrieve unix installer tag: "+ e.getMessage ());
				}
			}
			
			installerUrl= installerUrlParsed;
		}
		catch (Throwable t)
		{
			Barricade.logger.finest ("Could not get or parse http://www.fortress-game.example/update/currentVersion.xml : "+ t.getClass ().getName () +" : "+ t.getMessage ());
			return (new NewVersionInfo ());
		}
		finally
		{
			if (is!= null)
			{
				try
				{
					is.close ();
				}
				catch (IOException e)
				{
					return (new NewVersionInfo ());
				}
			}
		}
		
		boolean isNewVersion= false;
		
		// Now that we have major, minor and maintenance, compare to current program version 1.0.2
		if (versionMajor > Barricade.PROGRAM_VERSION_MAJOR)
		{
			Barricade.logger.finest ("Higher major version number detected: "+ versionMajor +" compared to "+ Barricade.PROGRAM_VERSION_MAJOR);
			isNewVersion= true;
		}
		else if (versionMajor== Barricade.PROGRAM_VERSION_MAJOR)
		{
			if (versionMinor > Barricade.PROGRAM_VERSION_MINOR)
			{
				Barricade.logger.finest ("Higher minor version number detected: "+ versionMinor +" compared to "+ Barricade.PROGRAM_VERSION_MINOR);
				isNewVersion= true;
			}
			else if (versionMinor== Barricade.PROGRAM_VERSION_MINOR)
			{
				if (versionMaintenance > Barricade.PROGRAM_VERSION_MAINTENANCE)
				{
					Barricade.logger.finest ("Higher maintenance version number detected: "+ versionMaintenance +" compared to "+ Barricade.PROGRAM_VERSION_MAINTENANCE);
					isNewVersion= true;
				}
			}
		}
		
		if (isNewVersion)
		{
			Barricade.logger.finest ("getNewVersionAvailableInfo: New version detected");
			NewVersionInfo info= new NewVersionInfo ();
			info.programName= programName;
			info.available= true;
			info.versionMajor= versionMajor;
			info.versionMinor= versionMinor;
			info.versionMaintenance= versionMaintenance;
			info.installerUrl= installerUrl;
			return (info);
		}
		
		Barricade.logger.finest ("getNewVersionAvailableInfo: No new version detected");
		return (new NewVersionInfo ());
	}
	
	/**
	 * Stores info about new versions.
	 */
	private static class NewVersionInfo
	{
		/** New version flag. */
		public boolean available= false;
		
		/** Program name for this new version, only valid if available is true. */
		public String programName= null;
		
		/** New version major. */
		public int versionMajor= -1;
		
		/** New version minor. */
		public int versionMinor= -1;
		
		/** New version maintenance. */
		public int versionMaintenance= -1;
		
		/** Installer URL, null if not available. */
		public String installerUrl= null;
		
		/**
		 * Gets a string representation for debug.
		 * @return A string representation for debug, will be not null.
		 */
		public String toString ()
		{
			StringBuffer buffer= new StringBuffer ();
			buffer.append ("\navailable: "+ available);
			buffer.append ("\nprogramName: "+ programName);
			buffer.append ("\nversionMajor: "+ versionMajor);
			buffer.append ("\nversionMinor: "+ versionMinor);
			buffer.append ("\nversionMaintenance: "+ versionMaintenance);
			buffer.append ("\ninstallerUrl: "+ installerUrl);
			return (buffer.toString ());
		}
	}
	
	/**
	 * A new version downloader and installer thread.
	 */
	private static class DownloaderInstaller extends Thread
	{
		/** The installer URL to download. */
		private String installerURL= null;
		
		/** The name of the new version to display to user. */
		private String appName= null;
		
		/**
		 * Creates a new version downloader and installer.
		 * @param installerURL The installer URL to download.
		 * @param appName The name of the new version to display to user.
		 */
		public DownloaderInstaller (String installerURL, String appName)
		{
			this.installerURL= installerURL;
			this.appName= appName;
			
			// Set name
			setName ("New version downloader and installer");
		}
		
		/**
		 * Downloads and executes the given installer.
		 */
		public void run ()
		{
			Barricade.logger.finest ("Downloading new version installer...");
			DownloadLauncher downloadLauncher= new DownloadLauncher (installerURL, MessageFormat.format (Barricade.messages.getString ("download_launcher_title_suffix"), appName), true, Barricade.debug, Barricade.logger, Barricade.messages, Barricade.iconImage);
			downloadLauncher.downloadAndExecuteFile ();
		}
	}
	
	/**
	 * A new version checker thread.
	 */
	private static class NewVersionChecker extends Thread
	{
		/** Display or not a dialog when no new version is available. */
		private boolean displayNotAvailableDialog= false;
		
		/**
		 * New version checker thread.
		 * @param name Name of the thread (see Thread.setName (String)).
		 * @param displayNotAvailableDialog Display or not a dialog when no new version is available.
		 */
		public NewVersionChecker (String name, boolean displayNotAvailableDialog)
		{
			this.displayNotAvailableDialog= displayNotAvailableDialog;
			
			setName (name);
		}
		
		/**
		 * Checks for a new version.
		 */
		public void run ()
		{
			checkForProgramNewVersionAvailability (displayNotAvailableDialog);
		}
	}
}
