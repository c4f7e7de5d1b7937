/* Stand-in for the host's server utilities (com.adventnet.me.opmanager.server.util.OpManagerServerUtil):
 * the audit operation ids, and generateEvent, which raises an event the way the host's event engine keeps it:
 * one new row in the Event table, and the alarm of the same source and entity in the Alert table made or
 * brought to the event's severity (severity 5 = clear); an event on an object's own entity (<name>_Poll, the object
 * its source) sets that object's status to its severity. */
package com.adventnet.me.opmanager.server.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import com.adventnet.db.api.RelationalAPI;

public class OpManagerServerUtil {
	private static final Logger LOG = Logger.getLogger(OpManagerServerUtil.class.getName());

	/** Audit operation ids by their message key. */
	public static final Map<String, Integer> auditOperations;
	static {
		Map<String, Integer> ops = new HashMap<>();
		ops.put("webclient.audit.adddevice", 1);
		auditOperations = Collections.unmodifiableMap(ops);
	}

	/**
	 * Raises an event: source is the managed object's name, entity the thing the event is about (the alarm key
	 * with source), category its category, text its message, alarmCode and eventType its codes and
	 * displayName the source's display name.
	 */
	public static void generateEvent(String source, int severity, String entity, String category, String text,
			String alarmCode, String displayName, String eventType) throws SQLException {
		long now = System.currentTimeMillis();
		try (Connection conn = RelationalAPI.getInstance().getConnection()) {
			try (PreparedStatement ps = conn.prepareStatement(
					"INSERT INTO Event (SOURCE, ENTITY, CATEGORY, SEVERITY, TEXT, TTIME) VALUES (?, ?, ?, ?, ?, ?)")) {
				ps.setString(1, source);
				ps.setString(2, entity);
				ps.setString(3, category);
				ps.setInt(4, severity);
				ps.setString(5, text);
				ps.setLong(6, now);
				ps.executeUpdate();
			}
			int updated;
			try (PreparedStatement ps = conn.prepareStatement(
					"UPDATE Alert SET CATEGORY = ?, SEVERITY = ?, MESSAGE = ?, MODTIME = ? WHERE SOURCE = ? AND ENTITY = ?")) {
				ps.setString(1, category);
				ps.setInt(2, severity);
				ps.setString(3, text);
				ps.setLong(4, now);
				ps.setString(5, source);
				ps.setString(6, entity);
				updated = ps.executeUpdate();
			}
			if (updated == 0) {
				try (PreparedStatement ps = conn.prepareStatement(
						"INSERT INTO Alert (ENTITY, SOURCE, CATEGORY, SEVERITY, MESSAGE, MODTIME) VALUES (?, ?, ?, ?, ?, ?)")) {
					ps.setString(1, entity);
					ps.setString(2, source);
					ps.setString(3, category);
					ps.setInt(4, severity);
					ps.setString(5, text);
					ps.setLong(6, now);
					ps.executeUpdate();
				}
			}
			if (entity != null && entity.equals(source + "_Poll")) {
				try (PreparedStatement ps = conn.prepareStatement("UPDATE ManagedObject SET STATUS = ? WHERE NAME = ?")) {
					ps.setInt(1, severity);
					ps.setString(2, source);
					ps.executeUpdate();
				}
			}
		}
		LOG.info("event " + alarmCode + " (" + eventType + ") for " + displayName + " [" + source + "/" + entity + "] severity "
				+ severity + ": " + text);
	}
}
