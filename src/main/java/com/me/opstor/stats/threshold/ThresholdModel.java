/*
 * Holds one threshold profile: a name and three rules (threshold, warning and clear), each with a
 * long value, a comparison type and a message template. ThresholdHelperImpl evaluates the rules in
 * that order and maps them to event severities "1", "4" and "5".
 */
package com.me.opstor.stats.threshold;

public class ThresholdModel {

	private long id;
	private String thresholdName;
	private long thresholdValue;
	/**
	 * Template whose $ placeholders getMessageFromLayout fills in.
	 */
	private String thresholdMessage;
	/**
	 * One of EQ, LT, GT, LTE, GTE or NE, parsed by ThresholdType.valueOf; null means the rule
	 * never matches.
	 */
	private String thresholdType;
	private long warningValue;
	private String warningMessage;
	private String warningType;
	private long clearValue;
	private String clearMessage;
	private String clearType;
	/**
	 * "long" when getThresholdModelFromMap was given a threshold value, otherwise null.
	 */
	private String kind;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getThresholdName() {
		return thresholdName;
	}

	public void setThresholdName(String thresholdName) {
		this.thresholdName = thresholdName;
	}

	public long getThresholdValue() {
		return thresholdValue;
	}

	public void setThresholdValue(long thresholdValue) {
		this.thresholdValue = thresholdValue;
	}

	public String getThresholdMessage() {
		return thresholdMessage;
	}

	public void setThresholdMessage(String thresholdMessage) {
		this.thresholdMessage = thresholdMessage;
	}

	public String getThresholdType() {
		return thresholdType;
	}

	public void setThresholdType(String thresholdType) {
		this.thresholdType = thresholdType;
	}

	/**
	 * ThresholdHelperImpl calls getwarningValue, setwarningMessage, getwarningType and
	 * setwarningType by these lower-case-w names, so renaming one means changing the calls there
	 * too.
	 */
	public long getwarningValue() {
		return warningValue;
	}

	public void setWarningValue(long warningValue) {
		this.warningValue = warningValue;
	}

	public String getWarningMessage() {
		return warningMessage;
	}

	public void setwarningMessage(String warningMessage) {
		this.warningMessage = warningMessage;
	}

	public String getwarningType() {
		return warningType;
	}

	public void setwarningType(String warningType) {
		this.warningType = warningType;
	}

	public long getClearValue() {
		return clearValue;
	}

	public void setClearValue(long clearValue) {
		this.clearValue = clearValue;
	}

	public String getClearMessage() {
		return clearMessage;
	}

	public void setClearMessage(String clearMessage) {
		this.clearMessage = clearMessage;
	}

	public String getClearType() {
		return clearType;
	}

	public void setClearType(String clearType) {
		this.clearType = clearType;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

}
