/* Stand-in for the host's licence file helper of the central/probe set-up
 * (com.me.opmanager.extranet.utils.common.LicenseQueryUtil). It makes and checks no licence: copyFile copies a
 * file, and sendLicenseFileToAllProbe hands the file to every probe server, of which this single server has
 * none (logged, nothing sent). */
package com.me.opmanager.extranet.utils.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseQueryUtil {
	private static final Logger LOG = Logger.getLogger(LicenseQueryUtil.class.getName());
	private static final LicenseQueryUtil INSTANCE = new LicenseQueryUtil();

	public static LicenseQueryUtil getInstance() {
		return INSTANCE;
	}

	/** Copies the file from to the file to (making its folder); replace says whether an existing file is overwritten. */
	public boolean copyFile(String from, String to, boolean replace) {
		try {
			Path target = Paths.get(to);
			if (target.getParent() != null) {
				Files.createDirectories(target.getParent());
			}
			if (replace) {
				Files.copy(Paths.get(from), target, StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.copy(Paths.get(from), target);
			}
			return true;
		} catch (IOException e) {
			LOG.log(Level.WARNING, "cannot copy " + from + " to " + to, e);
			return false;
		}
	}

	public void sendLicenseFileToAllProbe(String fileName) {
		LOG.info("no probe servers: licence file " + fileName + " not sent");
	}
}
