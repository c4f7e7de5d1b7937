/* Stand-in for the host's query API (com.adventnet.ds.query.Table): a table named in a query. */
package com.adventnet.ds.query;

public class Table {
	private final String tableName;

	public Table(String tableName) {
		this.tableName = tableName == null ? null : tableName.trim();
	}

	public String getTableName() {
		return tableName;
	}

	@Override
	public String toString() {
		return tableName;
	}
}
