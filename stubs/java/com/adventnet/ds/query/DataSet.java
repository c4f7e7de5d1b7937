/* Stand-in for the host's query API (com.adventnet.ds.query.DataSet): the rows of a select, read over the
 * JDBC ResultSet that RelationalAPI.executeQuery opened. close() closes the result set and statement, and
 * the connection too when it came from ConnectionPool (the add-on hands those over without keeping them). */
package com.adventnet.ds.query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DataSet {
	private final ResultSet rs;
	private final Statement stmt;
	private final Connection ownConnection;

	public DataSet(ResultSet rs, Statement stmt, Connection ownConnection) {
		this.rs = rs;
		this.stmt = stmt;
		this.ownConnection = ownConnection;
	}

	public boolean next() throws SQLException {
		return rs.next();
	}

	/** The value of the 1-based column. */
	public Object getValue(int index) throws SQLException {
		return rs.getObject(index);
	}

	/** The value of the named column (any case). */
	public Object getValue(String columnName) throws SQLException {
		return rs.getObject(columnName.trim());
	}

	public String getString(int index) throws SQLException {
		return rs.getString(index);
	}

	public String getAsString(String columnName) throws SQLException {
		return rs.getString(columnName.trim());
	}

	public void close() throws SQLException {
		try {
			rs.close();
			stmt.close();
		} finally {
			if (ownConnection != null) {
				ownConnection.close();
			}
		}
	}
}
