/* Stand-in for the host's query API (com.adventnet.ds.query.SelectQueryImpl): the plain SelectQuery. */
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl implements SelectQuery {
	private final Table table;
	private final List<Column> selectColumns = new ArrayList<>();
	private final List<Join> joins = new ArrayList<>();
	private final List<SortColumn> sortColumns = new ArrayList<>();
	private Criteria criteria;
	private Range range;

	public SelectQueryImpl(Table table) {
		this.table = table;
	}

	public void addSelectColumn(Column column) {
		selectColumns.add(column);
	}

	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	public void addJoin(Join join) {
		joins.add(join);
	}

	public void addSortColumn(SortColumn sortColumn) {
		sortColumns.add(sortColumn);
	}

	public void setRange(Range range) {
		this.range = range;
	}

	public Table getTable() {
		return table;
	}

	public List<Column> getSelectColumns() {
		return selectColumns;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	public List<Join> getJoins() {
		return joins;
	}

	public List<SortColumn> getSortColumns() {
		return sortColumns;
	}

	public Range getRange() {
		return range;
	}

	@Override
	public String toString() {
		return "SELECT " + selectColumns + " FROM " + table + " " + joins + " WHERE " + criteria;
	}
}
