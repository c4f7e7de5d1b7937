/* Stand-in for the host's poll API (com.adventnet.nms.poll.PollAPI): keeps polled data in the PolledData
 * table (one column per own property, the user properties as properties text in USERPROPS; ID is made by the
 * database) and lists them by properties; makes the day's stats table of a polled data, as the poll engine does. */
package com.adventnet.nms.poll;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.nms.topodb.ManagedObject;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class PollAPI {

	private static final PollAPI INSTANCE = new PollAPI();

	protected PollAPI() {
	}

	/** The one PollAPI of this program (NmsUtil.getAPI("PollAPI") hands out the same). */
	public static PollAPI getInstance() {
		return INSTANCE;
	}

	/** Adds the polled data and sets its id from the table; returns the id. */
	public long addPolledData(PolledData pd) throws NmsPollException {
		StringBuilder cols = new StringBuilder("USERPROPS");
		StringBuilder marks = new StringBuilder("?");
		for (String[] s : PolledData.OWN) {
			cols.append(", ").append(s[1]);
			marks.append(", ?");
		}
		String sql = "INSERT INTO PolledData (" + cols + ") VALUES (" + marks + ") RETURNING ID";
		try (Connection c = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			StringWriter text = new StringWriter();
			pd.getUserProperties().store(text, null);
			ps.setString(1, text.toString());
			for (int i = 0; i < PolledData.OWN.length; i++) {
				String[] s = PolledData.OWN[i];
				Object v = pd.own.get(s[0]);
				if (v != null) {
					ps.setObject(i + 2, v);
				} else {
					ps.setNull(i + 2, s[2].equals("I") ? Types.INTEGER : s[2].equals("B") ? Types.BOOLEAN : Types.VARCHAR);
				}
			}
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				pd.setId(rs.getLong(1));
			}
			createStatsTable(pd);
			return pd.getId();
		} catch (SQLException | IOException e) {
			throw new NmsPollException("cannot add polled data " + pd.getName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * The poll engine's daily stats table of the polled data, made when missing: its STATSDATATABLENAME without '%'
	 * (STATSDATA when it has none) and the day, <month>_<day>_<year>, where the add-on's StatisticsDAOImpl stores the
	 * values and its report DAO reads them.
	 */
	public void createStatsTable(PolledData pd) throws NmsPollException {
		Object name = pd.own.get("statsDataTableName");
		String base = name == null ? "STATSDATA" : name.toString().replace("%", "").trim();
		Calendar today = Calendar.getInstance();
		String table = base + (today.get(Calendar.MONTH) + 1) + "_" + today.get(Calendar.DAY_OF_MONTH) + "_" + today.get(Calendar.YEAR);
		try (Connection c = RelationalAPI.getInstance().getConnection(); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS " + table + " (POLLID BIGINT NOT NULL, INSTANCE VARCHAR(255), TTIME BIGINT NOT NULL, VAL BIGINT, VALUE TEXT)");
		} catch (SQLException e) {
			throw new NmsPollException("cannot create stats table " + table + ": " + e.getMessage(), e);
		}
	}

	/**
	 * The polled data whose properties match every entry of the criteria (keys are property or column names,
	 * any case, e.g. AGENT and NAME; other keys are matched against user properties), in the order they were
	 * added. The class name is that of the polled data asked for ("PolledData").
	 */
	public Vector getObjects(String className, Properties criteria) throws NmsPollException {
		StringBuilder sql = new StringBuilder("SELECT * FROM PolledData WHERE 1 = 1");
		List<String> args = new ArrayList<>();
		Properties userCriteria = new Properties();
		if (criteria != null) {
			for (String key : criteria.stringPropertyNames()) {
				String[] s = PolledData.spec(key);
				if (s != null) {
					sql.append(" AND CAST(").append(s[1]).append(" AS VARCHAR) = ?");
					args.add(criteria.getProperty(key));
				} else if (!key.equalsIgnoreCase("id")) {
					userCriteria.setProperty(key, criteria.getProperty(key));
				} else {
					sql.append(" AND CAST(ID AS VARCHAR) = ?");
					args.add(criteria.getProperty(key));
				}
			}
		}
		sql.append(" ORDER BY ID");
		Vector found = new Vector();
		try (Connection c = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = c.prepareStatement(sql.toString())) {
			for (int i = 0; i < args.size(); i++) {
				ps.setString(i + 1, args.get(i));
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					PolledData pd = new PolledData();
					pd.setId(rs.getLong("ID"));
					for (String[] s : PolledData.OWN) {
						pd.set(s[0], ManagedObject.convert(s[2], rs.getObject(s[1])));
					}
					String text = rs.getString("USERPROPS");
					if (text != null) {
						Properties up = new Properties();
						up.load(new StringReader(text));
						for (String k : up.stringPropertyNames()) {
							pd.setUserProperty(k, up.getProperty(k));
						}
					}
					boolean match = true;
					for (String k : userCriteria.stringPropertyNames()) {
						match &= userCriteria.getProperty(k).equals(pd.getUserProperty(k));
					}
					if (match) {
						found.add(pd);
					}
				}
			}
		} catch (SQLException | IOException e) {
			throw new NmsPollException("cannot list polled data: " + e.getMessage(), e);
		}
		return found;
	}
}
