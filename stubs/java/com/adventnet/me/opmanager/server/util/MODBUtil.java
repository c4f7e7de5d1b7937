/* Stand-in for the host's managed object lookups (com.adventnet.me.opmanager.server.util.MODBUtil): the id and
 * name of managed objects, read from the ManagedObject table (kept by the TopoAPI stand-in). */
package com.adventnet.me.opmanager.server.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.adventnet.db.api.RelationalAPI;

public class MODBUtil {
	private static final Logger LOG = Logger.getLogger(MODBUtil.class.getName());
	private static final MODBUtil INSTANCE = new MODBUtil();

	public static MODBUtil getInstance() {
		return INSTANCE;
	}

	/** The MOID of the managed object of that name, or -1 when there is none. */
	public long getMoID(String name) {
		Object id = value("SELECT MOID FROM ManagedObject WHERE NAME = ?", name);
		return id == null ? -1L : ((Number) id).longValue();
	}

	/** The name of the managed object with that MOID, or null when there is none. */
	public String getMONameForId(long moId) {
		return (String) value("SELECT NAME FROM ManagedObject WHERE MOID = ?", moId);
	}

	/** The first column of the first row of the query (one argument), or null; also null (logged) when the query fails. */
	static Object value(String sql, Object arg) {
		if (arg == null) {
			return null;
		}
		try (Connection conn = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
			ps.setObject(1, arg);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		} catch (SQLException e) {
			LOG.log(Level.WARNING, "query failed for " + arg + ": " + sql, e);
			return null;
		}
	}
}
