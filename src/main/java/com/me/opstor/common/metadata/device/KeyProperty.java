package com.me.opstor.common.metadata.device;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A join key of a component ({@code <key>}): the column of the component's
 * table (or of {@code tableName} when given) that refers to a column of
 * another table.
 */
public class KeyProperty {
	private String columnName;
	private String tableName;
	private String referenceTableName;
	private String referenceColumn;

	@XmlAttribute(name = "columnName")
	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/** @return the table that holds the column, or null for the component's own table */
	@XmlAttribute(name = "tableName")
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@XmlAttribute(name = "referenceTableName")
	public String getReferenceTableName() {
		return referenceTableName;
	}

	public void setReferenceTableName(String referenceTableName) {
		this.referenceTableName = referenceTableName;
	}

	@XmlAttribute(name = "referenceColumn")
	public String getReferenceColumn() {
		return referenceColumn;
	}

	public void setReferenceColumn(String referenceColumn) {
		this.referenceColumn = referenceColumn;
	}
}
