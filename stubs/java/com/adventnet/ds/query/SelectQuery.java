/* Stand-in for the host's query API (com.adventnet.ds.query.SelectQuery): a select over a table, its
 * joins, selected columns, criteria, sort columns and range. */
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery {
	void addSelectColumn(Column column);

	void setCriteria(Criteria criteria);

	void addJoin(Join join);

	void addSortColumn(SortColumn sortColumn);

	void setRange(Range range);

	Table getTable();

	List<Column> getSelectColumns();

	Criteria getCriteria();

	List<Join> getJoins();

	List<SortColumn> getSortColumns();

	Range getRange();
}
