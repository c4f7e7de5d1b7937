/* Stand-in for the host's relational database API (com.adventnet.db.api.RelationalAPI): hands out JDBC
 * connections to the configured PostgreSQL database (system properties or environment OPSTOR_DB_URL,
 * OPSTOR_DB_USER, OPSTOR_DB_PASSWORD; like the host's database, a number column takes a value bound as text), creates the tables from conf/schema.sql on the first connection
 * (relative to the working directory, the program's home; a database made from another version of that file
 * is dropped and made anew; one that holds other tables and no OpStorSchemaVersion is refused), and runs select queries, giving back a
 * DataSet over the ResultSet. */
package com.adventnet.db.api;

import com.adventnet.db.adapter.Ansi92SQLGenerator;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.management.transaction.ConnectionPool;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class RelationalAPI {
	private static final Logger LOG = Logger.getLogger(RelationalAPI.class.getName());
	private static final RelationalAPI INSTANCE = new RelationalAPI();
	private static volatile boolean schemaDone = false;

	public static RelationalAPI getInstance() {
		return INSTANCE;
	}

	static String setting(String name, String def) {
		String v = System.getProperty(name);
		if (v == null || v.isEmpty()) { // the start's launcher passes an empty property for a setting not given
			v = System.getenv(name);
		}
		return v != null ? v : def;
	}

	/** A new connection to the configured database; the caller closes it. */
	public Connection getConnection() throws SQLException {
		Properties login = new Properties();
		login.setProperty("user", setting("OPSTOR_DB_USER", "postgres"));
		login.setProperty("password", setting("OPSTOR_DB_PASSWORD", ""));
		login.setProperty("stringtype", "unspecified"); // like the host's database, a number column takes an id that the add-on binds as text (SanMapUtil)
		Connection conn = DriverManager.getConnection(setting("OPSTOR_DB_URL", "jdbc:postgresql://127.0.0.1:5432/test"), login);
		if (!schemaDone) {
			try {
				createSchema(conn);
			} catch (SQLException e) {
				conn.close();
				throw e;
			}
		}
		return conn;
	}

	/** Runs the select on the connection; the DataSet reads its rows (the caller closes it). */
	public DataSet executeQuery(SelectQuery query, Connection conn) throws QueryConstructionException, SQLException {
		List<Object> params = new ArrayList<>();
		String sql = Ansi92SQLGenerator.select(query, query.getSelectColumns(), params);
		LOG.fine(sql + " " + params);
		boolean own = ConnectionPool.getInstance().takeBack(conn);
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(sql);
			Ansi92SQLGenerator.bind(ps, params);
			return new DataSet(ps.executeQuery(), ps, own ? conn : null);
		} catch (SQLException e) {
			if (ps != null) {
				ps.close();
			}
			if (own) {
				conn.close();
			}
			throw new SQLException(e.getMessage() + " [" + sql + "]", e.getSQLState(), e);
		}
	}

	private static synchronized void createSchema(Connection conn) throws SQLException {
		if (schemaDone) {
			return;
		}
		Path file = Paths.get("conf", "schema.sql");
		if (Files.isRegularFile(file)) {
			String sql;
			try {
				sql = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new SQLException("cannot read " + file + ": " + e, e);
			}
			boolean auto = conn.getAutoCommit();
			conn.setAutoCommit(true);
			try (Statement st = conn.createStatement()) {
				st.execute("SELECT pg_advisory_lock(4242001)"); // one JVM at a time creates the tables
				try {
					// a database made from another version of the schema file is made anew, as a host upgrade would;
					// one that holds other tables and no version table is not this project's: it is left as it is
					String hash = Integer.toHexString(sql.hashCode());
					boolean ours;
					long tables;
					try (ResultSet rs = st.executeQuery("SELECT to_regclass('public.opstorschemaversion') IS NOT NULL,"
							+ " (SELECT COUNT(*) FROM pg_tables WHERE schemaname = 'public')")) {
						rs.next();
						ours = rs.getBoolean(1);
						tables = rs.getLong(2);
					}
					if (!ours && tables > 0) {
						throw new SQLException("database " + conn.getMetaData().getURL() + " holds " + tables + " tables and no OpStorSchemaVersion:"
								+ " not made by this project, so not emptied; set OPSTOR_DB_URL to an empty database or one this project made");
					}
					boolean same = false;
					if (ours) {
						try (ResultSet rs = st.executeQuery("SELECT HASH FROM OpStorSchemaVersion")) {
							same = rs.next() && hash.equals(rs.getString(1));
						}
					}
					if (!same) {
						st.execute("DROP SCHEMA IF EXISTS public CASCADE");
						st.execute("CREATE SCHEMA public");
						st.execute("CREATE TABLE OpStorSchemaVersion (HASH TEXT)"); // first: a creation that fails is made anew
						for (String one : splitStatements(sql)) {
							st.execute(one);
						}
						st.execute("INSERT INTO OpStorSchemaVersion VALUES ('" + hash + "')");
					}
				} finally {
					st.execute("SELECT pg_advisory_unlock(4242001)");
				}
			} finally {
				conn.setAutoCommit(auto);
			}
		} else {
			LOG.warning("no schema file " + file.toAbsolutePath() + "; tables are not created");
		}
		schemaDone = true;
	}

	/** Splits an SQL script at the semicolons that are outside quotes and comments. */
	static List<String> splitStatements(String sql) {
		List<String> list = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		int n = sql.length();
		for (int i = 0; i < n; i++) {
			char c = sql.charAt(i);
			if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
				while (i < n && sql.charAt(i) != '\n') {
					i++;
				}
				cur.append('\n');
			} else if (c == '\'' || c == '"') {
				cur.append(c);
				for (i++; i < n; i++) {
					cur.append(sql.charAt(i));
					if (sql.charAt(i) == c) {
						break;
					}
				}
			} else if (c == ';') {
				if (cur.toString().trim().length() > 0) {
					list.add(cur.toString().trim());
				}
				cur.setLength(0);
			} else {
				cur.append(c);
			}
		}
		if (cur.toString().trim().length() > 0) {
			list.add(cur.toString().trim());
		}
		return list;
	}
}
