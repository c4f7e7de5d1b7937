/*
 * Holds the Order entries bound from repeated "order" elements, reached through the tabsList
 * accessors.
 */
package com.me.opstor.common.metadata.device;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class OrderToProcess {
	private List<Order> orderList;
	
	@XmlElement(name="order")
	public List<Order> getTabsList() {
		return orderList;
	}

	public void setTabsList(List<Order> tabsList) {
		this.orderList = tabsList;
	}
}
