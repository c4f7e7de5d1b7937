/* Stand-in for the host's server log (com.adventnet.me.opmanager.utils.OpManagerLogger): writes the add-on's
 * log lines to java.util.logging (logger "OpManagerLogger"). Level 1 is the normal level; higher levels are
 * finer detail. */
package com.adventnet.me.opmanager.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OpManagerLogger {
	private static final Logger LOG = Logger.getLogger("OpManagerLogger");

	private static Level level(int level) {
		return level <= 1 ? Level.INFO : (level == 2 ? Level.FINE : Level.FINER);
	}

	public static void printLog(int level, String message) {
		LOG.log(level(level), message);
	}

	public static void printErr(int level, String message, Throwable error) {
		LOG.log(level <= 1 ? Level.SEVERE : Level.WARNING, message, error);
	}
}
