/* Stand-in for the host's connection pool (com.adventnet.management.transaction.ConnectionPool): hands out
 * connections to the configured database through RelationalAPI. The add-on passes them straight to
 * RelationalAPI.executeQuery without keeping them, so the DataSet made over one closes it when closed. */
package com.adventnet.management.transaction;

import com.adventnet.db.api.RelationalAPI;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ConnectionPool {
	private static final ConnectionPool INSTANCE = new ConnectionPool();
	private final Set<Connection> handedOut = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<Connection, Boolean>()));

	public static ConnectionPool getInstance() {
		return INSTANCE;
	}

	public Connection getConnection() throws SQLException {
		Connection c = RelationalAPI.getInstance().getConnection();
		handedOut.add(c);
		return c;
	}

	/** True (once) for a connection this pool handed out: its taker is to close it. */
	public boolean takeBack(Connection c) {
		return handedOut.remove(c);
	}
}
