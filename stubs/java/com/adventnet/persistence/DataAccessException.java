/* Stand-in for the host's persistence API (com.adventnet.persistence.DataAccessException): a read or write
 * of rows that failed; the cause is the database's error (SQLException). */
package com.adventnet.persistence;

public class DataAccessException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataAccessException(String message) {
		super(message);
	}

	public DataAccessException(String message, Throwable cause) {
		super(message + (cause != null ? ": " + cause.getMessage() : ""), cause);
	}
}
