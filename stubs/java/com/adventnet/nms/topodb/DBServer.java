/* Stand-in for the host's topology database server (com.adventnet.nms.topodb.DBServer): its topodb tells the
 * site this server belongs to. This stand-in is one standalone server, site 0. */
package com.adventnet.nms.topodb;

public class DBServer {

	public static final DBServer topodb = new DBServer();

	private DBServer() {
	}

	/** The site of this server: 0, the only one. */
	public int getSiteID() {
		return 0;
	}
}
