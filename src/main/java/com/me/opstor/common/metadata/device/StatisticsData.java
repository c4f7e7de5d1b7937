package com.me.opstor.common.metadata.device;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * The numeric statistics of a device model ({@code <statisticsData>}): the
 * poll protocol of the statistics and, for each statistic, the component
 * whose property holds its value.
 */
public class StatisticsData {
	private String protocol;
	private List<Statistics> statisticsList = new ArrayList<>();

	@XmlAttribute(name = "protocol")
	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	@XmlElement(name = "statistics")
	public List<Statistics> getStatisticsList() {
		return statisticsList;
	}

	public void setStatisticsList(List<Statistics> statisticsList) {
		this.statisticsList = statisticsList;
	}

	/** A statistic: its (polled data) name and the component it is read from. */
	public static class Statistics {
		private String name;
		private String componentKey;

		@XmlAttribute(name = "name")
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@XmlAttribute(name = "componentKey")
		public String getComponentKey() {
			return componentKey;
		}

		public void setComponentKey(String componentKey) {
			this.componentKey = componentKey;
		}
	}
}
