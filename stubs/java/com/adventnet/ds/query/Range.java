/* Stand-in for the host's query API (com.adventnet.ds.query.Range): the slice of rows a select returns
 * (start row from 0, number of rows); becomes OFFSET/LIMIT. */
package com.adventnet.ds.query;

public class Range {
	private final int startIndex;
	private final int numOfObjects;

	public Range(int startIndex, int numOfObjects) {
		this.startIndex = startIndex;
		this.numOfObjects = numOfObjects;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getNumberOfObjects() {
		return numOfObjects;
	}
}
