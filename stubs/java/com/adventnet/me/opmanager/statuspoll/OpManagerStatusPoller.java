/* Stand-in for the host's own status poller (com.adventnet.me.opmanager.statuspoll.OpManagerStatusPoller), the
 * tester that the add-on names for its devices (SANDiscoveryUtil, ManagedObjectService, SANUtil) where it has no
 * status poller of its own: pings the object's address (its IP address, else its ipAddress user property) and gives 5 (clear) when it
 * answers, 1 (critical) when it does not; an object with no address keeps its status. */
package com.adventnet.me.opmanager.statuspoll;

import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.Ping;

public class OpManagerStatusPoller implements UserTester {

	public int test(ManagedObject mo, TopoAPI topoApi) {
		String address = mo instanceof TopoObject ? ((TopoObject) mo).getIpAddress() : null;
		if (address == null || address.isEmpty()) {
			address = mo.getUserProperty("ipAddress");
		}
		if (address == null || address.isEmpty()) {
			return mo.getStatus();
		}
		return Ping.ping(address) ? 5 : 1;
	}
}
