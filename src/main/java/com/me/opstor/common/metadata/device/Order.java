/*
 * One entry of a processing order, bound from id and componentType attributes. Setting the type
 * normalises it and derives componentId from a constants table, leaving -1 for unknown types.
 */
package com.me.opstor.common.metadata.device;

import com.me.opstor.utils.storageapi.StorageAPIConstants;

import javax.xml.bind.annotation.XmlAttribute;

public class Order {
	private int id;
	private String componentType;
	private int componentId=-1;
	public int getComponentId() {
		return componentId;
	}
	public void setComponentId(int componentId) {
		this.componentId = componentId;
	}

	@XmlAttribute(name="id")
	public int getId() {
		return id;
	}
	public void setId(String id) {
		// Text that is not numeric throws NumberFormatException.
		this.id = Integer.parseInt(id);
	}
	public void setId(int id) {
		this.id = id;
	}
	@XmlAttribute(name="componentType")	
	public String getcomponentType() {
		return componentType;
	}
	public void setcomponentType(String componentType) {
		// Lower-cased and trimmed first, so " Disk " and "disk" map to the same id. A null type
		// throws here.
		this.componentType = componentType.toLowerCase().trim();
		setComponentId(StorageAPIConstants.storageComponentVsId.getOrDefault(this.componentType, -1));
	}
}
