/* Stand-in for the host's query API (com.adventnet.ds.query.QueryConstants): the comparators that the
 * add-on passes to Criteria (it also passes them as the plain numbers 0, 8 and 9). */
package com.adventnet.ds.query;

public interface QueryConstants {
	int EQUAL = 0;
	int IN = 8;
	int NOT_IN = 9;
}
