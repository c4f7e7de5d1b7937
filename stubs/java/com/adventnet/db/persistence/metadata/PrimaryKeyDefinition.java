/* Stand-in for the host's table metadata (com.adventnet.db.persistence.metadata.PrimaryKeyDefinition): the
 * primary key columns of a table, read from the database. */
package com.adventnet.db.persistence.metadata;

import java.util.List;

public class PrimaryKeyDefinition {
	private final List<String> columns;

	public PrimaryKeyDefinition(List<String> columns) {
		this.columns = columns;
	}

	/** Upper-case column names, in key order (empty when the table has no primary key). */
	public List<String> getColumnList() {
		return columns;
	}
}
