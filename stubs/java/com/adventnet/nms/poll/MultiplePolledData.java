/* Stand-in for the host's multiple-instance polled data (com.adventnet.nms.poll.MultiplePolledData): a polled
 * data whose one poll yields a value per instance (per disk, per port, ...); the add-on copies a PolledData
 * into it by id and properties. */
package com.adventnet.nms.poll;

public class MultiplePolledData extends PolledData {

	private static final long serialVersionUID = 1L;
}
