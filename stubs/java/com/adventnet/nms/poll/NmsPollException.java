/* Stand-in for the host's poll exception (com.adventnet.nms.poll.NmsPollException): a poll filter or the
 * poll store failed. */
package com.adventnet.nms.poll;

public class NmsPollException extends Exception {

	private static final long serialVersionUID = 1L;

	public NmsPollException(String message) {
		super(message);
	}

	public NmsPollException(String message, Throwable cause) {
		super(message, cause);
	}
}
