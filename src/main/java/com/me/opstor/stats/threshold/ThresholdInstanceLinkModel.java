/*
 * Bean that links a poll and one instance of a managed object to a threshold profile by the
 * profile's id. ThresholdHelperImpl reads thresholdId to load the profile, and moName,
 * componentName and instanceName to fill message placeholders and build the event entity.
 */
package com.me.opstor.stats.threshold;

public class ThresholdInstanceLinkModel {
	
	private long thresholdInstanceLinkId;
	private long pollId;
	/**
	 * Key of the ThresholdModel that ThresholdDAO.getThreholdModelByThresholdId loads for this
	 * instance.
	 */
	private long thresholdId;
	private String instanceName;
	private String componentName;
	private String moName;
	/**
	 * Held as text, unlike the long stat values the helper compares.
	 */
	private String lastCollectedValue;
	private String currentState;

	public long getThresholdInstanceLinkId() {
		return thresholdInstanceLinkId;
	}

	public void setThresholdInstanceLinkId(long thresholdInstanceLinkId) {
		this.thresholdInstanceLinkId = thresholdInstanceLinkId;
	}

	public long getPollId() {
		return pollId;
	}

	public void setPollId(long pollId) {
		this.pollId = pollId;
	}

	public long getThresholdId() {
		return thresholdId;
	}

	public void setThresholdId(long thresholdId) {
		this.thresholdId = thresholdId;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getMoName() {
		return moName;
	}

	public void setMoName(String moName) {
		this.moName = moName;
	}

	public String getLastCollectedValue() {
		return lastCollectedValue;
	}

	public void setLastCollectedValue(String lastCollectedValue) {
		this.lastCollectedValue = lastCollectedValue;
	}

	public String getCurrentState() {
		return currentState;
	}

	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}

}
