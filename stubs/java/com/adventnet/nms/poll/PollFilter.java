/* Stand-in for the host's poll filter (com.adventnet.nms.poll.PollFilter): given the polled data made for a
 * managed object, returns those to keep, possibly changed. */
package com.adventnet.nms.poll;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.topodb.ManagedObject;

import java.util.Vector;

public interface PollFilter {

	Vector applyPollFilter(ManagedObject mo, Vector pollData) throws NmsPollException, UserTransactionException;
}
