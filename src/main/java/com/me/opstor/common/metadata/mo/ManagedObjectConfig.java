package com.me.opstor.common.metadata.mo;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The managed object metadata of a model
 * ({@code conf/metadata/mo/<modelId>_mo_metadata.xml}): the tree of managed
 * objects that modelling a device of the model creates, rooted at the raid.
 */
@XmlRootElement(name = "managedObjectConfig")
public class ManagedObjectConfig {
	private String modelId;
	private ManagedObject managedObject;

	@XmlAttribute(name = "modelId")
	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	@XmlElement(name = "managedObject")
	public ManagedObject getManagedObject() {
		return managedObject;
	}

	public void setManagedObject(ManagedObject managedObject) {
		this.managedObject = managedObject;
	}
}
