/* Stand-in for the host's query API (com.adventnet.ds.query.QueryConstructionException): a query that
 * cannot be turned into SQL. */
package com.adventnet.ds.query;

public class QueryConstructionException extends Exception {
	private static final long serialVersionUID = 1L;

	public QueryConstructionException(String message) {
		super(message);
	}

	public QueryConstructionException(String message, Throwable cause) {
		super(message, cause);
	}
}
