package com.me.opstor.common.metadata.device;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The event configuration ({@code conf/metadata/event/custom-event.xml} and
 * {@code default-event.xml}): for each named event, the component property it
 * watches, the severity of each value of it, the values that clear it, and the
 * entity and messages of the event.
 */
@XmlRootElement(name = "eventConfig")
public class EventConfig {
	private List<Event> events = new ArrayList<>();

	@XmlElement(name = "event")
	public List<Event> getEvents() {
		return events;
	}

	public void setEvents(List<Event> events) {
		this.events = events;
	}

	public static class Event {
		private String name;
		private String type;
		private String propertyName;
		private String defaultSeverity = "5";
		private String entity;
		private String clearMessage;
		private List<EventSeverity> eventSeverity = new ArrayList<>();
		private List<String> expectedValue = new ArrayList<>();

		@XmlAttribute(name = "name")
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/** @return the managed object type of the component the event is about */
		@XmlAttribute(name = "type")
		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		@XmlAttribute(name = "propertyName")
		public String getPropertyName() {
			return propertyName;
		}

		public void setPropertyName(String propertyName) {
			this.propertyName = propertyName;
		}

		@XmlAttribute(name = "defaultSeverity")
		public String getDefaultSeverity() {
			return defaultSeverity;
		}

		public void setDefaultSeverity(String defaultSeverity) {
			this.defaultSeverity = defaultSeverity;
		}

		/** @return the entity of the event; {@code $Source} and {@code $moName} are replaced */
		@XmlAttribute(name = "entity")
		public String getEntity() {
			return entity;
		}

		public void setEntity(String entity) {
			this.entity = entity;
		}

		@XmlElement(name = "clearMessage")
		public String getClearMessage() {
			return clearMessage;
		}

		public void setClearMessage(String clearMessage) {
			this.clearMessage = clearMessage;
		}

		@XmlElement(name = "severity")
		public List<EventSeverity> getEventSeverity() {
			return eventSeverity;
		}

		public void setEventSeverity(List<EventSeverity> eventSeverity) {
			this.eventSeverity = eventSeverity;
		}

		/** @return the property values that clear the event */
		@XmlElement(name = "expectedValue")
		public List<String> getExpectedValue() {
			return expectedValue;
		}

		public void setExpectedValue(List<String> expectedValue) {
			this.expectedValue = expectedValue;
		}

		/** The severity of one value of the watched property. */
		public static class EventSeverity {
			private String value;
			private String opstorSeverity;
			private String messageDescription;

			@XmlAttribute(name = "value")
			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}

			@XmlAttribute(name = "opstorSeverity")
			public String getOpstorSeverity() {
				return opstorSeverity;
			}

			public void setOpstorSeverity(String opstorSeverity) {
				this.opstorSeverity = opstorSeverity;
			}

			@XmlAttribute(name = "messageDescription")
			public String getMessageDescription() {
				return messageDescription;
			}

			public void setMessageDescription(String messageDescription) {
				this.messageDescription = messageDescription;
			}
		}
	}
}
