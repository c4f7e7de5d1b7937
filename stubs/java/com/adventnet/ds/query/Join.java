/* Stand-in for the host's query API (com.adventnet.ds.query.Join): joins the base table and the referenced
 * table of a select, on equal pairs of columns or on a criteria; INNER_JOIN (2) or LEFT_JOIN (1), the
 * numbers the add-on passes. */
package com.adventnet.ds.query;

public class Join {
	public static final int LEFT_JOIN = 1;
	public static final int INNER_JOIN = 2;

	private final String baseTable;
	private final String referencedTable;
	private final Criteria criteria;
	private final int joinType;

	public Join(Table baseTable, Table referencedTable, String[] baseTableColumns, String[] referencedTableColumns, int joinType) {
		this(baseTable.getTableName(), referencedTable.getTableName(), baseTableColumns, referencedTableColumns, joinType);
	}

	public Join(String baseTable, String referencedTable, String[] baseTableColumns, String[] referencedTableColumns, int joinType) {
		this(baseTable, referencedTable, columnsEqual(baseTable, referencedTable, baseTableColumns, referencedTableColumns), joinType);
	}

	public Join(String baseTable, String referencedTable, Criteria criteria, int joinType) {
		if (joinType != LEFT_JOIN && joinType != INNER_JOIN) {
			throw new IllegalArgumentException("unknown join type " + joinType);
		}
		this.baseTable = baseTable.trim();
		this.referencedTable = referencedTable.trim();
		this.criteria = criteria;
		this.joinType = joinType;
	}

	private static Criteria columnsEqual(String base, String ref, String[] baseCols, String[] refCols) {
		if (baseCols == null || refCols == null || baseCols.length == 0 || baseCols.length != refCols.length) {
			throw new IllegalArgumentException("join columns of " + base + " and " + ref + " do not pair up");
		}
		Criteria c = null;
		for (int i = 0; i < baseCols.length; i++) {
			Criteria one = new Criteria(new Column(base, baseCols[i]), new Column(ref, refCols[i]), QueryConstants.EQUAL);
			c = c == null ? one : c.and(one);
		}
		return c;
	}

	public String getBaseTableName() {
		return baseTable;
	}

	public String getReferencedTableName() {
		return referencedTable;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	public int getJoinType() {
		return joinType;
	}

	@Override
	public String toString() {
		return (joinType == INNER_JOIN ? "INNER JOIN " : "LEFT JOIN ") + baseTable + "/" + referencedTable + " ON " + criteria;
	}
}
