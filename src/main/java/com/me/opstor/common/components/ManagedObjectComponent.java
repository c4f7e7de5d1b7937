package com.me.opstor.common.components;

import com.me.opstor.common.generic.mo.ManagedObjectInterface;

/**
 * A component that becomes a managed object in the topology (see
 * {@link com.me.opstor.common.generic.mo.ManagedObjectService}): name, display name, type,
 * parent, container flag, model id, severity and state, besides its properties.
 */
public class ManagedObjectComponent extends ComponentModel implements ManagedObjectInterface {

	private String name;
	private String displayName;
	private String type;
	private String modelId;
	private String parentMOName;
	private boolean container;
	private boolean statusPollEnabled;
	private int severity = 5;
	private int state = 1;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	@Override
	public String getParentMOName() {
		return parentMOName;
	}

	public void setParentMOName(String parentMOName) {
		this.parentMOName = parentMOName;
	}

	@Override
	public boolean isContainer() {
		return container;
	}

	public void setContainer(boolean container) {
		this.container = container;
	}

	public void setStatusPollEnabled(boolean statusPollEnabled) {
		this.statusPollEnabled = statusPollEnabled;
	}

	@Override
	public int getSeverity() {
		return severity;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	@Override
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
