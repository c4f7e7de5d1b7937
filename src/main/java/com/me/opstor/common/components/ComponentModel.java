package com.me.opstor.common.components;

import java.util.HashMap;
import java.util.Map;

/**
 * One component (raid, controller, disk, port, ...) that a modeller or data
 * collector read from a device: the component's name (its metadata component
 * name) and its properties by instance name, as the device metadata and the
 * managed object metadata name them.
 */
public abstract class ComponentModel {

	private String componentName;
	private Map<String, Object> propertyMap = new HashMap<String, Object>();

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public Map<String, Object> getPropertyMap() {
		return propertyMap;
	}

	public void setPropertyMap(Map<String, Object> propertyMap) {
		this.propertyMap = propertyMap;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + componentName + " : " + propertyMap + "]";
	}
}
