package com.me.opstor.integration.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The managed objects that the integration services return: name, display
 * name, status, type and device id of each, as read from the ManagedObject
 * and SanManagedObject tables.
 */
public class ManagedObjectView {

	private List<ManagedObject> managedObject = new ArrayList<ManagedObject>();

	public List<ManagedObject> getManagedObject() {
		return managedObject;
	}

	public void setManagedObject(List<ManagedObject> managedObject) {
		this.managedObject = managedObject;
	}

	public static class ManagedObject {
		private String name;
		private String displayName;
		private String status;
		private String type;
		private Long deviceId;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		/** @return the status: the severity number as read, or its name once the helper has named it */
		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public Long getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(Long deviceId) {
			this.deviceId = deviceId;
		}
	}
}
