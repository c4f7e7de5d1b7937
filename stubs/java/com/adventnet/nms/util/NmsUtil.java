/* Stand-in for the host's general utilities (com.adventnet.nms.util.NmsUtil): the host APIs by name, the
 * server's role and edition, UI strings, and SQL access (relapi). This stand-in is one standalone server
 * (role 0) of the full edition. Strings come from conf/strings.properties under the home folder; a key that is
 * not there is given back as it is. */
package com.adventnet.nms.util;

import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.topodb.TopoAPI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;

public class NmsUtil {

	/** SQL access on the configured database. */
	public static final RelationalAPI relapi = new RelationalAPI();

	public static String language = Locale.getDefault().getLanguage();

	public static String country = Locale.getDefault().getCountry();

	/** Not the free edition: the licence decides what is enabled. */
	public static boolean isFreeEdition = false;

	public static boolean isOPMStandardEdition = false;

	private static Properties strings;

	private NmsUtil() {
	}

	/** The host API of that name ("TopoAPI", "PollAPI"), or null for any other name. */
	public static Object getAPI(String name) {
		if ("TopoAPI".equals(name)) {
			return TopoAPI.getInstance();
		}
		if ("PollAPI".equals(name)) {
			return PollAPI.getInstance();
		}
		return null;
	}

	/** 0: a standalone server (1 would be a central server, 2 a probe). */
	public static int getServerRole() {
		return 0;
	}

	/** The first id of this server's id range: 0, as a standalone server has the whole range. */
	public static long getBatch_StartID() {
		return 0L;
	}

	/** The home folder. */
	public static String getAIM_ROOT() {
		return PureUtils.rootDir;
	}

	/** The text for the key from conf/strings.properties, or the key itself when the file does not have it. */
	public static String GetString(String key) {
		if (key == null) {
			return null;
		}
		return loadStrings().getProperty(key, key);
	}

	private static synchronized Properties loadStrings() {
		if (strings == null) {
			strings = new Properties();
			File file = new File(PureUtils.rootDir + "conf" + File.separator + "strings.properties");
			if (file.isFile()) {
				try (InputStream in = Files.newInputStream(file.toPath())) {
					strings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				} catch (IOException e) {
					// unreadable strings file: keys are given back as they are
				}
			}
		}
		return strings;
	}
}
