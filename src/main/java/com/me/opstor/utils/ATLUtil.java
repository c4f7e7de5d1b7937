package com.me.opstor.utils;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;

/**
 * Quantum ATL tape library (SNMP, enterprise 2036) helpers: the library
 * status column of the ATL library table (.1.3.6.1.4.1.2036.1.1.2.1.8) as a
 * severity and a library state, and the ATL specific row of a modelled
 * library.
 */
public class ATLUtil {

	static SANLogger out = new SANLogger(ATLUtil.class.getName());

	/**
	 * Severity of an ATL library from its status: 1 (online, ready) is clear,
	 * 2 (degraded, warning) is a warning, 3 (failed) and 4 (offline) are
	 * critical, anything else is unknown (4). The textual forms of the same
	 * states are understood as well.
	 */
	public static int getATLSeverityFromStatus(String status) {
		if (status == null) {
			return 4;
		}
		String st = status.trim().toLowerCase();
		if (st.equals("1") || st.equals("online") || st.equals("ok") || st.equals("good") || st.equals("ready")) {
			return 5;
		}
		if (st.equals("2") || st.indexOf("degraded") != -1 || st.indexOf("warning") != -1) {
			return 3;
		}
		if (st.equals("3") || st.equals("4") || st.indexOf("fail") != -1 || st.indexOf("error") != -1 || st.indexOf("offline") != -1) {
			return 1;
		}
		out.fine("[ATLUtil-getATLSeverityFromStatus] Unknown ATL library status : " + status);
		return 4;
	}

	/** The library state stored for a library of the given severity. */
	public static String getATLLibraryState(int severity) {
		switch (severity) {
		case 5:
			return "ONLINE";
		case 3:
			return "DEGRADED";
		case 1:
			return "OFFLINE";
		default:
			return "UNKNOWN";
		}
	}

	/** Adds the ATLTapeLibrary row: the row index of the library in the ATL library table. */
	public static void addATLTapeLibraryRow(DataObject dataObject, long deviceId, int atlIndex) throws Exception {
		Row row = new Row("ATLTapeLibrary");
		row.set("DEVICE_ID", deviceId);
		row.set("LIBRARY_INDEX", atlIndex);
		dataObject.addRow(row);
		out.finest("[ATLUtil-addATLTapeLibraryRow] Added ATL library index " + atlIndex + " for device " + deviceId);
	}
}
