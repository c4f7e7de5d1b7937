/* Stand-in for the host's folder names (com.adventnet.nms.util.FileConstants), under the home folder
 * PureUtils.rootDir. The add-on reads conf/metadata/<model>.xml as CONF_DIR + "../metadata/...", so CONF_DIR is a
 * folder one level under conf/; this stand-in has no conf folder of its own and names conf/metadata/ itself. */
package com.adventnet.nms.util;

import java.io.File;

public class FileConstants {

	public static final String CONF_DIR = PureUtils.rootDir + "conf" + File.separator + "metadata" + File.separator;

	public static final String LIB_DIR = PureUtils.rootDir + "lib" + File.separator;

	/** The host's licence file. */
	public static final String ADVENTNETLICENSE_XML = LIB_DIR + "AdventNetLicense.xml";

	private FileConstants() {
	}
}
