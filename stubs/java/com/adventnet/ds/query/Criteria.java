/* Stand-in for the host's query API (com.adventnet.ds.query.Criteria): a condition on columns, a leaf
 * (column, comparator, value; the value may be another Column, or an array for IN / NOT_IN) or two criteria
 * joined with AND / OR. String values compare case-sensitively unless the caller passes false. Turned into
 * SQL by Ansi92SQLGenerator and checked against rows in memory by DataObject. */
package com.adventnet.ds.query;

public class Criteria {
	private final Column column;
	private final Object value;
	private final int comparator;
	private final boolean caseSensitive;
	private final String operator; // "AND" or "OR" for a combined criteria, null for a leaf
	private final Criteria left;
	private final Criteria right;

	public Criteria(Column column, Object value, int comparator) {
		this(column, value, comparator, true);
	}

	public Criteria(Column column, Object value, int comparator, boolean caseSensitive) {
		if (comparator != QueryConstants.EQUAL && comparator != QueryConstants.IN && comparator != QueryConstants.NOT_IN) {
			throw new IllegalArgumentException("unsupported comparator " + comparator);
		}
		this.column = column;
		this.value = value;
		this.comparator = comparator;
		this.caseSensitive = caseSensitive;
		this.operator = null;
		this.left = null;
		this.right = null;
	}

	private Criteria(String operator, Criteria left, Criteria right) {
		this.column = null;
		this.value = null;
		this.comparator = -1;
		this.caseSensitive = true;
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public Criteria and(Criteria other) {
		return other == null ? this : new Criteria("AND", this, other);
	}

	public Criteria and(Column column, Object value, int comparator) {
		return and(new Criteria(column, value, comparator));
	}

	public Criteria or(Criteria other) {
		return other == null ? this : new Criteria("OR", this, other);
	}

	public Criteria or(Column column, Object value, int comparator) {
		return or(new Criteria(column, value, comparator));
	}

	public boolean isLeaf() {
		return operator == null;
	}

	public Column getColumn() {
		return column;
	}

	public Object getValue() {
		return value;
	}

	public int getComparator() {
		return comparator;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public String getOperator() {
		return operator;
	}

	public Criteria getLeftCriteria() {
		return left;
	}

	public Criteria getRightCriteria() {
		return right;
	}

	@Override
	public String toString() {
		if (!isLeaf()) {
			return "(" + left + " " + operator + " " + right + ")";
		}
		String v;
		if (value instanceof Object[]) {
			v = java.util.Arrays.toString((Object[]) value);
		} else if (value instanceof String) {
			v = "'" + value + "'";
		} else {
			v = String.valueOf(value);
		}
		String op = comparator == QueryConstants.EQUAL ? " = " : comparator == QueryConstants.IN ? " IN " : " NOT IN ";
		return "(" + column + op + v + (caseSensitive ? "" : " [any case]") + ")";
	}
}
