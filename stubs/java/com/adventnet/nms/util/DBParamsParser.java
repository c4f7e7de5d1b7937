/* Stand-in for the host's database settings reader (com.adventnet.nms.util.DBParamsParser, which the add-on
 * loads by name): the settings come from the given file when it exists (properties: url, username, password,
 * drivername), else from the settings the database stand-in uses (system properties or environment
 * OPSTOR_DB_URL, OPSTOR_DB_USER, OPSTOR_DB_PASSWORD; 127.0.0.1:5432, database test, user postgres). */
package com.adventnet.nms.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

public class DBParamsParser {

	private final Properties params = new Properties();

	private DBParamsParser(File file) {
		if (file != null && file.isFile()) {
			try (InputStream in = Files.newInputStream(file.toPath())) {
				params.load(in);
			} catch (IOException e) {
				// unreadable file: the settings below are used
			}
		}
	}

	/** Reads the settings again from the file. */
	public static DBParamsParser purgeInstance(File file) {
		return new DBParamsParser(file);
	}

	private static String setting(String name, String def) {
		String v = System.getProperty(name);
		if (v == null || v.isEmpty()) { // the start's launcher passes an empty property for a setting not given
			v = System.getenv(name);
		}
		return v != null ? v : def;
	}

	/** The kind of database: POSTGRESQL. */
	public String getDatabaseName() {
		return "POSTGRESQL";
	}

	public String getDriverName() {
		return params.getProperty("drivername", "org.postgresql.Driver");
	}

	public String getURL() {
		return params.getProperty("url", setting("OPSTOR_DB_URL", "jdbc:postgresql://127.0.0.1:5432/test"));
	}

	public String getUserName() {
		return params.getProperty("username", setting("OPSTOR_DB_USER", "postgres"));
	}

	public String getPassword() {
		return params.getProperty("password", setting("OPSTOR_DB_PASSWORD", ""));
	}
}
