/* Stand-in for the host's transaction exception (com.adventnet.management.transaction.UserTransactionException),
 * thrown by host calls that run in a database transaction. */
package com.adventnet.management.transaction;

public class UserTransactionException extends Exception {
	private static final long serialVersionUID = 1L;

	public UserTransactionException(String message) {
		super(message);
	}

	public UserTransactionException(String message, Throwable cause) {
		super(message, cause);
	}
}
