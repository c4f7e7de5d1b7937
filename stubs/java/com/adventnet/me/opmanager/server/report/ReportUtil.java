/* Stand-in for the host's report helper (com.adventnet.me.opmanager.server.report.ReportUtil): formats times in
 * the report date format and binds values to prepared statements by their java.sql.Types code. */
package com.adventnet.me.opmanager.server.report;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReportUtil {
	private static final ReportUtil INSTANCE = new ReportUtil();
	public static final String DEFAULT_TIME_FORMAT = "dd MMM yyyy HH:mm:ss";

	public static ReportUtil getInstance() {
		return INSTANCE;
	}

	public String formatDefaultTime(long millis) {
		return new SimpleDateFormat(DEFAULT_TIME_FORMAT).format(new Date(millis));
	}

	/** Sets parameter i+1 of the statement to values[i], typed by types[i] (java.sql.Types; a missing type means setObject). */
	public static void addPreparedStatementValues(PreparedStatement ps, List values, List<Integer> types) throws SQLException {
		if (values == null) {
			return;
		}
		for (int i = 0; i < values.size(); i++) {
			Object value = values.get(i);
			Integer type = (types != null && i < types.size()) ? types.get(i) : null;
			int idx = i + 1;
			if (type == null) {
				ps.setObject(idx, value);
			} else if (value == null) {
				ps.setNull(idx, type);
			} else if (type == Types.VARCHAR || type == Types.CHAR || type == Types.LONGVARCHAR) {
				ps.setString(idx, String.valueOf(value));
			} else if (type == Types.INTEGER || type == Types.SMALLINT || type == Types.TINYINT) {
				ps.setInt(idx, value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString()));
			} else if (type == Types.BIGINT) {
				ps.setLong(idx, value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString()));
			} else if (type == Types.BOOLEAN || type == Types.BIT) {
				ps.setBoolean(idx, value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString()));
			} else if (type == Types.DOUBLE || type == Types.FLOAT || type == Types.REAL || type == Types.DECIMAL || type == Types.NUMERIC) {
				ps.setDouble(idx, value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString()));
			} else {
				ps.setObject(idx, value, type);
			}
		}
	}
}
