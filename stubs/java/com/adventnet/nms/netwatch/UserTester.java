/* Stand-in for the host's status-poll hook (com.adventnet.nms.netwatch.UserTester): the host's status poller
 * calls test for a managed object whose tester is "usertest" and takes the returned severity as its status. */
package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;

public interface UserTester {

	/** Polls the object and returns its severity (1 critical ... 5 clear). */
	int test(ManagedObject mo, TopoAPI topoApi);
}
