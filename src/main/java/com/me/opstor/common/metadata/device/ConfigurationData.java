package com.me.opstor.common.metadata.device;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * The configuration (string valued) statistics of a device model
 * ({@code <configurationData>}): for each statistic, the component whose
 * property holds its value.
 */
public class ConfigurationData {
	private List<ConfigurationStatistics> statisticsList = new ArrayList<>();

	@XmlElement(name = "statistics")
	public List<ConfigurationStatistics> getStatisticsList() {
		return statisticsList;
	}

	public void setStatisticsList(List<ConfigurationStatistics> statisticsList) {
		this.statisticsList = statisticsList;
	}

	/** A configuration statistic: its (polled data) name and the component it is read from. */
	public static class ConfigurationStatistics {
		private String name;
		private String componentName;

		@XmlAttribute(name = "name")
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@XmlAttribute(name = "componentName")
		public String getComponentName() {
			return componentName;
		}

		public void setComponentName(String componentName) {
			this.componentName = componentName;
		}
	}
}
