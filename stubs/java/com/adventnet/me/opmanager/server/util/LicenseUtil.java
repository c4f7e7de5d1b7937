/* Stand-in for the host's licence query (com.adventnet.me.opmanager.server.util.LicenseUtil). The licence stays
 * in force: no key is made and no file, setting, start or date is read. Every module (the Storage module among
 * them) is absent unless a test's own call sets its properties with setModuleProperties. */
package com.adventnet.me.opmanager.server.util;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class LicenseUtil {
	private static final LicenseUtil INSTANCE = new LicenseUtil();
	private static final Map<String, Properties> MODULES = new ConcurrentHashMap<>();

	public static LicenseUtil getInstance() {
		return INSTANCE;
	}

	/** For tests only: sets the licensed properties of a module (e.g. "Storage": NumberOfDisks, Expiry); null removes it. */
	public static void setModuleProperties(String module, Properties props) {
		if (props == null) {
			MODULES.remove(module);
		} else {
			Properties copy = new Properties();
			copy.putAll(props);
			MODULES.put(module, copy);
		}
	}

	public boolean isModulePresent(String module) {
		return module != null && MODULES.containsKey(module);
	}

	/** The licensed properties of the module, or null when it is not licensed. */
	public Properties getModuleProperties(String module) {
		Properties props = module == null ? null : MODULES.get(module);
		if (props == null) {
			return null;
		}
		Properties copy = new Properties();
		copy.putAll(props);
		return copy;
	}
}
