package com.me.opstor.common.metadata.device;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A component of a device model ({@code <component>} of the device metadata):
 * the table its rows go to, its properties (columns) and the key columns
 * that join it with other tables.
 */
public class Component {
	private long componentId;
	private String name;
	private String tableName;
	private List<Property> property = new ArrayList<>();
	private List<KeyProperty> keyColumns = new ArrayList<>();

	@XmlAttribute(name = "id")
	public long getComponentId() {
		return componentId;
	}

	public void setComponentId(long componentId) {
		this.componentId = componentId;
	}

	@XmlAttribute(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlAttribute(name = "tableName")
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@XmlElement(name = "property")
	public List<Property> getProperty() {
		return property;
	}

	public void setProperty(List<Property> property) {
		this.property = property;
	}

	@XmlElement(name = "key")
	public List<KeyProperty> getKeyColumns() {
		return keyColumns;
	}

	public void setKeyColumns(List<KeyProperty> keyColumns) {
		this.keyColumns = keyColumns;
	}

	@Override
	public String toString() {
		return "Component[" + componentId + ", " + name + ", table=" + tableName + ", properties=" + property + "]";
	}
}
