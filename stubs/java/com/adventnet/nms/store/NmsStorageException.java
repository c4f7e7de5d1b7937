/* Stand-in for the host's storage exception (com.adventnet.nms.store.NmsStorageException): a topology or poll
 * store could not read or write its tables. */
package com.adventnet.nms.store;

public class NmsStorageException extends Exception {

	private static final long serialVersionUID = 1L;

	public NmsStorageException(String message) {
		super(message);
	}

	public NmsStorageException(String message, Throwable cause) {
		super(message, cause);
	}
}
