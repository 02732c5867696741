package tools.os;

/**
 * The operating systems the program knows, read from the os.name system property.
 */
public enum OperatingSystem {

	WINDOWS, MACOS, SOLARIS, HPUX, LINUX, OTHER;

	/**
	 * Returns the operating system the JVM runs on.
	 * @return the operating system, OTHER when os.name names none of the others
	 */
	public static OperatingSystem getOperatingSystem() {
		String name = System.getProperty("os.name", "");

		if (name.startsWith("Windows")) {
			return WINDOWS;
		} else if (name.startsWith("Mac")) {
			return MACOS;
		} else if (name.startsWith("SunOS") || name.startsWith("Solaris")) {
			return SOLARIS;
		} else if (name.startsWith("HP-UX")) {
			return HPUX;
		} else if (name.startsWith("Linux")) {
			return LINUX;
		}
		return OTHER;
	}

	public static boolean isWindowsBased(OperatingSystem os) {
		return os == WINDOWS;
	}

	public static boolean isMacOsBased(OperatingSystem os) {
		return os == MACOS;
	}

	/**
	 * Mac OS is UNIX based too.
	 */
	public static boolean isUNIXBased(OperatingSystem os) {
		return (os == LINUX) || (os == SOLARIS) || (os == HPUX) || (os == MACOS);
	}
}
