/* Stand-in for the host's data-collection hook (com.adventnet.nms.poll.ProtocolProvider): the poll engine
 * hands the polled data (PolledData objects) of a protocol to the provider named for it. */
package com.adventnet.nms.poll;

import java.util.Vector;

public interface ProtocolProvider {

	/** Collects the values of the given polled data now. */
	void collectData(Vector pollData);

	/** Collects the values of the given polled data for the poll time timeVal (milliseconds). */
	void collectData(Vector pollData, long timeVal);
}
