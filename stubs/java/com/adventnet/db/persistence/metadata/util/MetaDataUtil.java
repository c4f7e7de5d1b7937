/* Stand-in for the host's metadata utility (com.adventnet.db.persistence.metadata.util.MetaDataUtil): the
 * definition of a table (columns, JDBC types, primary key, generated columns) read from the database's own
 * catalogue and kept; also hands out the next value of a generated id column. */
package com.adventnet.db.persistence.metadata.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.TableDefinition;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class MetaDataUtil {
	private static final Map<String, TableDefinition> CACHE = new ConcurrentHashMap<>();
	private static Connection conn;

	/** The definition of the table, or null when the database has no such table. */
	public static TableDefinition getTableDefinitionByName(String tableName) throws SQLException {
		String key = tableName.trim().toLowerCase();
		TableDefinition def = CACHE.get(key);
		if (def == null) {
			def = load(key);
			if (def != null) {
				CACHE.put(key, def);
			}
		}
		return def;
	}

	/** Forgets what is known of the table (after its columns changed). */
	public static void forget(String tableName) {
		CACHE.remove(tableName.trim().toLowerCase());
	}

	/** The next value of the sequence behind a generated column. */
	public static synchronized Long nextValue(String tableName, String column) throws SQLException {
		try (PreparedStatement ps = connection().prepareStatement("SELECT nextval(pg_get_serial_sequence(?, ?))")) {
			ps.setString(1, tableName.trim().toLowerCase());
			ps.setString(2, column.trim().toLowerCase());
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getLong(1);
			}
		} catch (SQLException e) {
			reset();
			throw e;
		}
	}

	private static synchronized TableDefinition load(String table) throws SQLException {
		try {
			Connection c = connection();
			DatabaseMetaData md = c.getMetaData();
			String schema = c.getSchema();
			LinkedHashMap<String, Integer> types = new LinkedHashMap<>();
			Set<String> generated = new HashSet<>();
			try (ResultSet rs = md.getColumns(null, schema, table, null)) {
				while (rs.next()) {
					if (!table.equals(rs.getString("TABLE_NAME"))) {
						continue; // '_' in the pattern matches any character
					}
					String col = rs.getString("COLUMN_NAME").toUpperCase();
					types.put(col, rs.getInt("DATA_TYPE"));
					String def = rs.getString("COLUMN_DEF");
					if ("YES".equals(rs.getString("IS_AUTOINCREMENT")) || (def != null && def.startsWith("nextval("))) {
						generated.add(col);
					}
				}
			}
			if (types.isEmpty()) {
				return null;
			}
			TreeMap<Integer, String> pk = new TreeMap<>();
			try (ResultSet rs = md.getPrimaryKeys(null, schema, table)) {
				while (rs.next()) {
					if (table.equals(rs.getString("TABLE_NAME"))) {
						pk.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME").toUpperCase());
					}
				}
			}
			return new TableDefinition(table, types, new ArrayList<>(pk.values()), generated);
		} catch (SQLException e) {
			reset();
			throw e;
		}
	}

	private static Connection connection() throws SQLException {
		if (conn == null || conn.isClosed()) {
			conn = RelationalAPI.getInstance().getConnection();
			conn.setAutoCommit(true);
		}
		return conn;
	}

	private static void reset() {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException ignored) {
			// the connection is dropped either way
		}
		conn = null;
	}
}
