/* Stand-in for the host's home-folder settings (com.adventnet.nms.util.PureUtils): the program's home is the
 * working directory (the repo root in tests and in the start program); config files live under conf/. */
package com.adventnet.nms.util;

public class PureUtils {

	/** The host's home folder, relative to the working directory. */
	public static String rootDir = "./";

	/** The folder of the user's files (conf/ and below): the same home folder. */
	public static String usersDir = ".";

	private PureUtils() {
	}
}
