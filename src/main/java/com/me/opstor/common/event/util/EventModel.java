package com.me.opstor.common.event.util;

/**
 * An event to raise through {@link EventUtilInterface#generateEvent(EventModel)}:
 * the source managed object, the entity, the severity (kept in
 * {@code category} as its number, e.g. "1" critical ... "5" clear), the
 * message text, and the alarm code and event type.
 */
public class EventModel {

	private final String source;
	private final String entity;
	private final String category;
	private final String text;
	private final String alarmCode;
	private final String eventType;

	public EventModel(String source, String entity, String category, String text, String alarmCode, String eventType) {
		this.source = source;
		this.entity = entity;
		this.category = category;
		this.text = text;
		this.alarmCode = alarmCode;
		this.eventType = eventType;
	}

	public String getSource() {
		return source;
	}

	public String getEntity() {
		return entity;
	}

	/** @return the severity number of the event */
	public String getCategory() {
		return category;
	}

	public String getText() {
		return text;
	}

	public String getAlarmCode() {
		return alarmCode;
	}

	public String getEventType() {
		return eventType;
	}
}
