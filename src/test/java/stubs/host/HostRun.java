package stubs.host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.me.opmanager.server.util.LicenseUtil;
import com.me.opstor.license.SANLicenseChecker;

/**
 * Test support: runs the start's commands (stubs.host.OpStorHost) in the test's JVM, as the README's start command
 * does, and gives back what they printed; reads rows back from the database.
 */
public final class HostRun {
	private static boolean started;

	private HostRun() {
	}

	/** Runs the commands (separated by ';') through the start and returns what they printed. */
	public static synchronized String run(String commands) {
		PrintStream console = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text, true, StandardCharsets.UTF_8));
		try {
			if (!started) {
				OpStorHost.start();
				started = true;
			}
			for (List<String> command : OpStorHost.parse(commands)) {
				OpStorHost.run(command);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			System.setOut(console);
		}
		String printed = text.toString(StandardCharsets.UTF_8);
		console.print(printed);
		return printed;
	}

	/** Starts the stand-in of a family (stubs/devices/family) on a free port and returns the port. */
	public static int device(String family, String protocol) {
		Matcher m = Pattern.compile("listening on 127\\.0\\.0\\.1:(\\d+)").matcher(run("device " + family + " " + protocol));
		if (!m.find()) {
			throw new IllegalStateException("no " + protocol + " stand-in for " + family);
		}
		return Integer.parseInt(m.group(1));
	}

	/**
	 * A new host: stops the device stand-ins, licenses no Storage module and empties every table (all devices are
	 * reached at 127.0.0.1, so one device of a test class at a time), then registers the seed's templates again.
	 */
	public static synchronized void reset() throws Exception {
		OpStorHost.stop();
		LicenseUtil.setModuleProperties("Storage", null);
		SANLicenseChecker.getInstance().parseLicense();
		try (Connection c = RelationalAPI.getInstance().getConnection(); Statement st = c.createStatement()) {
			List<String> tables = new ArrayList<>();
			try (ResultSet rs = st.executeQuery("SELECT tablename FROM pg_tables WHERE schemaname = 'public'"
					+ " AND tablename <> 'opstorschemaversion'")) {
				while (rs.next()) {
					tables.add(rs.getString(1));
				}
			}
			st.execute("TRUNCATE " + String.join(", ", tables) + " RESTART IDENTITY CASCADE");
		}
		started = false;
	}

	/** Licenses the Storage module for this many disks, as the test's own call (the licence stand-in licenses nothing else). */
	public static void licenseStorage(String disks) {
		Properties licence = new Properties();
		licence.put("NumberOfDisks", disks);
		licence.put("Expiry", "2099-12-31");
		LicenseUtil.setModuleProperties("Storage", licence);
		SANLicenseChecker.getInstance().parseLicense();
	}

	/** Runs an add (its words after "add") and tells whether it answered 5412 and left no managed object, Raid or TopoUserProps row. */
	public static boolean addRefusedLeavingNoRow(String add) throws Exception {
		return run("add " + add).contains("addStorageDevice: 5412")
				&& count("SELECT (SELECT COUNT(*) FROM ManagedObject) + (SELECT COUNT(*) FROM Raid) + (SELECT COUNT(*) FROM TopoUserProps)") == 0;
	}

	/** The rows of a query, each a map of lower-case column name to value. */
	public static List<Map<String, Object>> rows(String sql, Object... args) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		try (Connection c = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<>();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						row.put(md.getColumnLabel(i).toLowerCase(), rs.getObject(i));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** The number of rows of a query such as "SELECT COUNT(*) FROM ...". */
	public static long count(String sql, Object... args) throws Exception {
		return ((Number) rows(sql, args).get(0).values().iterator().next()).longValue();
	}
}
