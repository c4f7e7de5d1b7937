/* Stand-in for the host's licence check (com.adventnet.nms.util.CheckLicense). It makes no key and reads no
 * licence file: registering an add-on is refused, whatever the start, settings, files or date. */
package com.adventnet.nms.util;

import java.io.File;

public class CheckLicense {

	private static final CheckLicense INSTANCE = new CheckLicense();

	private CheckLicense() {
	}

	public static CheckLicense getInstance() {
		return INSTANCE;
	}

	/** Registers the add-on described by the file with the licence: always refused. */
	public boolean enableAddon(File addonFile, String module) {
		return false;
	}
}
