/* Stand-in for the host's poll-policy check (com.adventnet.nms.poll.CheckMOProperties): tells whether the
 * polled data of a policy apply to a managed object. */
package com.adventnet.nms.poll;

import com.adventnet.nms.topodb.ManagedObject;

public interface CheckMOProperties {

	boolean checkProperties(ManagedObject mo);
}
