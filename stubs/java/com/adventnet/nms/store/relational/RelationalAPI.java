/* Stand-in for the host's SQL access object (NmsUtil.relapi, com.adventnet.nms.store.relational): prepares and
 * runs SQL on one shared connection to the configured database, which com.adventnet.db.api.RelationalAPI opens
 * (and opens again if a caller closed it). Callers close their statements and result sets. */
package com.adventnet.nms.store.relational;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class RelationalAPI {

	private Connection shared;

	/** The shared connection, opened when first asked for or when it was closed. */
	public synchronized Connection getConnection() throws SQLException {
		if (shared == null || shared.isClosed()) {
			shared = com.adventnet.db.api.RelationalAPI.getInstance().getConnection();
			shared.setAutoCommit(true);
		}
		return shared;
	}

	public PreparedStatement getPreparedStatement(String sql) throws SQLException {
		return getConnection().prepareStatement(sql);
	}

	public ResultSet executeQuery(PreparedStatement ps) throws SQLException {
		return ps.executeQuery();
	}

	/** Runs a select; closing the result set closes its statement. */
	public ResultSet query(String sql) throws SQLException {
		Statement st = getConnection().createStatement();
		st.closeOnCompletion();
		return st.executeQuery(sql);
	}
}
