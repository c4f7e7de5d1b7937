/* Stand-in for the host's REST API database helper (com.adventnet.me.opmanager.server.api.APIDBUtil): runs SQL
 * over the host's database (RelationalAPI) and reads the device-type table (DevicePackage). */
package com.adventnet.me.opmanager.server.api;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

public class APIDBUtil {
	private static final APIDBUtil INSTANCE = new APIDBUtil();
	private Connection conn;

	public static APIDBUtil getInstance() {
		return INSTANCE;
	}

	private synchronized Connection connection() throws SQLException {
		if (conn == null || conn.isClosed()) {
			conn = RelationalAPI.getInstance().getConnection();
		}
		return conn;
	}

	/** The result of the SQL query; its statement is closed when the caller closes the result set. */
	public ResultSet getResultSet(String sql) throws SQLException {
		Statement st = connection().createStatement();
		st.closeOnCompletion();
		return st.executeQuery(sql);
	}

	/** A DataObject holding the DevicePackage row of that device type: empty when the type is not there. */
	public DataObject getDeviceTypeDO(String deviceType) throws Exception {
		DataObject dobj = DataAccess.constructDataObject();
		try (Connection c = RelationalAPI.getInstance().getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT * FROM DevicePackage WHERE DEVICETYPE = ?")) {
			ps.setString(1, deviceType);
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Row row = new Row("DevicePackage");
					for (int i = 1; i <= md.getColumnCount(); i++) {
						row.set(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
					}
					dobj.addRow(row);
				}
			}
		}
		return dobj;
	}
}
