/* Stand-in for the host's licence check (com.adventnet.nms.util.CheckLicense). It makes no key and reads no
 * licence file: a module is licensed only when the caller's own code has set its properties with
 * setModuleProperties (tests do this); otherwise no module (no Storage) is licensed, whatever the start,
 * settings, files or date. */
package com.adventnet.nms.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CheckLicense {

	private static final CheckLicense INSTANCE = new CheckLicense();

	private static final Map<String, Properties> modules = new HashMap<>();

	private CheckLicense() {
	}

	public static CheckLicense getInstance() {
		return INSTANCE;
	}

	/** Sets the licensed properties of a module (e.g. "Storage": NumberOfDisks, Expiry); null removes it. */
	public static synchronized void setModuleProperties(String module, Properties props) {
		if (props == null) {
			modules.remove(module);
		} else {
			Properties copy = new Properties();
			copy.putAll(props);
			modules.put(module, copy);
		}
	}

	public synchronized boolean isModulePresent(String module) {
		return modules.containsKey(module);
	}

	/** A copy of the module's licensed properties, or null when the module is not licensed. */
	public synchronized Properties getModuleProperties(String module) {
		Properties p = modules.get(module);
		if (p == null) {
			return null;
		}
		Properties copy = new Properties();
		copy.putAll(p);
		return copy;
	}

	/** Registers the add-on described by the file: succeeds only if the module is licensed. */
	public boolean enableAddon(File addonFile, String module) {
		return isModulePresent(module);
	}
}
