package tools.os;

import barricade.Barricade;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.StringTokenizer;

/**
 * Utility class for getting platform-specific information.
 */
public class PlatformUtil {

	/**
	 * Singleton object for the PlatformUtil class.
	 */
	private static PlatformUtil pfUtil = null;

	/**
	 * The operating system we are running on.
	 */
	private OperatingSystem operatingSystem;

	/**
	 * The string representing the full version for the operating system we are running on.
	 * For example: Windows 2000 Professional
	 *              Solaris: SunOS myhost 5.6 Generic_105181-21 sun4u sparc SUNW,UltraSPARC-IIi-cEngine
	 */
	private String osNameFull;

	/**
	 * The host name of the platform we are running on.
	 */
	private String hostName;

	/**
	 * The DNS domain of the platform we are running on. If this platform does
	 * not have a DNS domain set, it will return the value of the returned
	 * from the kernel (which maybe be something other than a DNS domain).
	 */
	private String hostDomain;

	/**
	 * A value which uniqely identifies the machine we are running on.
	 */
	private String hostId;

	//Windows registry operations
	
	private static final String REG_KEY_WINDOWS_CURRENT_VERSION =
		"HKLM\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
	private static final String REG_KEY_VALUE_WINDOWS_PRODUCT_NAME =
		"ProductName";
	private static final String REG_KEY_VALUE_WINDOWS_PRODUCT_ID =
		"ProductId";
	
	private static final String REG_KEY_WINDOWS_TCPIP_PARAMS =
		"HKLM\\SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters";
	private static final String REG_KEY_VALUE_DOMAIN =
		"Domain";
	private static final String REG_KEY_VALUE_DHCP_DOMAIN =
		"DhcpDomain";
	
	// Is this true for all non-english languages, also?
	private static final String REG_KEY_VALUE_TYPE_REG_SZ = "REG_SZ";
		
	/**
	 * Constructor.
	 */
	private PlatformUtil() {

		operatingSystem = OperatingSystem.getOperatingSystem();

		// Every field starts as "", and a null from a retrieve method leaves it that way, so the
		// getters never return null.
		osNameFull = "";
		hostName = "";
		hostDomain = "";
		hostId = "";

		// Compute the full version OS Name...
		String s = this.retrieveOsNameFull();
		if (s != null) {
			osNameFull = s;
		}

		// Compute the host name...
		s = retrieveHostName();
		if (s != null) {
			hostName = s;
		}

		// Compute the host DNS domain...
		s = retrieveHostDomain();
		if (s != null) {
			hostDomain = s;
		}

		// Compute a unique value to identify this host...
		s = retrieveHostId();
		if (s != null) {
			hostId = s;
		}

	}

	/**
	 * Returns the singleton PlatformUtil object.
	 * @return the PlatformUtil object
	 */
	public static PlatformUtil getPlatformUtil() {
		// Built on the first call, so the external commands run once and later calls reuse the
		// stored values.
		if (pfUtil == null) {
			pfUtil = new PlatformUtil();
		}
		return pfUtil;		
	}

	/**
	 * Returns the host name of the platform we are running on.
	 * @return the host name
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * Returns the full version OS name that we are running on.
	 * @return the full version OS name
	 */
	public String getOsNameFull() {
		return osNameFull;
	}

	/**
	 * Returns the host DNS domain that we are running on.
	 * @return the host DNS domain
	 */
	public String getHostDomain() {
		return hostDomain;
	}

	/**
	 * Returns a string that uniquely identifies the machine we are running on.
	 * For example:
	 *     Windows: 00-11-22-33-44-55 (MAC address from getmac.exe)
	 *     Solaris: 12345678 (output of hostid command)
	 * @return the host id
	 */
	public String getHostId() {
		return hostId;
	}
	
	// ************************************************************************
	// PRIVATE HELPER METHODS...
	// ************************************************************************

	/**
	 * Returns the host name of the platform we are running on.
	 * @return the host name
	 */
	private String retrieveHostName() {
		String hostName = null;
		try {
			hostName = (InetAddress.getLocalHost()).getHostName();
		} catch (Exception e) {
			Barricade.logger.finest("Unable to get host name: " +
				e.getMessage());
		}
		return hostName;
	}
	
	/**
	 * Get the full version OS name that we are running on.
	 * @return the full OS name or null if we could not correctly
	 *         determine the value for some reason
	 */
	private String retrieveOsNameFull() {
		try {
			String osNameFull = null;
			if (operatingSystem == OperatingSystem.WINDOWS) {
				osNameFull = retrieveWindowsRegistryKeyValue(REG_KEY_WINDOWS_CURRENT_VERSION,
					REG_KEY_VALUE_TYPE_REG_SZ, REG_KEY_VALUE_WINDOWS_PRODUCT_NAME);
			} else if (OperatingSystem.isUNIXBased(operatingSystem)) {
				// Note: A " ; " separated string of the following:
				//       Result from calling uname -a
				//       Result from /etc/issue file
				String command = "/bin/uname";

				// If Solaris or Mac OS X, need "/usr/bin/uname".
				if ( (operatingSystem == OperatingSystem.SOLARIS) || 
				     (operatingSystem == OperatingSystem.MACOS) ) {
					command = "/usr/bin/uname";
				}
				Process proc = Runtime.getRuntime().exec(
					new String[] { command, "-a" });

				BufferedReader in = new BufferedReader(
					new InputStreamReader(proc.getInputStream()));
				String line = "";
				// Only the first line of uname output is used.
				line = in.readLine();
				in.close();

				osNameFull = line;

				// If Solaris or Mac OS X, just return the uname result.
				if ( (operatingSystem == OperatingSystem.SOLARIS) || 
				     (operatingSystem == OperatingSystem.MACOS) ) {
					// Solaris and Mac OS X return only the uname line, without the /etc/issue
					// part.
					return osNameFull;
				}

				// /etc/issue may start with empty lines, so keep reading
				// until we have a non-empty line or reach the end.
				Process proc2 = Runtime.getRuntime().exec(
					new String[] { "cat", "/etc/issue" });
				String line2 = null;

				BufferedReader in2 = new BufferedReader(
					new InputStreamReader(proc2.getInputStream()));

				line2 = "";
				// Skips leading blank lines. If the file holds only blank lines, line2 ends up
				// null.
				while (line2.length() < 1) {
					line2 = in2.readLine();
					if (line2 == null) {
						break;
					}
				}

				in2.close();

				// If we have a non-null and non-zero length line from the
				// /etc/issue file, append it to the osNameFull string.
				if ((line2 != null) && (line2.length() > 0)) {
					// The result reads "<first uname line> ; <first non-empty /etc/issue line>".
					osNameFull = osNameFull + " ; " + line2;
				}
			} else {
				Barricade.logger.finest(
					"Unable to get full version os name: unsupported platform: " +
					operatingSystem);
			}
			// Exception or null value ?
			if (osNameFull == null || osNameFull.length() < 1) {
				Barricade.logger.finest("Unable to find full version os name (null or zero length)");
				osNameFull = null;
			}
			return osNameFull;
		} catch (Exception e) {
			Barricade.logger.finest("Unable to find full version os name: " + e.getMessage());
			return null;
		}
	}

	protected static String retrieveWindowsRegistryKeyValue(String keyName, String valueTypeName, String valueName) {
		Barricade.logger.finest("Looking for registry key: " + keyName + " value: " + valueName);
		String line = null;
		try {
			// Arguments are passed as an array, so key names containing spaces reach reg.exe as
			// single arguments.
			String[] command = new String[] { "reg.exe", "query", keyName, "/v", valueName};
			Process p = Runtime.getRuntime().exec(command);

			BufferedReader in = new BufferedReader(
				new InputStreamReader(p.getInputStream()));
			line = null;
			// The match is by substring, so the first output line that contains valueName anywhere
			// is taken.
			while ( (( line = in.readLine () ) != null) && (line.indexOf(valueName
				) == -1)) {
				// Keep reading until we hit the line holding the value...
			}
			in.close();

			if (line != null) {

				// Look for type type and if that exists, return the value:
				int i = -1;
				if ( ( i = line.indexOf(valueTypeName) ) != -1) {
					// The type name ends the line, so there is no value to return.
					if ( (i + valueTypeName.length ()) >= line.length ()) {
						Barricade.logger.finest("No characters after value type " + valueTypeName + " in: " + line);
						return null;
					}
					

					// Everything after the type name, trimmed. For example, "    ProductName
					// REG_SZ    abc def" gives "abc def".
					String value = line.substring(i + valueTypeName.length()).trim();

					Barricade.logger.finest("Returning key value result: <" + value +
											">");
					return value;
				} else {
					Barricade.logger.finest("Could not locate value type " + valueTypeName + " in: " + line);
					return null;
				}
			} else {
				Barricade.logger.finest("Could not find value in query result");
				return null;
			}
		} catch (Exception e) {
			Barricade.logger.finest("Could not get registry key: " + keyName + " value: "
				+ valueName + " : " + e.getClass().getName() + " : " + e.getMessage());
			return null;
		}
	}
	
	/**
	 * Returns the DNS domain of the host we are running on.
	 * @return the host DNS domain
	 */
	private String retrieveHostDomain() {
		if (operatingSystem == OperatingSystem.WINDOWS) {
			return retrieveWindowsHostDomain();
		} else if (operatingSystem == OperatingSystem.HPUX) {
			return retrieveHpUxHostDomain();
		} else if (operatingSystem == OperatingSystem.SOLARIS) {
			return retrieveSolarisHostDomain();
		} else if (operatingSystem == OperatingSystem.MACOS) {
			return retrieveMacOsHostDomain();
		} else if (OperatingSystem.isUNIXBased(operatingSystem)) {
			return retrieveLinuxHostDomain();
		} else {
			Barricade.logger.finest("Unable to get host domain: unsupported platform: " + operatingSystem);
			return null;
		}
	}
	
	// *****************************************************************
	
	private static String retrieveWindowsHostDomain() {
		
		// If domain key exists, return it
		// else return the dhcp domain key.
			// if that does also not exist or if empty, return null

		String domain = retrieveWindowsRegistryKeyValue(REG_KEY_WINDOWS_TCPIP_PARAMS
														, REG_KEY_VALUE_TYPE_REG_SZ
														, REG_KEY_VALUE_DOMAIN);			
	
		// Domain is preferred. DhcpDomain is read only when Domain is missing or empty, and the
		// result may still be null.
		if (domain == null || domain.length () == 0) {
			domain = retrieveWindowsRegistryKeyValue(REG_KEY_WINDOWS_TCPIP_PARAMS
														, REG_KEY_VALUE_TYPE_REG_SZ
														, REG_KEY_VALUE_DHCP_DOMAIN);			
		}
		return domain;
	}

	private static String retrieveHpUxHostDomain() {
		// On HP-UX the "domainname" command prints the domain.
		
		try {
			Process process = null;
			process = Runtime.getRuntime().exec(new String[]{"domainname"});
			
		
			BufferedReader in = new BufferedReader(
				new InputStreamReader(process.getInputStream()));
			String line = in.readLine();
			in.close();
			
			// The line is still returned even when null or empty. An empty result becomes ""
			// through the constructor.
			if (line == null || line.length() < 1) {
				Barricade.logger.finest("Could not extract domain from domainname command (HP-UX).");
			}

			return line;
		}
		catch (Exception e) {
			Barricade.logger.finest("Could not determine domain (HP-UX): " + e.getMessage ());
			return null;
		}
	}

	private static String retrieveSolarisHostDomain() {
		// On Solaris the domain is stored in /etc/defaultdomain.
		
		try {
			Process process = null;
			process = Runtime.getRuntime().exec(new String[]{"cat", "/etc/defaultdomain"});
		
			BufferedReader in = new BufferedReader(
				new InputStreamReader(process.getInputStream()));
			String line = in.readLine();
			in.close();
			
			// As above, an empty or missing first line is returned as is.
			if (line == null || line.length() < 1) {
				Barricade.logger.finest("Could not extract domain from /etc/defaultdomain (Solaris).");
			}

			return line;
		}
		catch (Exception e) {
			Barricade.logger.finest("Could not determine domain (Solaris): " + e.getMessage ());
			return null;
		}
	}

	/*
	 * Find the domain on MacOS by issuing the "hostname" command and
	 * taking everything after the first '.'.
	 */
	private static String retrieveMacOsHostDomain() {

		try {
			Process process = null;

			process =
				Runtime.getRuntime().exec
				(
					new String[]{ "/bin/hostname" }
				);
		
			BufferedReader in =
			   new BufferedReader
			   (
					new InputStreamReader( process.getInputStream() )
			   );

			String line = in.readLine();
			
			in.close();
			
			if ((line != null) && (line.length() > 0)) {
			   int dotIndex = line.indexOf(".");
			   // "myhost.example.com" gives "example.com". A name without a dot, or ending in its
			   // only dot, is returned unchanged.
			   if ( (dotIndex != -1) && (dotIndex + 1 < line.length() ) ) {
				   line = line.substring (dotIndex + 1);
			   }
			}

			return line;

		}
		catch (Exception e) {
			Barricade.logger.finest
			(
				"Could not determine domain (Linux): " + e.getMessage ()
			);
			return null;
		}
	}

	/*
		Try "hostname -d" first and fall back to "hostname -y".
	*/
	private static String retrieveLinuxHostDomain() {
		
		/*
			$ hostname --help
			Usage: hostname [-d|-f] [-v]
			       hostname [hostname]
			 -d, --domain       display the name of the DNS domain
			 -f, --fqdn         display the FQDN (Fully Qualified Domain Name)
			 -i, --ip-address   display the IP address
			 -s, --short        display the short host name
			 -y, --yp,--nis     display the NIS domain name
			 -v, --verbose      verbose output;
			 -h, --help         display this help and exit
			 -V, --version      output version information and exit
		*/
		

		try {
			Process process = null;
			process = Runtime.getRuntime().exec(new String[]{"hostname", "-d"});
		
			BufferedReader in = new BufferedReader(
				new InputStreamReader(process.getInputStream()));
			String line = in.readLine();
			in.close();
			
			// Falls back to "hostname -y" when "-d" prints nothing. Whatever "-y" prints, even
			// nothing, is returned.
			if (line != null && line.length() >= 1) {
				return line;
			}
			else {
				Barricade.logger.finest("hostname -d command did not return anything (Linux): trying hostname -y...");
				// Try the -y option.
				process = Runtime.getRuntime().exec(new String[]{"hostname", "-y"});
			
				in = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
				line = in.readLine();
				in.close();
				
				if (line == null || line.length() < 1) {
					Barricade.logger.finest("Could not extract domain from hostname -y command (Linux).");
				}
	
				return line;
			}			
		}
		catch (Exception e) {
			Barricade.logger.finest("Could not determine domain (Linux): " + e.getMessage ());
			return null;
		}
	}

	/**
	 * Returns a value that uniquely identifies the host we are running on. For
	 * example: Windows - MAC address, Solaris hostid command.
	 * @return the host id
	 */
	private String retrieveHostId() {

		try {
			String hostId = null;

			if (operatingSystem == OperatingSystem.WINDOWS) {
				// Get the MAC address of the primary adapter by parsing the output
				// of the getmac.exe command:
				//
				//								$ getmac.exe /fo table /nh
				//
				//								<MAC address>   \Device\Tcpip_{<adapter guid>}
				//								00-00-00-00-00-00   Disconnected
				//
				// We assume the mac address is the first token of the first non-empty line,
				// that it contains the '-' character and that the second token starts with
				// the '\' character. Otherwise we revert to looking up the registry...

				try {

					String[] command = new String[] { "getmac.exe", "/fo", "table", "/nh"};
					Process process = Runtime.getRuntime().exec(command);

					BufferedReader in = new BufferedReader(
						new InputStreamReader(process.getInputStream()));
					String line = "";
					String token1, token2;

					line = ""; // Make the while loop go once without matching
					// Ends at the first non-empty line whether or not it matches, so only that
					// line is tried. The continue below only fires for empty lines.
					while (line.length() < 1) {
						line = in.readLine();
						
						if (line == null) {
							break;
						}
						if (line == null || line.length() < 1) {
							continue;
						}
						StringTokenizer st = null;
						st = new StringTokenizer(line);
						if (st.hasMoreTokens()) {
							token1 = st.nextToken();
							if (token1 != null && token1.length() > 0 && (token1.indexOf ('-') != -1)) { // contains a '-' char?
								if (st.hasMoreTokens()) {
									token2 = st.nextToken();
									// "00-11-22-33-44-55   \Device\Tcpip_{...}" gives
									// "00-11-22-33-44-55". A "Disconnected" second token does not
									// match, so hostId stays null.
									if (token2 != null && token2.length() > 0 && (token2.indexOf('\\') == 0)) { // first char is '\' char?
										hostId = token1;
									}
								}
							}
						}
					}
					in.close();
				}
				catch (Exception e) {
					Barricade.logger.finest
					(
					"Unable to call getmac.exe: " +
								e.getMessage());
				}			

				// If getmac gives no usable MAC, the registry ProductId value is used instead.
				if (hostId == null || hostId.length () == 0) {
					hostId = retrieveWindowsRegistryKeyValue(REG_KEY_WINDOWS_CURRENT_VERSION,
						REG_KEY_VALUE_TYPE_REG_SZ, REG_KEY_VALUE_WINDOWS_PRODUCT_ID);
				}
			} else if (operatingSystem == OperatingSystem.HPUX) {
				// Use the uname -i command.
				Process proc = Runtime.getRuntime().exec("uname -i");
				BufferedReader in = new BufferedReader(
					new InputStreamReader(proc.getInputStream()));
				String line = "";
				// Keeps only the last line of output. If there is no output, hostId stays null.
				while ( (line = in.readLine()) != null) {
					hostId = line;
				}
				in.close();
			} else if (operatingSystem == OperatingSystem.SOLARIS) {
				// Run the hostid command.
				Process proc = Runtime.getRuntime().exec("hostid");
				BufferedReader in = new BufferedReader(
					new InputStreamReader(proc.getInputStream()));
				String line = "";
				while ( (line = in.readLine()) != null) {
					hostId = line;
				}
				in.close();
				
			} else if (operatingSystem == OperatingSystem.MACOS) {
				// Use the system profiler command to list the hardware data
				// and take the serial number from it.
				Process proc =
					Runtime.getRuntime().exec
					(
						new String[] { "/usr/sbin/system_profiler", "SPHardwareDataType" }
					);
				BufferedReader in = new BufferedReader(
					new InputStreamReader(proc.getInputStream()));
				String line = "";
				
				// Reads up to the first line with the serial label. Every line before it is logged
				// and dropped.
				while ( ((line = in.readLine()) != null) && (line.indexOf ("Serial Number:") == -1)) {
					Barricade.logger.finest("hardware info line: <" + line + ">");
				}
				in.close();

				if ((line != null) && (line.length() > 0)) {
					Barricade.logger.finest("Trying to find serial number in hardware info line: <" + line + ">");
					int serialIndex;
					String s = "Serial Number:";
					serialIndex = line.indexOf(s);
					// Moves past the 14-character label. For example, "Serial Number: ABC123"
					// gives "ABC123" after the trim.
					serialIndex += s.length ();

					
					// If nothing follows the label, hostId stays null and the final check below
					// reports the failure.
					if (serialIndex >= 0 && serialIndex < line.length ()) {
						line = line.substring (serialIndex);
						line = line.trim();
						hostId = line;
					}
				} else {
				    Barricade.logger.finest("Could not find Serial Number line in hardware info");
				}

			} else if (OperatingSystem.isUNIXBased(operatingSystem)) {
				// Get the MAC address using the ifconfig -a
				// command.
				Process process =
					Runtime.getRuntime().exec
					(
						new String[] { "/sbin/ifconfig", "-a"}
					);


				BufferedReader in =
				   new BufferedReader
				   (
						new InputStreamReader( process.getInputStream() )
				   );

				   
				String line = "";				   
					   
				line = ""; // Make the while loop go once without matching
				
				// Skips blank lines, loopback interfaces (lines starting with "lo") and indented
				// detail lines. It stops at the first header line of any other interface.
				while (line.length () < 1 || 
					   line.startsWith ("lo") || 
					   line.startsWith (" ") || 
					   line.startsWith ("\t")) {
						line = in.readLine();
						if (line == null) {
							break;
						}
						Barricade.logger.finest("ipconfig output: <" + line + ">");
				}
				in.close();

				String mac = null;

				if ((line != null) && (line.length() > 0)) {
					Barricade.logger.finest("Trying to find mac in ipconfig output line: <" + line + ">");
					java.util.StringTokenizer st = new java.util.StringTokenizer (line);
					// Only that header line is searched. The MAC is the token after "HWaddr". If
					// there is no such token, mac stays null and hostId is left unset.
					if (st.countTokens() > 1) { // On Linux, the format is as follows: "eth0 Link encap:Ethernet  HWaddr 00:11:22:33:44:55"						
						boolean nextWillBeTheOne = false;                       
						String token = null;

						while (st.hasMoreTokens()) {
							token = st.nextToken();
							if (nextWillBeTheOne) {
								mac = token;
								break;
							}
							if (token.equalsIgnoreCase ("HWaddr")) {
								nextWillBeTheOne = true;
							}
						}								   
					}
				} 

				if (mac != null) { // Just sanity check
					hostId = mac;
				}
			} else {
				Barricade.logger.finest("Unable to get host id: unsupported platform: " + operatingSystem);
			}
			// Exception or null value ?
			if (hostId == null || hostId.length() < 1) {
				Barricade.logger.finest("Unable to build a unique host id (null or zero length)");
				hostId = null;
			}
			return hostId;
		} catch (Exception e) {
			Barricade.logger.finest("Unable to build a unique host id: " + e.getMessage());
			return null;
		}
	}
}
