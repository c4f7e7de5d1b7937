/* Stand-in for the host's query API (com.adventnet.ds.query.UpdateQuery): UPDATE of one table, setting
 * columns to values on the rows the criteria selects; run by DataAccess.update(UpdateQuery). */
package com.adventnet.ds.query;

import java.util.Map;

public interface UpdateQuery {
	void setUpdateColumn(String columnName, Object value);

	void setCriteria(Criteria criteria);

	String getTableName();

	Map<String, Object> getUpdateColumns();

	Criteria getCriteria();
}
