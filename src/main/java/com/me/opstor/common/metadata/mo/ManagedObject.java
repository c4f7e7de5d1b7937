package com.me.opstor.common.metadata.mo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One managed object of the managed object metadata ({@code <managedObject>}):
 * the component it is made from, the component properties that give its name
 * and display name, its type, flags, and its child managed objects.
 */
public class ManagedObject {
	private String componentName;
	private String keyName;
	private String displayName;
	private String type;
	private boolean container;
	private boolean createMo = true;
	private boolean statusPollEnabled;
	private List<ManagedObject> childMangedObject = new ArrayList<>();

	@XmlAttribute(name = "componentName")
	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	/** @return the component property that holds the managed object's name */
	@XmlAttribute(name = "keyName")
	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	/** @return the component property that holds the managed object's display name */
	@XmlAttribute(name = "displayName")
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@XmlAttribute(name = "type")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@XmlAttribute(name = "container")
	public boolean isContainer() {
		return container;
	}

	public void setContainer(boolean container) {
		this.container = container;
	}

	@XmlAttribute(name = "createMo")
	public boolean isCreateMo() {
		return createMo;
	}

	public void setCreateMo(boolean createMo) {
		this.createMo = createMo;
	}

	@XmlAttribute(name = "statusPollEnabled")
	public boolean isStatusPollEnabled() {
		return statusPollEnabled;
	}

	public void setStatusPollEnabled(boolean statusPollEnabled) {
		this.statusPollEnabled = statusPollEnabled;
	}

	@XmlElement(name = "managedObject")
	public List<ManagedObject> getChildMangedObject() {
		return childMangedObject;
	}

	public void setChildMangedObject(List<ManagedObject> childMangedObject) {
		this.childMangedObject = childMangedObject;
	}
}
