/* Stand-in for the host's web session helper (com.adventnet.me.opmanager.server.util.OpManagerUtil):
 * setStorageInSession records in the user's web session whether the Storage module is licensed, as the
 * licence (LicenseUtil) says; it grants nothing itself. */
package com.adventnet.me.opmanager.server.util;

import javax.servlet.http.HttpSession;

public class OpManagerUtil {
	private static final OpManagerUtil INSTANCE = new OpManagerUtil();

	public static OpManagerUtil getInstance() {
		return INSTANCE;
	}

	public void setStorageInSession(HttpSession session) {
		if (session != null) {
			session.setAttribute("isStorageEnabled", Boolean.valueOf(LicenseUtil.getInstance().isModulePresent("Storage")));
		}
	}
}
