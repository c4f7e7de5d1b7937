/* Stand-in for the host's query API (com.adventnet.ds.query.SortColumn): ORDER BY table.column, ascending
 * or descending. */
package com.adventnet.ds.query;

public class SortColumn {
	private final Column column;
	private final boolean ascending;

	public SortColumn(String tableAlias, String columnName, boolean ascending) {
		this(new Column(tableAlias, columnName), ascending);
	}

	public SortColumn(Column column, boolean ascending) {
		this.column = column;
		this.ascending = ascending;
	}

	public Column getColumn() {
		return column;
	}

	public boolean isAscending() {
		return ascending;
	}
}
