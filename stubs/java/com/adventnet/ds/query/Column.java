/* Stand-in for the host's query API (com.adventnet.ds.query.Column): a column of a table, as used in select
 * lists, criteria and joins; "*" stands for all the columns of the table, count() for COUNT(column) and
 * maximum() for MAX(column). */
package com.adventnet.ds.query;

public class Column {
	private final String tableAlias;
	private final String columnName;
	private String function; // null, "COUNT" or "MAX"

	public Column(String tableAlias, String columnName) {
		this.tableAlias = tableAlias == null ? null : tableAlias.trim();
		this.columnName = columnName == null ? null : columnName.trim();
	}

	/** This column counted: COUNT(table.column), read back as an Integer. */
	public Column count() {
		Column c = new Column(tableAlias, columnName);
		c.function = "COUNT";
		return c;
	}

	/** The largest value of this column: MAX(table.column). */
	public Column maximum() {
		Column c = new Column(tableAlias, columnName);
		c.function = "MAX";
		return c;
	}

	public String getTableAlias() {
		return tableAlias;
	}

	public String getColumnName() {
		return columnName;
	}

	/** "COUNT", "MAX", or null for the plain column. */
	public String getFunction() {
		return function;
	}

	@Override
	public String toString() {
		String s = tableAlias == null ? columnName : tableAlias + "." + columnName;
		return function != null ? function + "(" + s + ")" : s;
	}
}
