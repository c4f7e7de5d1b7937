package com.me.opstor.common.metadata.device;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A property of a component ({@code <property>}): the component's property
 * (instance) name and the column it is stored in; the table is the
 * component's table unless the property names another one.
 */
public class Property {
	private String instanceName;
	private String columnName;
	private String tableName = "";

	@XmlAttribute(name = "instanceName")
	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	@XmlAttribute(name = "columnName")
	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/** @return the table of the column, "" for the component's table */
	@XmlAttribute(name = "tableName")
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName == null ? "" : tableName;
	}

	@Override
	public String toString() {
		return instanceName + "->" + (tableName.isEmpty() ? "" : tableName + ".") + columnName;
	}
}
