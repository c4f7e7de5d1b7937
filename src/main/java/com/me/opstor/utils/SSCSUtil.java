/*
 * Turns plain-text sscs output into lists, property maps and parsed objects, and uses them to keep
 * one storage device's pool, volume and disk-drive rows in step with the array. The three boolean
 * updateX methods that take a raidName read the device's timeout from its topology object, run an
 * sscs command through getResponseForSSCS, parse the reply and pass the names to the matching sync
 * method. Each sync method diffs the new keys against the list cached for that device name in a
 * static map, then adds, updates or deletes rows. It raises an event per deletion, rolls capacity
 * into the Raid row and replaces the cached list.
 */
package com.me.opstor.utils;

import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The static sync methods call generateEvent without a qualifier, so it is a static member
 * inherited from AbstractStorageStatusPoller. getControllerInfo, getListPropsForKeys and
 * getPropsForKeyArrays are instance methods and need an SSCSUtil object.
 */
public class SSCSUtil extends AbstractStorageStatusPoller {

	/**
	 * One logger serves the static methods and the nested classes, which reach it through the
	 * enclosing class.
	 */
	private static SANLogger out = new SANLogger(SSCSUtil.class.getName());

	/**
	 * Splits on the marker and skips element 0, which holds whatever comes before the first
	 * marker. Each later element keeps all text up to the next marker, so a multi-line block stays
	 * whole. Example: "hdr Array: A1 x Array: B2" gives ["A1 x", "B2"]. Text without the marker
	 * gives an empty list, and null throws NullPointerException.
	 */
	public static ArrayList getArraysList(String str) throws Exception {
		ArrayList arrayList = new ArrayList();
		String[] strArr = str.split("Array:");
		for (int i = 1; i < strArr.length; i++) {
			arrayList.add(strArr[i].trim());
		}
		return arrayList;
	}

	/**
	 * Uses the same split-and-skip logic on the same "Array:" marker as getArraysList, so both
	 * return equal lists for the same text.
	 */
	public static ArrayList getStorageSystemList(String str) throws Exception {
		ArrayList storageList = new ArrayList();
		String[] strArr = str.split("Array:");
		for (int i = 1; i < strArr.length; i++) {
			storageList.add(strArr[i].trim());
		}
		return storageList;
	}

	/**
	 * Splits on "Array:" exactly like getArraysList and so yields the same list for a given text.
	 */
	public static ArrayList getSnapshotList(String str) throws Exception {
		ArrayList snapList = new ArrayList();
		String[] strArr = str.split("Array:");
		for (int i = 1; i < strArr.length; i++) {
			snapList.add(strArr[i].trim());
		}
		return snapList;
	}

	/**
	 * This method returns the host list
	 *
	 * @param str
	 *            command output
	 * @return ArrayList Returns hostList
	 */
	public static ArrayList getHostList(String str) throws Exception {
		ArrayList hostList = new ArrayList();
		// Element 0, the text before the first "Host:", is dropped, and each other element runs to
		// the next "Host:" and is trimmed. Output with no "Host:" gives an empty list.
		String[] strArr = str.split("Host:");
		for (int i = 1; i < strArr.length; i++) {
			hostList.add(strArr[i].trim());
		}

		return hostList;
	}

	public static Hashtable hostGrpWWN = new Hashtable();
	public static Hashtable hostWWN = new Hashtable();

	/**
	 * This method returns the host group list
	 *
	 * @param str
	 *            command output
	 * @return ArrayList host group list
	 */
	public static ArrayList getHostGrpList(String str) throws Exception {
		ArrayList hostGrpList = new ArrayList();
		// "Host Group:" does not contain "Host:", so getHostList and this method cut the same
		// output at different points. Element 0 is dropped, as in the other list parsers.
		String[] strArr = str.split("Host Group:");
		for (int i = 1; i < strArr.length; i++) {
			hostGrpList.add(strArr[i].trim());
		}
		return hostGrpList;
	}

	/**
	 * This method returns the pool List
	 *
	 * @param str
	 *            command output
	 * @return ArrayList pool List
	 */
	public static ArrayList getPoolList(String str) throws Exception {
		ArrayList poolList = new ArrayList();
		String poolName;
		String[] poolStringArr = str.split("Pool:");
		for (int i = 1; i < poolStringArr.length; i++) {
			// Keeps the text before the first colon, then the part before the first double space,
			// so trailing fields on the pool line are cut off. Example: block " P1  Profile:
			// Default" gives " P1  Profile", then " P1", trimmed to "P1". A name that itself holds
			// two spaces in a row is cut at them.
			poolName = poolStringArr[i].split(":")[0].split("  ")[0];
			poolList.add(poolName.trim());
		}
		return poolList;
	}

	/**
	 * This method returns the component properties
	 *
	 * @param parseStr
	 *            command output
	 * @param props
	 *            property names to look up
	 * @return Properties component information
	 */
	public static Properties getComponentInfo(String parseStr, String[] props) throws Exception {
		Properties componentProps = new Properties();
		String[] infoStrings = parseStr.split("\n");
		for (int i = 0; i < props.length; i++) {
			for (int j = 0; j < infoStrings.length; j++) {
				// The default is written before each line test and overwritten on a match. A key
				// found on no line therefore ends as "Not Available", and every requested key is
				// present in the result.
				componentProps.setProperty(props[i], "Not Available");
				// Plain case-sensitive substring search with the colon appended, and the first
				// matching line wins, so key "Capacity" would also match a "Total Capacity:" line.
				// The key also serves as a regular expression in split. Example: key "Total
				// Capacity" and line "  Total Capacity: 1.5 TB" give "1.5 TB".
				if (infoStrings[j].indexOf(props[i] + ":") != -1) {
					componentProps.setProperty(props[i], infoStrings[j].split(props[i] + ":")[1].trim());
					break;
				}
			}
		}
		return componentProps;
	}

	/**
	 * This method returns the vdisk List
	 *
	 * @param str
	 *            command output
	 * @return ArrayList VDisk List
	 */
	public static ArrayList getVdiskList(String str) throws Exception {
		ArrayList vdiskList = new ArrayList();
		// Uses the same split-and-skip pattern on "Virtual Disk:"; the text before the first
		// header is dropped.
		String[] strArr = str.split("Virtual Disk:");
		for (int i = 1; i < strArr.length; i++) {
			vdiskList.add(strArr[i].trim());
		}
		return vdiskList;
	}

	/**
	 * This method returns the Profile List
	 *
	 * @param str
	 *            command output
	 * @return ArrayList Profile List
	 */
	public static ArrayList getProfileList(String str) throws Exception {
		ArrayList profileList = new ArrayList();
		// Uses the same split-and-skip pattern on "Profile:", trimming each block.
		String[] strArr = str.split("Profile:");
		for (int i = 1; i < strArr.length; i++) {
			profileList.add(strArr[i].trim());
		}
		return profileList;
	}

	/**
	 * This method returns the Tray List
	 *
	 * @param str
	 *            command output
	 * @return ArrayList TrayList
	 */
	public static ArrayList getTrayList(String str) throws Exception {
		ArrayList trayList = new ArrayList();
		// Uses the same split-and-skip pattern on "Tray:", trimming each block.
		String[] strArr = str.split("Tray:");
		for (int i = 1; i < strArr.length; i++) {
			trayList.add(strArr[i].trim());
		}
		return trayList;
	}

	/**
	 * This method returns the Disk List
	 *
	 * @param str
	 *            command output
	 * @return ArrayList DiskList
	 */
	public static ArrayList getDiskList(String str) throws Exception {
		ArrayList diskList = new ArrayList();
		String[] strNextLine = str.split("\n");
		for (int i = 0; i < strNextLine.length; i++) {
			// A line counts only when it holds both "Disk:" and "Tray". The name is the text after
			// the first "Disk:", up to any second one, trimmed. updateDiskDrives builds its resync
			// keys from these names and looks each one up in getDiskProp's map.
			if (strNextLine[i].indexOf("Disk:") != -1) {
				if (strNextLine[i].indexOf("Tray") != -1) {
					String[] strArr = strNextLine[i].split("Disk:");
					diskList.add(strArr[1].trim());
				}
			}
		}
		return diskList;
	}

	public static HashMap getDiskProp(String str) throws Exception {
		ArrayList diskList = new ArrayList();
		HashMap disk = new HashMap();
		HashMap diskProps = new HashMap();
		// Cuts the output into blocks that each start with the four-space-indented "Disk:" prefix.
		// getStringInfo returns null when that prefix is absent, and the loop header would then
		// throw NullPointerException.
		String[] diskStringArr = getStringInfo(str, "    Disk:");
		String[] dd;
		String[] cc;
		String zxc = "";
		for (int i = 0; i < diskStringArr.length; i++) {

			dd = diskStringArr[i].split("\n");
			for (int x = 1; x < dd.length - 2; x++) {
				zxc = zxc + dd[x] + "\n";
				cc = null;
				cc = dd[x].split(": ");
				disk.put(cc[0].trim(), cc[1].trim());

			}
			diskList.add(zxc);
			// The map key is the header text between its first and second colon, trimmed, so "
			// Disk: t0d01" gives "t0d01". updateDiskDrives looks disks up by the names getDiskList
			// produced, so both parsers must yield the same string. A fresh map follows for each
			// block, and a repeated name replaces the earlier map.
			diskProps.put(dd[0].split(":")[1].trim(), disk);
			disk = new HashMap();
		}
		return diskProps;
	}

	/**
	 * This method returns the controller Information
	 *
	 * @param parseStr
	 *            command output
	 * @param prefixString
	 *            prefix that starts each controller block
	 * @return ArrayList parsed controllers
	 */
	public ArrayList getControllerInfo(String parseStr, String prefixString) throws Exception {
		// Each block from getStringInfo is parsed by a new ControllerInfo and kept only when parse
		// finds a controller name. If the prefix never occurs, getStringInfo returns null and the
		// loop throws NullPointerException to the caller.
		String[] tmpInfoStrings = getStringInfo(parseStr, prefixString);
		ArrayList<ControllerInfo> ctrList = new ArrayList();
		ControllerInfo[] raidContrInfoArr = null;
		for (int i = 0; i < tmpInfoStrings.length; i++) {
			ControllerInfo ctrInfo = new ControllerInfo();
			boolean status = ctrInfo.parse(tmpInfoStrings[i]);
			if (status) {
				ctrList.add(ctrInfo);
			}
		}
		if (ctrList.size() > 0) {
			raidContrInfoArr = new ControllerInfo[ctrList.size()];
			for (int i = 0; i < ctrList.size(); i++) {
				raidContrInfoArr[i] = (ControllerInfo) ctrList.get(i);
			}
		}
		return ctrList;
	}

	/**
	 * This method returns the StringInfo This Method would be used for parsing
	 * command output containing multiple component details
	 *
	 * @param parseStr
	 *            , prefixString
	 * @return String[] Information, or null if the prefix is not present
	 */
	public static String[] getStringInfo(String parseStr, String prefixString) throws Exception {
		if (parseStr.indexOf(prefixString) != -1) {
			// Puts a marker in front of every prefix occurrence so one split cuts the text exactly
			// where components start. replaceAll reads prefixString as a regular expression while
			// indexOf reads it literally, so the prefix must hold no regex metacharacters. The
			// text must not already contain "OPSTOR-", or it would be cut there too.
			String tmpParseStr = parseStr.replaceAll(prefixString, "OPSTOR-" + prefixString);
			String[] tmpInfoStrings = tmpParseStr.split("OPSTOR-");
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < tmpInfoStrings.length; j++) {
				// skip leading data that does not belong to any component block
				if (tmpInfoStrings[j].indexOf(prefixString) != -1) {
					// Every piece after the first begins with the prefix, so the last piece is
					// always kept. Separators go only between kept pieces, so the rejoined text
					// splits back into exactly those pieces.
					if (j == tmpInfoStrings.length - 1) {
						sb.append(tmpInfoStrings[j]);
					} else {
						sb.append(tmpInfoStrings[j] + "-OPSTOR-");
					}
				}
			}
			// Example: prefix "Ctl:" and text "hdr Ctl: A x Ctl: B y" become the pieces "hdr ",
			// "Ctl: A x " and "Ctl: B y". The header piece is dropped and the result is ["Ctl: A x
			// ", "Ctl: B y"], each block keeping its prefix.
			String[] infoStrings = sb.toString().split("-OPSTOR-");
			return infoStrings;
		}
		return null;
	}

	/**
	 * This method returns the volume List
	 *
	 * @param str
	 *            command output
	 * @return ArrayList volume List
	 */
	public static ArrayList getVolumeList(String str) throws Exception {
		ArrayList volumeList = new ArrayList();
		String[] strArr = str.split("Volume:");
		for (int i = 1; i < strArr.length; i++) {
			// The name is token 1 of the text before the first colon-space, split on whitespace.
			// Block " vol1\n  Type: Standard" gives " vol1\n  Type", whose tokens are "", "vol1"
			// and "Type", so the name is "vol1". Token 0 is empty only because the block starts
			// with whitespace; with no space after "Volume:", token 1 would be the next word
			// instead.
			String[] byName = strArr[i].split(": ");
			volumeList.add(byName[0].split("\\s+")[1].trim());
		}

		return volumeList;
	}

	public static String fileAsString(String fileName) throws Exception {
		FileInputStream fis = null;
		DataInputStream inStream = null;
		BufferedReader br = null;
		String str = "", stringNeeded = "";
		try {
			fis = new FileInputStream(fileName);
			inStream = new DataInputStream(fis);
			br = new BufferedReader(new InputStreamReader(inStream));

			stringNeeded = "";
			str = "";
			// readLine strips each line terminator and one "\n" is added back. CRLF files
			// therefore come back with LF endings, and any non-empty file ends with a newline. The
			// reader decodes with the platform default charset.
			while ((str = br.readLine()) != null) {
				stringNeeded += (str + "\n");
			}
		} catch (Exception e) {
			// The catch block hands the exception to out.throwing and does not rethrow it. The
			// close calls in finally can still throw to the caller.
			out.throwing(e);
		} finally {
			if (fis != null) {
				fis.close();
			}
			if (inStream != null) {
				inStream.close();
			}
			if (br != null) {
				br.close();
			}
		}
		return stringNeeded;
	}

	public static String fileAsStringBy(String fileName) throws Exception {
		FileInputStream fis = null;
		DataInputStream inStream = null;
		BufferedReader br = null;
		String str = "", stringNeeded = "";
		try {
			fis = new FileInputStream(fileName);
			inStream = new DataInputStream(fis);
			// The only difference from fileAsString is this buffer size of one, so the reader
			// refills for every character. The returned text is the same.
			br = new BufferedReader(new InputStreamReader(inStream), 1);

			stringNeeded = "";
			str = "";
			while ((str = br.readLine()) != null) {
				stringNeeded += (str + "\n");
			}
		} catch (Exception e) {
			out.throwing(e);
		} finally {
			if (fis != null) {
				fis.close();
			}
			if (inStream != null) {
				inStream.close();
			}
			if (br != null) {
				br.close();
			}
		}
		return stringNeeded;
	}

	/**
	 * Non-static inner class whose parse calls the enclosing instance's getPropsForKeyArrays, so
	 * objects must be made from an SSCSUtil instance, as getControllerInfo does. Fields other than
	 * name are filled only when a controller name is found.
	 */
	public class ControllerInfo {
		public String name = null, id = null, mode = null, quiesced = null, status = null, driveInterface = null,
				cacheMemorySize = null, manufacturer = null, serialNumber = null, hostBoardType = null,
				hostBoardStatus = null;
		public PortInfo[] portArr = null;
		public ArrayList ipAddressList = null;
		public String[] portDetails = null;

		/**
		 * One key per row, and that key is also the property name. Each is found by case-sensitive
		 * substring on the first matching line of the whole block, ports included. So "Status:"
		 * can come from a "Host Board Status:" line, and "Mode:" from a port's IPv6 section, if
		 * those lines come first.
		 */
		String[][] parseKeys = { { "Controller:" }, { "ID:" }, { "Mode:" }, { "Quiesced:" }, { "Status:" },
				{ "Drive Interface:" }, { "Cache Memory Size:" }, { "Manufacturer:" }, { "Serial Number:" },
				{ "Host Board Type:" }, { "Host Board Status:" } };

		public boolean parse(String infoString) {

			boolean parsed = false;
			try {
				Properties props = getPropsForKeyArrays(infoString, parseKeys, null, null);
				if (props != null) {
					name = props.getProperty("Controller:");
					// "NotAvailable", with no space, is what getPropsForKeyArrays writes for a
					// missing key. A block without a "Controller:" line therefore returns false
					// and is left out by getControllerInfo.
					if (name != null && !name.equals("NotAvailable")) {
						id = props.getProperty("ID:");
						mode = props.getProperty("Mode:");
						quiesced = props.getProperty("Quiesced:");
						status = props.getProperty("Status:");
						driveInterface = props.getProperty("Drive Interface:");
						cacheMemorySize = props.getProperty("Cache Memory Size:");
						manufacturer = props.getProperty("Manufacturer:");
						serialNumber = props.getProperty("Serial Number:");
						hostBoardType = props.getProperty("Host Board Type:");
						hostBoardStatus = props.getProperty("Host Board Status:");
						parsed = true;
					}
				}
				// Port parsing runs whether or not a controller name was found and cannot change
				// the return value, which is already fixed. The port text runs from the first
				// "Ethernet Port" to the end of the block.
				int pIdx = infoString.indexOf("Ethernet Port");
				ArrayList portList = new ArrayList();
				ArrayList ipv4List = new ArrayList();
				ArrayList ipv6List = new ArrayList();
				if (pIdx != -1) {
					IpInfo ipInfo = new IpInfo();
					PortInfo portInfo = new PortInfo();
					String portInfoString = infoString.substring(pIdx, infoString.length());
					portDetails = getStringInfo(portInfoString, "Ethernet Port");
					// Each block passed to PortInfo.parse is non-null, and getPropsForKeyArrays
					// returns a Properties object for such input. Each port block therefore
					// normally yields one portArr entry.
					for (int d = 0; d < portDetails.length; d++) {
						portInfo = new PortInfo();
						boolean pStatus = portInfo.parse(portDetails[d]);
						if (pStatus) {
							portList.add(portInfo);
						}

					}
					if (portList.size() > 0) {
						portArr = new PortInfo[portList.size()];
						for (int d = 0; d < portList.size(); d++) {
							portArr[d] = (PortInfo) portList.get(d);
						}
					}

					for (int xx = 0; xx < portDetails.length; xx++) {
						ipInfo = new IpInfo();
						// Cuts each port block into an IPv4 part, from "IPv4" up to "IPv6", and an
						// IPv6 part, from "IPv6" to the end. If either word is missing, or IPv6
						// comes first, substring throws. The catch below logs it and ends port
						// parsing, while the controller fields and return value stay as set.
						String ipv4 = portDetails[xx].substring(
								portDetails[xx].indexOf("IPv4")
								, portDetails[xx].indexOf("IPv6")
								) ;
						String ipv6 = portDetails[xx].substring(
								portDetails[xx]
										.indexOf("IPv6"),
								portDetails[xx].length());

						String[][] ipv4Keys = { { "enabled:" },
								{ "Use DHCP/BOOTP:" },
								{ "IP Address:" },
								{ "gateway:" },
								{ "Net Mask:" } };

						String[][] ipv6Keys = { { "Local Address:" },
								{ "Routable Address:" },
								{ "router:" },
								{ "stateless:" }, { "Mode:" },
								{ "link:" }, { "speed:" } };

						// The same IpInfo is parsed twice: the 5-row array fills its IPv4 fields
						// and the 7-row array its IPv6 fields, because IpInfo.parse picks fields
						// by array length.
						boolean ipv4Status = ipInfo.parse(ipv4, ipv4Keys);
						boolean ipv6Status = ipInfo.parse(ipv6, ipv6Keys);
						if (ipv4Status) {
							ipv4List.add(ipInfo);
						}
						if (ipv6Status) {
							ipv6List.add(ipInfo);
						}
					}

				}

			} catch (Exception e) {
				out.throwing(e);
			}
			return parsed;
		}

		/**
		 * Holds one Ethernet port's settings. parseKeys mixes the IPv4 and IPv6 labels and each is
		 * searched over the whole port block, so a label found in both sections takes its value
		 * from whichever line comes first.
		 */
		public class PortInfo {
			public String enabled = null, useDHCPBOOTP = null, ipAddress = null, gateway = null, netMask = null,
					localAddress = null, routableAddress = null, router = null, stateless = null, mode = null,
					link = null, speed = null;
			String[][] parseKeys = { { "enabled:" },
					{ "Use DHCP/BOOTP:" }, { "IP Address:" },
					{ "gateway:" }, { "Net Mask:" },
					{ "Local Address:" },
					{ "Routable Address:" }, { "router:" },
					{ "stateless:" }, { "Mode:" },
					{ "link:" }, { "speed:" } };

			public boolean parse(String infoString) {
				boolean parsed = false;
				try {
					Properties props = getPropsForKeyArrays(infoString, parseKeys, null, null);
					if (props != null) {
						// Fields are read by row index, so the order of parseKeys and of these
						// assignments must stay in step.
						enabled = props.getProperty(parseKeys[0][0]);
						useDHCPBOOTP = props.getProperty(parseKeys[1][0]);
						ipAddress = props.getProperty(parseKeys[2][0]);
						gateway = props.getProperty(parseKeys[3][0]);
						netMask = props.getProperty(parseKeys[4][0]);

						localAddress = props.getProperty(parseKeys[5][0]);
						routableAddress = props.getProperty(parseKeys[6][0]);
						router = props.getProperty(parseKeys[7][0]);
						stateless = props.getProperty(parseKeys[8][0]);

						mode = props.getProperty(parseKeys[9][0]);
						link = props.getProperty(parseKeys[10][0]);
						speed = props.getProperty(parseKeys[11][0]);
						// Returns true whenever props is non-null, even if every value is
						// "NotAvailable". An exception leaves parsed false without logging.
						parsed = true;
					}
				} catch (Exception e) {
				}
				return parsed;
			}
		}

		/**
		 * Has the same fields as PortInfo, but parse fills only the IPv4 half or the IPv6 half,
		 * depending on the key rows it is given.
		 */
		class IpInfo {
			public String enabled = null, useDHCPBOOTP = null, ipAddress = null, gateway = null, netMask = null,
					localAddress = null, routableAddress = null, router = null, stateless = null, mode = null,
					link = null, speed = null;

			public boolean parse(String infoString, String[][] ipInfoKeys) {
				boolean parsed = false;
				try {
					Properties props = getPropsForKeyArrays(infoString, ipInfoKeys, null, null);
					if (props != null) {
						// A 5-row array fills the IPv4 fields and a 7-row array the IPv6 fields,
						// reading values by row position. Any other length fills nothing yet still
						// returns true.
						if (ipInfoKeys.length == 5) {
							enabled = props.getProperty(ipInfoKeys[0][0]);
							useDHCPBOOTP = props.getProperty(ipInfoKeys[1][0]);
							ipAddress = props.getProperty(ipInfoKeys[2][0]);
							gateway = props.getProperty(ipInfoKeys[3][0]);
							netMask = props.getProperty(ipInfoKeys[4][0]);
						} else if (ipInfoKeys.length == 7) {
							localAddress = props.getProperty(ipInfoKeys[0][0]);
							routableAddress = props.getProperty(ipInfoKeys[1][0]);
							router = props.getProperty(ipInfoKeys[2][0]);
							stateless = props.getProperty(ipInfoKeys[3][0]);

							mode = props.getProperty(ipInfoKeys[4][0]);
							link = props.getProperty(ipInfoKeys[5][0]);
							speed = props.getProperty(ipInfoKeys[6][0]);
						}
						parsed = true;
					}
				} catch (Exception e) {
				}
				return parsed;
			}
		}
	}

	public static ArrayList getArrayStat(String str) throws Exception {
		ArrayList arrayList = new ArrayList();
		String st, needed = "";
		// Turns every space into a newline, one character at a time, so each space-separated word
		// becomes its own line. Tabs stay inside words.
		for (int i = 0; i < str.length(); i++) {
			st = str.substring(i, i + 1);
			if (!st.equals(" ")) {
				needed += st;
			} else {
				needed += "\n";
			}
		}
		String[] spl = needed.split("\n"), vvv;
		HashMap map = new HashMap();
		String sss = "";
		String[] arr = new String[] { "NAME", "TOT IOPS", "READ %", "WRITE%", "TOT DATA", "AVG R SIZE", "READS/s",
				"PEAK R/s", "AVG W SIZE", "WRITES/s", "PEAK W/s", "CACHE%" };
		// Drops empty and whitespace-only lines left by runs of spaces, so two spaces in a row do
		// not create an empty field.
		for (int rr = 0; rr < spl.length; rr++) {
			if (!spl[rr].trim().equals("")) {
				sss += spl[rr] + "\n";
			}
		}
		vvv = sss.split("\n");
		// Groups the words twelve at a time, in the order of arr, and drops a final group of fewer
		// than twelve, so 25 words give two maps and the 25th is ignored. Example: "vol1 120 60 40
		// 5MB 4K 72 90 8K 48 60 95" gives NAME=vol1, TOT IOPS=120 through CACHE%=95. A value with
		// a space shifts every later field, and a header line of these column names would be read
		// as data.
		for (int mm = 0; mm + arr.length <= vvv.length; mm += arr.length) {
			for (int kk = 0; kk < arr.length; kk++) {
				map.put(arr[kk], vvv[mm + kk]);
			}
			arrayList.add(map);
			map = new HashMap();
		}
		return arrayList;
	}

	public static boolean isSSCSExistsInPath(int timeout, String login) throws Exception {
		boolean exists = false;
		Process p = null;
		InputStream is = null;
		StringBuffer sb = null;
		try {
			String[] cmd = new String[3];
			cmd[0] = login;
			cmd[1] = "sscs list array";
			cmd[2] = "sscs logout";
			// Runtime.exec(String) splits the joined line on whitespace and starts one process.
			// The first token of login is the program, and every other word, including both sscs
			// commands, becomes an argument.
			p = Runtime.getRuntime().exec(String.join(" ", cmd));
			// The watchdog destroys the process after timeout milliseconds, which ends the read
			// loop below if the process hangs. It sleeps the full time even when the process ends
			// sooner.
			MonitorProcess mp = new MonitorProcess(timeout, p);
			mp.start();
			is = p.getInputStream();
			int b = -1;
			sb = new StringBuffer();
			// Reads standard output byte by byte until end of stream; standard error is not read.
			while ((b = is.read()) != -1) {
				sb.append((char) b);
			}
			String resp = sb.toString();
			// Counts as found unless the output holds one of the two not-found phrases, so empty
			// output also counts as found.
			if ((resp.indexOf("command not found") == -1)
					&& (resp.indexOf("not recognized as an internal or external command") == -1)) {
				exists = true;
			}

		} catch (Exception e) {
			// Failures reach the caller after finally closes the stream.
			throw e;
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return exists;
	}

	public static String getResponseForSSCS(int timeOut, String cmd[]) {
		Process p = null;
		String respString = null;
		InputStream is = null;
		StringBuffer sb = null;
		try {
			// Launches the same single process as isSSCSExistsInPath. A part with spaces, such as
			// "sscs list -a R pool P", becomes several arguments after exec splits the joined
			// line.
			p = Runtime.getRuntime().exec(String.join(" ", cmd));
			MonitorProcess mp = new MonitorProcess(timeOut, p);
			mp.start();
			is = p.getInputStream();
			int b = -1;
			sb = new StringBuffer();
			// Each byte becomes one char, so single-byte text survives unchanged while a
			// multi-byte character comes out as several chars.
			while ((b = is.read()) != -1) {
				sb.append((char) b);
			}
			respString = sb.toString();

		} catch (Exception e) {
			// Any failure is logged and leaves respString null, even if some output was read. The
			// callers here then throw NullPointerException when they split it, inside their own
			// try blocks.
			out.throwing(e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				out.throwing(e);
			}
		}
		return respString;
	}

	/**
	 * True when the reply mentions "Array" anywhere, case-sensitive; null gives false.
	 */
	public static boolean isValidResponseForSSCS(String resp) throws Exception {
		if ((resp != null) && (resp.indexOf("Array") != -1)) {
			return true;
		}
		return false;
	}

	/**
	 * Watchdog thread that sleeps for timeoutVal milliseconds, then destroys the process whether
	 * or not it has already finished. An interrupt during the sleep skips the destroy and is only
	 * logged.
	 */
	public static class MonitorProcess extends Thread {
		public MonitorProcess(int tOut, Process p) {
			timeoutVal = tOut;
			processVal = p;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(timeoutVal);
				processVal.destroy();
			} catch (Exception e) {
				out.throwing(e);
			}
		}

		/**
		 * These initializers run before the constructor body, so the 60000 default is replaced by
		 * the constructor's value.
		 */
		public int timeoutVal = 60000;
		public Process processVal = null;
	}

	/**
	 * Example: "My Raid (primary)" gives "My_Raid", the text before the first "(", trimmed, with
	 * spaces turned into underscores.
	 */
	public static String getRaidName(String raidNameString) {
		return getLeadingName(raidNameString, "(");
	}

	public static String getLeadingName(String nameString, String postfix) {
		return getLeadingName(nameString, postfix, true);
	}

	/**
	 * A null name or postfix returns nameString as given, and a missing postfix keeps the whole
	 * string. With fillSpaces, each run of spaces becomes one underscore, so "a  b" gives "a_b";
	 * tabs stay.
	 */
	public static String getLeadingName(String nameString, String postfix, boolean fillSpaces) {
		if ((nameString == null) || (postfix == null)) {
			return nameString;
		}
		String name = null;
		int postfixPos = nameString.indexOf(postfix);
		if (postfixPos != -1) {
			name = nameString.substring(0, postfixPos);
		} else {
			name = nameString;
		}
		name = name.trim();
		if (fillSpaces) {
			name = name.replaceAll("[ ]+", "_");
		}
		return name;
	}

	public Properties getListPropsForKeys(String infoString, String[] infoKeys, String[] delims) {
		Properties props = null;
		if ((infoString != null) && (infoKeys != null)) {
			props = new Properties();
			// The character class splits on newline, carriage return, comma and also the '|'
			// character, and a run of these counts as one break.
			String[] infoStrings = infoString.split("[\n|\r|,]+");
			for (int i, j, k = 0; k < infoStrings.length; k++) {
				for (i = 0; i < infoKeys.length; i++) {
					// The key search ignores case. The first key found in a fragment takes it, and
					// the break below stops later keys from matching the same fragment.
					int keyPos = infoStrings[k].toLowerCase().indexOf(infoKeys[i].toLowerCase());
					if (keyPos != -1) {
						String value = infoStrings[k].substring(keyPos + infoKeys[i].length()).trim();

						// The first entry of delims that occurs in the value drops everything up
						// to and including it, so delims must be non-null whenever a key matches.
						// Example: fragment "Name = a1", key "name" and delims {"="} give "= a1",
						// then "a1".
						for (j = 0; j < delims.length; j++) {
							int dPos = value.indexOf(delims[j]);
							if (dPos != -1) {
								dPos += delims[j].length();
								value = value.substring(dPos, value.length()).trim();
								break;
							}
						}
						// Values are kept as an ArrayList per key, appended in fragment order, so
						// a repeated key collects all its values. Properties.getProperty returns
						// null for these non-String values, so callers must use get.
						ArrayList valueList = (ArrayList) props.get(infoKeys[i]);
						if (valueList == null) {
							valueList = new ArrayList();
							valueList.add(value);
							props.put(infoKeys[i], valueList);
							break;
						} else {
							valueList.add(value);
							break;
						}
					} else if (k == infoStrings.length) {
						props.setProperty(infoKeys[i], "NotAvailable");
					}
				}
			}
		}
		return props;
	}

	public Properties getPropsForKeyArrays(String infoString, String[][] infoKeyArrays, String keyValDelim,
			String lineDelim) throws Exception {
		Properties props = null;
		if ((infoString != null) && (infoKeyArrays != null)) {
			props = new Properties();
			// Each row lists alias strings for one property, and the first string is the name the
			// value is stored under. Null input or keys return null instead of a Properties
			// object.
			for (int i, j = 0; j < infoKeyArrays.length; j++) {
				String[] infoStrings = infoString.split("\n");
				for (i = 0; i < infoStrings.length; i++) {

					boolean keyLocated = false;
					for (int k = 0; k < infoKeyArrays[j].length; k++) {
						String key = infoKeyArrays[j][k];
						// Case-sensitive substring search: the first line holding any alias wins,
						// and on that line the aliases are tried in row order.
						int keyPos = infoStrings[i].indexOf(key);

						if (keyPos != -1) {
							String value = infoStrings[i].substring(keyPos + key.length());
							// With a keyValDelim, the value starts after its first occurrence past
							// the key; without one, it is everything after the key. Example: row
							// {"Status:"} and line "  Status: Optimal" give "Optimal".
							if (keyValDelim != null) {
								int delimPos = value.indexOf(keyValDelim);
								if (delimPos != -1) {
									value = value.substring(delimPos + keyValDelim.length());
								}
							}
							value = value.trim();
							props.setProperty(infoKeyArrays[j][0], value);
							keyLocated = true;
							break;
						}
					}
					if (keyLocated) {
						break;
					}
				}
				// i is declared outside the loop so it can be tested here. It equals the line
				// count only when no line matched, since a match breaks out with i below it; such
				// keys get "NotAvailable".
				if (i == infoStrings.length) {
					props.setProperty(infoKeyArrays[j][0], "NotAvailable");
				}
			}
		}
		return props;
	}

	public static double getCapacityInGb(String value) throws Exception {
		// Expects "<number> <unit>" with a single space, compares units case-insensitively and
		// converts by factors of 1024, so "2 TB" gives 2048.0 and "512 MB" gives 0.5. An unknown
		// unit gives 0, so "Not Available" counts as 0 GB. Text without a space throws
		// ArrayIndexOutOfBoundsException, and a non-numeric number throws NumberFormatException.
		String[] spValue = value.split(" ");
		if(spValue[1].equalsIgnoreCase("GB")){
			return Double.parseDouble(spValue[0]);
		}else if(spValue[1].equalsIgnoreCase("TB")) {
			return Double.parseDouble(spValue[0]) * 1024;
		}else if(spValue[1].equalsIgnoreCase("MB")) {
			return (Double.parseDouble(spValue[0]) / 1024);
		}else if(spValue[1].equalsIgnoreCase("KB")) {
			return (Double.parseDouble(spValue[0]) / 1024) / 1024;
		}else if(spValue[1].equalsIgnoreCase("BYTE")) {
			return (Double.parseDouble(spValue[0]) / 1024) / 1024 / 1024;
		}
		return 0;
	}

	// truncates the result to three decimal places
	public static double convertGbToTb(double capacity) throws Exception {
		// Example: 1000 GB gives 0.9765625 TB. Times 1000 that is 976.5625, the long cast cuts it
		// to 976, and the result is 0.976. Negative input is cut toward zero.
		double temp = (capacity / 1024) * 1000;
		long temp1 = (long) temp;
		double total = Double.parseDouble(temp1 + "") / 1000;
		return total;
	}

	/**
	 * Caches resync-key lists by device MO name. The values are ArrayLists, so they are read with
	 * get. All updatePools calls share it, and each call replaces its device's entry at the end.
	 */
	private static Properties poolPkList = new Properties();

	public static void updatePools(DataObject lsiSscsDO, Long raidDeviceId, ArrayList systemPoolList, int timeOut,
			String login) {
		double configuredCapacity = 0, freeCapacity = 0;
		out.finest("updatePools");
		String raidMOName = MODBUtil.getInstance().getMONameForId(raidDeviceId);
		out.finest("updateStoragePool  getting StoragePool PK LIST");/* No I18N */
		// The first run for a device name has no cached list and loads the stored pool keys from
		// LsiStoragePool instead.
		ArrayList lastPoolsPkList = (ArrayList) poolPkList.get(raidMOName);
		if (lastPoolsPkList == null) {
			lastPoolsPkList = UpdateUtil.getPKList(raidDeviceId, "LsiStoragePool", "DEVICE_ID",
					new String[] { "DEVICE_ID", "POOL_ID" });/* No I18N */
			poolPkList.put(raidMOName, lastPoolsPkList);
		}
		ArrayList latestPoolPkList = new ArrayList();
		// Each key combines the device id and the pool name, matching the DEVICE_ID and POOL_ID
		// columns loaded above.
		for (int i = 0; i < systemPoolList.size(); i++) {
			String latestpoolPk = UpdateUtil.getResyncKey(new String[] { raidDeviceId.toString(),
					(String) systemPoolList.get(i) });/* No I18N */
			latestPoolPkList.add(latestpoolPk);
		}
		out.finest("latestPoolPkList " + latestPoolPkList);
		// Sorts keys into added, existing and deleted sets. Only the latest keys are walked in the
		// loop below, and the deleted ones in the loop after it.
		UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastPoolsPkList, latestPoolPkList);
		for (int i = 0; i < latestPoolPkList.size(); i++) {
			String poolPk = (String) latestPoolPkList.get(i);
			try {
				out.fine("Added Keys =" + resyncKeys.addedKeys);
				out.fine("Deleted Keys =" + resyncKeys.deletedKeys);
				out.fine("Existing Keys =" + resyncKeys.existingKeys);

				if (resyncKeys.addedKeys.contains(poolPk)) {
					out.finest("Update Newly Added StoragePool Key : " + poolPk);
					try {
						// Index 1 of the key is the pool name, and a second sscs call fetches that
						// pool's detail.
						String poolDrivePk = UpdateUtil.getKeyValues(poolPk)[1];
						Properties props = new Properties();
						String poolInfoStr = SSCSUtil.getResponseForSSCS(timeOut,
								new String[] { login,
										"sscs list -a " + raidMOName + " pool " + poolDrivePk,
										"sscs logout" });
						String[] poolProperties = new String[] { "Total Capacity",
								"Configured Capacity", "Available Capacity" };
						props = SSCSUtil.getComponentInfo(poolInfoStr, poolProperties);
						Row poolRow = new Row("LsiStoragePool");
						poolRow.set("DEVICE_ID", raidDeviceId);
						poolRow.set("POOL_ID", poolDrivePk);
						// RAID_LEVEL and STATE get fixed text. The capacity columns take the raw
						// strings, which getComponentInfo sets to "Not Available" when missing.
						poolRow.set("RAID_LEVEL", "Not Available");
						poolRow.set("STATE", "Not Available");
						poolRow.set("TOTAL_CAPACITY", props.getProperty("Total Capacity"));
						poolRow.set("CONFIGURED_CAPACITY", props.getProperty("Configured Capacity"));
						poolRow.set("FREE_CAPACITY", props.getProperty("Available Capacity"));

						lsiSscsDO.addRow(poolRow);

						// Capacity sums are kept in GB, and a value without a unit getCapacityInGb
						// knows adds 0.
						configuredCapacity = configuredCapacity
								+ getCapacityInGb(props.getProperty("Configured Capacity"));
						freeCapacity = freeCapacity
								+ getCapacityInGb(props.getProperty("Available Capacity"));

					} catch (Exception poolex) {
						out.warning("Exception while processing StoragePoll :: " + poolPk + "::" + "Message :"
								+ poolex.getMessage());
						out.throwing("SSCSUtil", "updatePools", poolex);
					}
				} else if (resyncKeys.existingKeys.contains(poolPk)) {
					out.finest("Update Existing Disk Drive : " + poolPk);
					// Existing pools are refreshed cell by cell through updatePoolStatus rather
					// than by adding a row. A failure here is caught by the outer handler and
					// skips only this pool.
					String poolDrivePk = UpdateUtil.getKeyValues(poolPk)[1];
					Properties props = new Properties();
					String poolInfoStr = SSCSUtil.getResponseForSSCS(timeOut, new String[] { login,
							"sscs list -a " + raidMOName + " pool " + poolDrivePk,
							"sscs logout" });
					String[] poolKeys = new String[] { "Total Capacity",
							"Configured Capacity", "Available Capacity" };
					props = SSCSUtil.getComponentInfo(poolInfoStr, poolKeys);
					SSCSUtil.updatePoolStatus(lsiSscsDO, raidDeviceId, poolDrivePk,
							props.getProperty("Total Capacity"),
							props.getProperty("Configured Capacity"),
							props.getProperty("Available Capacity"));

					configuredCapacity = configuredCapacity
							+ getCapacityInGb(props.getProperty("Configured Capacity"));
					freeCapacity = freeCapacity
							+ getCapacityInGb(props.getProperty("Available Capacity"));
				}
			} catch (Exception e) {
				out.warning("Exception while trying to Update Storage Pool INFO RAID : " + raidMOName
						+ " Storage Pool Name : " + poolPk + e.getMessage());
				out.throwing("SSCSUtil", "updatePools", e);
			}
		}
		// Deleted keys come from the previous list. A key that does not split into exactly two
		// values is skipped without an event.
		for (int i = 0; i < resyncKeys.deletedKeys.size(); i++) {
			String poolPk = (String) resyncKeys.deletedKeys.get(i);
			out.finest("Clearing Deleted Storage Pool : " + poolPk);
			try {
				String[] delKeys = UpdateUtil.getKeyValues(poolPk);
				if (delKeys.length == 2) {
					// delKeys[0] must parse as the long device id; a NumberFormatException is
					// caught below and only logged.
					SSCSUtil.deletePools(lsiSscsDO, new Long(delKeys[0]), delKeys[1]);
					String entity = "STORAGEPOOL_" + delKeys[1];
					String eventMessage = entity + " DELETED";

					HashMap<String, String> eventProps = new HashMap<String, String>();
					eventProps.put("category", "RAID");
					eventProps.put("severity", "1");
					eventProps.put("sourceMoName", raidMOName);
					eventProps.put("moName", entity);
					eventProps.put("eventMsg", eventMessage);
					eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
					eventProps.put("status", "DOWN");
					eventProps.put("componentName", "StoragePool");
					// Raises one event per deleted pool, named STORAGEPOOL_<name>, with status
					// DOWN, through the inherited generateEvent.
					generateEvent(eventProps);
				}
			} catch (Exception e) {
				out.warning("Exception while trying to Delete StorgePool INFO RAID : " + raidMOName
						+ " StoragePoolPk : " + poolPk);
				out.throwing("SSCSUtil", "updatePools", e);
			}
		}

		/************** Monitoring Raid Capacity on Poll **********************/

		double configuredCapacityInTb = 0, freeCapacityInTb = 0, usedCapacityInTb = 0;

		try {
			// Used capacity is configured minus free, converted after summing. Example: 2048 GB
			// configured and 512 GB free give 2.0, 0.5 and 1.5 TB.
			configuredCapacityInTb = SSCSUtil.convertGbToTb(configuredCapacity);
			freeCapacityInTb = SSCSUtil.convertGbToTb(freeCapacity);
			usedCapacityInTb = SSCSUtil.convertGbToTb(configuredCapacity - freeCapacity);
		} catch (Exception ex) {
			out.warning("[ SSCSUtil - convertGbToTb ] Exception while trying to convertGbToTb"/* No I18N */);
			out.throwing(ex);
		}

		// Runs even when conversion failed, writing 0 for any value not yet converted. The latest
		// list then becomes the cache for the next run, whatever happened to each pool.
		updateRaidCapacity(lsiSscsDO, raidDeviceId, configuredCapacityInTb, usedCapacityInTb, freeCapacityInTb);
		poolPkList.put(raidMOName, latestPoolPkList);
		out.finest("Updating latestPoolPkList for : " + raidMOName);
	}

	/**
	 * Per-device cache of volume resync-key lists, used the same way as poolPkList.
	 */
	private static Properties volumePkList = new Properties();

	public static void updateVolumes(DataObject lsiSscsDO, Long raidDeviceId, ArrayList systemVolumeList, int timeOut,
			String login) {
		double totalCapacity = 0;
		out.finest("updateVolumes ");
		String raidMOName = MODBUtil.getInstance().getMONameForId(raidDeviceId);
		out.finest("updateVolumes  getting Volume PK LIST");/* No I18N */
		// As in updatePools, a first run loads the stored keys from LsiVolume by DEVICE_ID and
		// VOLUME_ID.
		ArrayList lastVolumesPkList = (ArrayList) volumePkList.get(raidMOName);
		if (lastVolumesPkList == null) {
			lastVolumesPkList = UpdateUtil.getPKList(raidDeviceId, "LsiVolume", "DEVICE_ID",
					new String[] { "DEVICE_ID", "VOLUME_ID" });/* No I18N */
			volumePkList.put(raidMOName, lastVolumesPkList);
		}
		ArrayList latestVolumePkList = new ArrayList();
		for (int i = 0; i < systemVolumeList.size(); i++) {
			String latestvolumePk = UpdateUtil.getResyncKey(new String[] { raidDeviceId.toString(),
					(String) systemVolumeList.get(i) });/* No I18N */
			latestVolumePkList.add(latestvolumePk);
		}
		out.finest("latestVolumePkList " + latestVolumePkList);
		UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastVolumesPkList, latestVolumePkList);
		for (int i = 0; i < latestVolumePkList.size(); i++) {
			String volumePk = (String) latestVolumePkList.get(i);
			try {
				out.fine("Added Keys =" + resyncKeys.addedKeys);
				out.fine("Deleted Keys =" + resyncKeys.deletedKeys);
				out.fine("Existing Keys =" + resyncKeys.existingKeys);

				if (resyncKeys.addedKeys.contains(volumePk)) {
					out.finest("Update Newly Added Volume Key : " + volumePk);
					try {
						String volumeDrivePk = UpdateUtil.getKeyValues(volumePk)[1];
						Properties props = new Properties();
						String volumeInfoStr = SSCSUtil.getResponseForSSCS(timeOut,
								new String[] { login,
										"sscs list -a " + raidMOName + " volume " + volumeDrivePk,
										"sscs logout" });
						String[] volumeKeys = new String[] { "WWN",
								"Pool", "Status",
								"Size", "Controller", "Read Cache",
								"Write Cache" };
						// Only the text before "Association:" is searched, so getComponentInfo's
						// first-match rule cannot pick a key up from the association section.
						props = SSCSUtil.getComponentInfo(volumeInfoStr.split("Association:")[0], volumeKeys);
						Row volumeRow = new Row("LsiVolume");
						volumeRow.set("DEVICE_ID", raidDeviceId);
						volumeRow.set("VOLUME_ID", volumeDrivePk);
						volumeRow.set("VOLGRP_ID", props.getProperty("Pool"));
						// The Controller value becomes CURRENT_OWNER and Pool becomes VOLGRP_ID,
						// and the raw Size string is stored as CAPACITY.
						volumeRow.set("CURRENT_OWNER", props.getProperty("Controller"));
						volumeRow.set("WWN", props.getProperty("WWN"));
						volumeRow.set("CAPACITY", props
								.getProperty("Size"));
						volumeRow.set("STATUS", props.getProperty("Status"));
						volumeRow.set("READ_CACHE", props.getProperty("Read Cache"));
						volumeRow.set("WRITE_CACHE", props.getProperty("Write Cache"));
						lsiSscsDO.addRow(volumeRow);

						// Each new volume is also registered as a SAN LUN, named and identified by
						// the volume name, and the MODEL_ID string is passed as given.
						Properties lunProps = new Properties();
						lunProps.setProperty("LUN_UNIQUE_ID", volumeDrivePk);
						lunProps.setProperty("LUN_NAME", volumeDrivePk);
						lunProps.setProperty("LUN_WWN", props.getProperty("WWN"));
						lunProps.setProperty("LUN_STATE", props.getProperty("Status"));
						lunProps.setProperty("RAID_MO_NAME", raidMOName);
						lunProps.setProperty("COMPONENT_NAME", "LsiVolumeInfo");
						lunProps.setProperty("MODEL_ID", "47");
						SANLUNUtil.addSANLUN(lsiSscsDO, lunProps);

					} catch (Exception volumeex) {
						out.warning("Exception while processing Volume :: " + volumePk + "::" + "Message :"
								+ volumeex.getMessage());
						out.throwing("SSCSUtil", "updateVolumes", volumeex);
					}
				} else if (resyncKeys.existingKeys.contains(volumePk)) {
					out.finest("Update Existing Volume : " + volumePk);
					String volumeDrivePk = UpdateUtil.getKeyValues(volumePk)[1];
					Properties props = new Properties();
					String volumeInfoStr = SSCSUtil.getResponseForSSCS(timeOut,
							new String[] { login, "sscs list -a " + raidMOName + " volume " + volumeDrivePk,
									"sscs logout" });
					String[] volumeKeys = new String[] { "Status", "Size", "WWN" };
					props = SSCSUtil.getComponentInfo(volumeInfoStr.split("Association:")[0], volumeKeys);
					// getComponentInfo sets every requested key, at least to "Not Available", so
					// these toString calls do not meet null.
					SSCSUtil.updateVolumeStatus(lsiSscsDO, raidDeviceId, volumeDrivePk,
							props.get("Status").toString(), props.get("Size").toString());

					Properties lunProps = new Properties();
					// A LUN update failure is logged here and does not undo the volume cell
					// updates above.
					try {
						lunProps.setProperty("LUN_UNIQUE_ID", volumeDrivePk);
						lunProps.setProperty("LUN_WWN", props.getProperty("WWN"));
						lunProps.setProperty("LUN_NAME", volumeDrivePk);
						lunProps.setProperty("LUN_STATE", props.get("Status").toString());
						lunProps.setProperty("MODEL_ID", "47");
						SANLUNUtil.updateLUNDetail(lunProps);
					} catch (Exception e) {
						out.warning(
								"[ SSCSUtil - updateVolumes ] Exception while updating the LUN detail. Message = "/* No I18N */
										+ e.getMessage());
						out.throwing(e);
					}
				}
			} catch (Exception e) {
				out.warning("Exception while trying to Update Volume INFO RAID : " + raidMOName
						+ " Volume Name : " + volumePk + e.getMessage());
				out.throwing("SSCSUtil", "updateVolumes", e);
			}
		}
		for (int i = 0; i < resyncKeys.deletedKeys.size(); i++) {
			String volumePk = (String) resyncKeys.deletedKeys.get(i);
			out.finest("Clearing Deleted Volume : " + volumePk);
			try {
				String[] delKeys = UpdateUtil.getKeyValues(volumePk);
				if (delKeys.length == 2) {
					// Volumes are deleted by DEVICE_ID and VOLUME_ID, followed by a VOLUME_<name>
					// event with status DOWN.
					SSCSUtil.deleteVolumes(lsiSscsDO, new Long(delKeys[0]), delKeys[1]);
					String entity = "VOLUME_" + delKeys[1];
					String eventMessage = entity + " DELETED";

					HashMap<String, String> eventProps = new HashMap<String, String>();
					eventProps.put("category", "RAID");
					eventProps.put("severity", "1");
					eventProps.put("sourceMoName", raidMOName);
					eventProps.put("moName", entity);
					eventProps.put("eventMsg", eventMessage);
					eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
					eventProps.put("status", "DOWN");
					eventProps.put("componentName", "StorageVolume");
					generateEvent(eventProps);
				}
			} catch (Exception e) {
				out.warning("Exception while trying to Delete Volume INFO RAID : " + raidMOName + " VolumePk : "
						+ volumePk);
				out.throwing("SSCSUtil", "updateVolumes", e);
			}
		}
		// No capacity is rolled up for volumes; the latest list simply replaces the cache.
		volumePkList.put(raidMOName, latestVolumePkList);
		out.finest("Updating latestVolumePkList for : " + raidMOName);
	}

	/**
	 * Per-device cache of disk-drive resync-key lists, used the same way as poolPkList.
	 */
	private static Properties diskDrivePkList = new Properties();

	public static void updateDiskDrives(DataObject lsiSscsDO, Long raidDeviceId, ArrayList systemDiskDriveList,
			HashMap diskProps) {
		double totalCapacity = 0;
		out.finest("updateDiskDrives ");
		String raidMOName = MODBUtil.getInstance().getMONameForId(raidDeviceId);
		out.finest("updateDiskDrives  getting DiskDrive PK LIST");/* No I18N */
		ArrayList lastDiskDrivePkList = (ArrayList) diskDrivePkList.get(raidMOName);
		// A first run loads keys from the DiskDrive table by RAID_ID and DISK_IDENTIFIER, the same
		// pair written for each new drive below.
		if (lastDiskDrivePkList == null) {
			lastDiskDrivePkList = UpdateUtil.getPKList(raidDeviceId, "DiskDrive", "RAID_ID",
					new String[] { "RAID_ID", "DISK_IDENTIFIER" });/* No I18N */
			diskDrivePkList.put(raidMOName, lastDiskDrivePkList);
		}
		ArrayList latestDiskDrivePkList = new ArrayList();
		for (int i = 0; i < systemDiskDriveList.size(); i++) {
			String latestdiskPk = UpdateUtil.getResyncKey(new String[] { raidDeviceId.toString(),
					(String) systemDiskDriveList.get(i) });/* No I18N */
			latestDiskDrivePkList.add(latestdiskPk);
		}
		out.finest("latestDiskDrivePkList " + latestDiskDrivePkList);
		UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastDiskDrivePkList, latestDiskDrivePkList);
		for (int i = 0; i < latestDiskDrivePkList.size(); i++) {
			String diskPk = (String) latestDiskDrivePkList.get(i);
			try {
				out.fine("Added Keys =" + resyncKeys.addedKeys);
				out.fine("Deleted Keys =" + resyncKeys.deletedKeys);
				out.fine("Existing Keys =" + resyncKeys.existingKeys);

				if (resyncKeys.addedKeys.contains(diskPk)) {
					out.finest("Update Newly Added Disk Drive Key : " + diskPk);
					try {

						String diskDrivePk = UpdateUtil.getKeyValues(diskPk)[1];
						// The map comes from getDiskProp, keyed by disk name. Its keys, such as
						// "WWN", "Firmware", "Serial number", "Capacity" and "State", are the
						// labels on the disk's "name: value" lines. A disk with no map entry
						// leaves disk null, and the first get throws, which is caught below.
						HashMap disk = (HashMap) diskProps.get(diskDrivePk);

						// A new drive gets two rows: vendor detail in LsiDiskDrive and the common
						// fields in DiskDrive. Columns with no source in the sscs output are set
						// to "Not Available".
						Row diskDriveRow = new Row("LsiDiskDrive");
						diskDriveRow.set("RAID_ID", raidDeviceId);
						diskDriveRow.set("DISK_IDENTIFIER", diskDrivePk);
						diskDriveRow.set("WWN", disk.get("WWN"));
						diskDriveRow.set("DRIVE_PATH_REDUNDANCY", "Not Available");
						diskDriveRow.set("FIRMWARE_VERSION", disk.get("Firmware"));
						diskDriveRow.set("SERIAL_NUMBER", disk.get("Serial number"));
						diskDriveRow.set("MODE", "Not Available");
						diskDriveRow.set("ASSOC_VOLUME_GROUP", "Not Available");
						diskDriveRow.set("USABLE_CAPACITY", disk.get("Capacity"));
						diskDriveRow.set("PRODUCT_ID", "Not Available");
						lsiSscsDO.addRow(diskDriveRow);

						Row diskDriveRow1 = new Row("DiskDrive");
						diskDriveRow1.set("RAID_ID", raidDeviceId);
						diskDriveRow1.set("DISK_IDENTIFIER", diskDrivePk);
						diskDriveRow1.set("DISK_MODEL", "Not Available");
						diskDriveRow1.set("DISK_STATE", disk.get("State"));
						diskDriveRow1.set("DISK_CAPACITY", disk.get("Capacity"));
						lsiSscsDO.addRow(diskDriveRow1);

						// Capacity is summed in GB for the device total. A missing "Capacity"
						// entry makes toString throw after both rows were already added.
						totalCapacity = totalCapacity + SSCSUtil.getCapacityInGb(disk.get("Capacity").toString());

					} catch (Exception diskex) {
						out.warning("Exception while processing Disk Drive :: " + diskPk + "::" + "Message :"
								+ diskex.getMessage());
						out.throwing("SSCSUtil", "updateDiskDrives", diskex);
					}
				} else if (resyncKeys.existingKeys.contains(diskPk)) {
					out.finest("Update Existing Disk Drive : " + diskPk);
					String diskDrivePk = UpdateUtil.getKeyValues(diskPk)[1];
					HashMap disk = (HashMap) diskProps.get(diskDrivePk);
					// Existing drives update only DISK_STATE and DISK_CAPACITY. A missing State or
					// Capacity makes toString throw, and the outer handler catches it.
					SSCSUtil.updateDiskDriveStatus(lsiSscsDO, raidDeviceId, diskDrivePk, disk.get("State").toString(),
							disk.get("Capacity").toString());

					totalCapacity = totalCapacity + SSCSUtil.getCapacityInGb(disk.get("Capacity").toString());
				}
			} catch (Exception e) {
				out.warning("Exception while trying to Update Disk Drive INFO RAID : " + raidMOName
						+ " DiskDrive Name : " + diskPk + e.getMessage());
				out.throwing("SSCSUtil", "updateDiskDrives", e);
			}
		}
		for (int i = 0; i < resyncKeys.deletedKeys.size(); i++) {
			String diskPk = (String) resyncKeys.deletedKeys.get(i);
			out.finest("Clearing Deleted Disk Drive : " + diskPk);
			try {
				String[] delKeys = UpdateUtil.getKeyValues(diskPk);
				if (delKeys.length == 2) {
					// Deletion goes through SMIArrayUtil.deleteDiskDrives rather than a method of
					// this class, and the event is named DISKDRIVE_<name>.
					SMIArrayUtil.deleteDiskDrives(lsiSscsDO, new Long(delKeys[0]), delKeys[1]);

					String entity = "DISKDRIVE_" + delKeys[1];
					String eventMessage = entity + " DELETED";

					HashMap<String, String> eventProps = new HashMap<String, String>();
					eventProps.put("category", "RAID");
					eventProps.put("severity", "1");
					eventProps.put("sourceMoName", raidMOName);
					eventProps.put("moName", entity);
					eventProps.put("eventMsg", eventMessage);
					eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidMOName));
					eventProps.put("status", "DOWN");
					eventProps.put("componentName", "DISK");
					generateEvent(eventProps);
				}
			} catch (Exception e) {
				out.warning("Exception while trying to Delete DiskDrive INFO RAID : " + raidMOName
						+ " DiskDrivePk : " + diskPk);
				out.throwing("SSCSUtil", "updateDiskDrives", e);
			}
		}

		/************** Monitoring Raid Capacity on Poll **********************/

		double totalCapacityInTB = 0 ;

		try {
			totalCapacityInTB = SSCSUtil.convertGbToTb(totalCapacity);
		} catch (Exception ex) {
			out.warning("[ SSCSUtil - convertGbToTb ] Exception while trying to convertGbToTb"/* No I18N */);
			out.throwing(ex);
		}

		// The drive count is the size of the latest list, including drives whose rows failed.
		// Capacity is stored as text, so 3072 GB becomes "3.0 TB".
		updateRaidDriveCountAndTotalCapacity(lsiSscsDO, raidDeviceId, latestDiskDrivePkList.size(),
				totalCapacityInTB + " TB");
		diskDrivePkList.put(raidMOName, latestDiskDrivePkList);
		out.finest("Updating latestDiskDrivePkList for : " + raidMOName);
	}

	/**
	 * Writes NO_OF_DRIVES and SYSTEM_CAPACITY on the Raid row matched by DEVICE_ID. If the second
	 * write fails, the first stays done and false is returned after logging.
	 */
	public static boolean updateRaidDriveCountAndTotalCapacity(DataObject lsiSscsDO, Long raidDeviceId, int noOfDrives,
			String totalCapacity) {
		try {
			Hashtable keyColumn = new Hashtable();
			keyColumn.put("DEVICE_ID", raidDeviceId);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "Raid", "NO_OF_DRIVES",
					new Integer(noOfDrives));/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "Raid", "SYSTEM_CAPACITY",
					totalCapacity);/* No I18N */
			return true;
		} catch (Exception e) {
			out.warning("Exception while trying to update NO_OF_DRIVES and TOTAL_CAPACITY for DEVICE_ID:"
					+ raidDeviceId);
			out.throwing("Exception while trying to update NO_OF_DRIVES and TOTAL_CAPACITY ", e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Writes the three capacity cells in TB, with the same key and error handling; the doubles are
	 * boxed as Double values.
	 */
	public static boolean updateRaidCapacity(DataObject lsiSscsDO, Long raidDeviceId, double config, double used, double free) {
		try {
			Hashtable keyColumn = new Hashtable();
			keyColumn.put("DEVICE_ID", raidDeviceId);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "Raid", "CONFIG_CAPACITY",
					config);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "Raid", "USED_CAPACITY",
					used);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "Raid", "FREE_CAPACITY",
					free);/* No I18N */
			return true;
		} catch (Exception e) {
			out.warning("Exception while trying to update CONFIG_CAPACITY and USED_CAPACITY and FREE_CAPACITY for DEVICE_ID:"
					+ raidDeviceId);
			out.throwing("Exception while trying to update CONFIG_CAPACITY and USED_CAPACITY adn FREE_CAPACITY ", e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Keyed by RAID_ID and DISK_IDENTIFIER. Failures inside are caught and reported as false, and
	 * cells written before a failure stay written.
	 */
	public static boolean updateDiskDriveStatus(DataObject lsiSscsDO, long raidDeviceId, String name, String status,
			String capacity) throws Exception {
		try {
			Hashtable keyColumn = new Hashtable();
			keyColumn.put("RAID_ID", raidDeviceId);/* No I18N */
			keyColumn.put("DISK_IDENTIFIER", name);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "DiskDrive", "DISK_STATE",
					status);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "DiskDrive", "DISK_CAPACITY",
					capacity);/* No I18N */
			return true;
		} catch (Exception ex) {
			out.warning("Exception while trying to update DISK_STATE for Raid:" + raidDeviceId);
			out.throwing(ex);
			return false;
		}
	}

	/**
	 * Writes LsiVolume cells keyed by DEVICE_ID and VOLUME_ID. Status and capacity go in as the
	 * raw strings parsed from sscs.
	 */
	public static boolean updateVolumeStatus(DataObject lsiSscsDO, long raidDeviceId, String name, String status,
			String capacity) throws Exception {
		try {
			Hashtable keyColumn = new Hashtable();
			keyColumn.put("DEVICE_ID", raidDeviceId);/* No I18N */
			keyColumn.put("VOLUME_ID", name);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "LsiVolume", "STATUS",
					status);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "LsiVolume", "CAPACITY",
					capacity);/* No I18N */
			return true;
		} catch (Exception ex) {
			out.warning("Exception while trying to update Volume STATUS and CAPACITY for Raid:" + raidDeviceId);
			out.throwing(ex);
			return false;
		}
	}

	/**
	 * Writes the three pool capacity strings as parsed, without unit conversion, keyed by
	 * DEVICE_ID and POOL_ID.
	 */
	public static boolean updatePoolStatus(DataObject lsiSscsDO, long raidDeviceId, String name, String totalCapacity,
			String configCapacity, String freeCapacity) throws Exception {
		try {
			Hashtable keyColumn = new Hashtable();
			keyColumn.put("DEVICE_ID", raidDeviceId);/* No I18N */
			keyColumn.put("POOL_ID", name);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "LsiStoragePool", "TOTAL_CAPACITY",
					totalCapacity);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "LsiStoragePool", "CONFIGURED_CAPACITY",
					configCapacity);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "LsiStoragePool", "FREE_CAPACITY",
					freeCapacity);/* No I18N */
			return true;
		} catch (Exception ex) {
			out.warning("Exception while trying to update Pool Capacity for Raid:" + raidDeviceId);
			out.throwing(ex);
			return false;
		}
	}

	/**
	 * Writes five LsiVirtualDisk cells in order, keyed by DEVICE_ID and VDISK_IDENTIFIER. An
	 * exception stops at the failing cell and leaves the earlier ones written.
	 */
	public static boolean updateVdiskStatus(DataObject lsiSscsDO, long raidDeviceId, String name, String state,
			String noOfDisks, String totalCapacity, String configCapacity, String freeCapacity) throws Exception {
		try {
			Hashtable keyColumn = new Hashtable();
			keyColumn.put("DEVICE_ID", raidDeviceId);/* No I18N */
			keyColumn.put("VDISK_IDENTIFIER", name);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "LsiVirtualDisk", "STATE",
					state);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "LsiVirtualDisk", "NO_OF_DISKS",
					noOfDisks);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "LsiVirtualDisk", "TOTAL_CAPACITY",
					totalCapacity);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "LsiVirtualDisk", "CONFIGURED_CAPACITY",
					configCapacity);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "LsiVirtualDisk", "FREE_CAPACITY",
					freeCapacity);/* No I18N */
			return true;
		} catch (Exception ex) {
			out.warning("Exception while trying to update Vdisk Status for Raid:" + raidDeviceId);
			out.throwing(ex);
			return false;
		}
	}

	/**
	 * Keyed by DEVICE_ID and TRAY_NAME; the disk count goes into the NUMBER_OR_DISKS column as a
	 * string.
	 */
	public static boolean updateTrayStatus(DataObject lsiSscsDO, long raidDeviceId, String name, String state,
			String status, String noOfDisks) throws Exception {
		try {
			Hashtable keyColumn = new Hashtable();
			keyColumn.put("DEVICE_ID", raidDeviceId);/* No I18N */
			keyColumn.put("TRAY_NAME", name);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "LsiTray", "STATE",
					state);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "LsiTray", "STATUS",
					status);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "LsiTray", "NUMBER_OR_DISKS",
					noOfDisks);/* No I18N */
			return true;
		} catch (Exception ex) {
			out.warning("Exception while trying to update Tray Status for Raid:" + raidDeviceId);
			out.throwing(ex);
			return false;
		}
	}

	/**
	 * The key holds only DEVICE_ID, so no single controller is named in the lookup.
	 */
	public static boolean updateRaidControllerStatus(DataObject lsiSscsDO, long raidDeviceId, String state) throws Exception {
		try {
			Hashtable keyColumn = new Hashtable();
			keyColumn.put("DEVICE_ID", raidDeviceId);/* No I18N */
			SANDBUtil.updateCellValueBasedOnDeviceId(lsiSscsDO, keyColumn, "RaidController",
					"CONTROLLER_STATE", state);/* No I18N */
			return true;
		} catch (Exception ex) {
			out.warning("Exception while trying to update RaidControllerStatus Status for RaidController:"
					+ raidDeviceId);
			out.throwing(ex);
			return false;
		}
	}

	/**
	 * Removes the LsiStoragePool row matching both DEVICE_ID and POOL_ID through
	 * SANDBUtil.deleteRow.
	 */
	public static void deletePools(DataObject lsiSscsDO, Long deviceId, String poolName) throws Exception {
		HashMap whereClassMap = new HashMap();
		whereClassMap.put("DEVICE_ID", deviceId);/* No I18N */
		whereClassMap.put("POOL_ID", poolName);/* No I18N */
		SANDBUtil.deleteRow("LsiStoragePool", whereClassMap);/* No I18N */
	}

	/**
	 * Removes the LsiVolume row matching both DEVICE_ID and VOLUME_ID through SANDBUtil.deleteRow.
	 */
	public static void deleteVolumes(DataObject lsiSscsDO, Long deviceId, String volumeName) throws Exception {
		HashMap whereClassMap = new HashMap();
		whereClassMap.put("DEVICE_ID", deviceId);/* No I18N */
		whereClassMap.put("VOLUME_ID", volumeName);/* No I18N */
		SANDBUtil.deleteRow("LsiVolume", whereClassMap);/* No I18N */
	}

	public static boolean updateDiskDrives(DataObject lsiSscsDO, String raidName, Long raidDeviceId, String login)
			throws Exception {
		try {
			TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");/* No I18N */
			TopoObject topoObj = (TopoObject) topoApi.getByName(raidName);
			Properties userProps = topoObj.getProperties();
			// The timeout comes from the device's topology properties, and MonitorProcess uses it
			// as milliseconds. A missing or non-numeric value throws NumberFormatException, and
			// the method returns false.
			int timeout = Integer.parseInt(userProps.getProperty("timeout"));/* No I18N */
			userProps.getProperty("systemType");/* No I18N */
			String[] diskCmd = new String[] { login, "sscs list -a " + raidName + " disk", "sscs logout" };
			String diskStr = getResponseForSSCS(timeout, diskCmd);
			ArrayList diskDriveArray = getDiskList(diskStr);
			HashMap diskProps;
			// With no disk lines the sync is skipped, so stored rows and the cached key list stay
			// as they were rather than being treated as deleted.
			if (!diskDriveArray.isEmpty()) {
				diskProps = getDiskProp(diskStr);
				updateDiskDrives(lsiSscsDO, raidDeviceId, diskDriveArray, diskProps);
			}
			return true;
		} catch (Exception ex) {
			out.throwing(ex);
			return false;
		}
	}

	public static boolean updateVolumes(DataObject lsiSscsDO, String raidName, Long raidDeviceId, String login)
			throws Exception {
		try {
			TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");/* No I18N */
			TopoObject topoObj = (TopoObject) topoApi.getByName(raidName);
			Properties userProps = topoObj.getProperties();
			int timeout = Integer.parseInt(userProps.getProperty("timeout"));/* No I18N */
			userProps.getProperty("systemType");/* No I18N */
			String[] volumeCmd = new String[] { login,
					"sscs list -a " + raidName + " volume",
					"sscs logout" };
			String volumeStr = getResponseForSSCS(timeout, volumeCmd);
			ArrayList volumeList = getVolumeList(volumeStr);
			// As with disks, an empty volume list skips the sync and leaves the cache and rows
			// untouched.
			if (!volumeList.isEmpty()) {
				updateVolumes(lsiSscsDO, raidDeviceId, volumeList, timeout, login);
			}
			return true;
		} catch (Exception ex) {
			out.throwing(ex);
			return false;
		}
	}

	public static boolean updatePools(DataObject lsiSscsDO, String raidName, Long raidDeviceId, String login)
			throws Exception {
		try {
			TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");/* No I18N */
			TopoObject topoObj = (TopoObject) topoApi.getByName(raidName);
			Properties userProps = topoObj.getProperties();
			int timeout = Integer.parseInt(userProps.getProperty("timeout"));/* No I18N */
			userProps.getProperty("systemType");/* No I18N */
			String[] poolCmd = new String[] { login,
					"sscs list -a " + raidName + " pool",
					"sscs logout" };
			String poolStr = getResponseForSSCS(timeout, poolCmd);
			ArrayList poolList = getPoolList(poolStr);
			// getPoolList returns a list or throws, never null, so this test passes even for an
			// empty list. An empty reply therefore still reaches updatePools, and the cached keys
			// are compared against an empty list.
			if (poolList != null) {
				updatePools(lsiSscsDO, raidDeviceId, poolList, timeout, login);
			}
			return true;
		} catch (Exception ex) {
			out.throwing(ex);
			return false;
		}
	}

}
