/* Stand-in for the host's probe-to-central notifier (com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier).
 * On a probe server the host forwards the rows, updates and deletes that the add-on has already written to its
 * own database to the central server, tagged with a module id and operation codes. This stand-in is a single
 * server with no central server to forward to: the caller's own database write is the whole change, and each
 * call is only logged (FINE) with what would have been forwarded. */
package com.me.opmanager.extranet.remote.communication.fw;

import java.util.logging.Level;
import java.util.logging.Logger;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.persistence.DataObject;

public class MonitorNotifier {
	private static final Logger LOG = Logger.getLogger(MonitorNotifier.class.getName());

	private static void log(String what, Object change, int module, int... codes) {
		if (LOG.isLoggable(Level.FINE)) {
			StringBuilder sb = new StringBuilder(what).append(" module ").append(module);
			for (int code : codes) {
				sb.append(' ').append(code);
			}
			LOG.fine(sb.append(": no central server, kept locally: ").append(change).toString());
		}
	}

	public static void sendData(DataObject data, int module) {
		log("sendData", data, module);
	}

	public static void sendData(DataObject data, int module, int operation, int mode) {
		log("sendData", data, module, operation, mode);
	}

	public static void sendUpdateQuery(UpdateQuery query, int module) {
		log("sendUpdateQuery", query, module);
	}

	public static void sendUpdateQuery(UpdateQuery query, int module, int mode) {
		log("sendUpdateQuery", query, module, mode);
	}

	public static void sendDeleteCriteria(Criteria criteria, int module) {
		log("sendDeleteCriteria", criteria, module);
	}

	public static void sendDeleteCriteria(Criteria criteria, int module, int mode) {
		log("sendDeleteCriteria", criteria, module, mode);
	}
}
