/*
 * A device model bound from XML: the root element carries id, type, vendor, name and xmlVersion
 * attributes, and child elements for the UI view, the components and the processing order. The
 * JAXB annotations sit on the getters, so binding goes through the getter/setter pairs. The
 * setters for id, type, vendor, name and xmlVersion also copy each value into propertyMap under a
 * fixed upper-case key, keeping that map in step with those fields. getComponentById answers
 * lookups from an id index that it builds lazily from the component list.
 */
package com.me.opstor.common.metadata.device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Model {
	private long modelId;
	private int xmlVersion;
	private List<Component> components;
	/**
	 * Index from component id to component. It is filled on a lookup that finds it empty and is
	 * not touched by setComponents.
	 */
	private Map<Long,Component> componentMap = new HashMap<>();
	private UIView uiView;
	private String deviceType;
	private String vendor;
	private String modelName;
	private String pdfLayout;
	private StatisticsData statisticsData;
	private ConfigurationData configurationData;
	/**
	 * Receives the values mirrored by the attribute setters. If setPropertyMap replaces it, values
	 * mirrored earlier stay in the old map and only later setter calls reach the new one.
	 */
	Map<String, Object> propertyMap = new HashMap<>();
	private OrderToProcess orderToProcess;	
	@XmlElement(name="OrderToProcess")
	public OrderToProcess getOrderToProcess() {
		return orderToProcess;
	}
	public void setOrderToProcess(OrderToProcess orderToProcess) {
		this.orderToProcess = orderToProcess;
	}
	public ConfigurationData getConfigurationData() {
		return configurationData;
	}
	public void setConfigurationData(ConfigurationData configurationData) {
		this.configurationData = configurationData;
	}
	public StatisticsData getStatisticsData() {
		return statisticsData;
	}
	public void setStatisticsData(StatisticsData statisticsData) {
		this.statisticsData = statisticsData;
	}
	public String getPdfLayout() {
		return pdfLayout;
	}
	public void setPdfLayout(String pdfLayout) {
		this.pdfLayout = pdfLayout;
	}
	@XmlAttribute(name="type")
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
		propertyMap.put("DEVICE_TYPE", deviceType);
	}
	@XmlAttribute()
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
		propertyMap.put("VENDOR", vendor);
	}
	
	
	public Map<String, Object> getPropertyMap() {
		return propertyMap;
	}
	public void setPropertyMap(Map<String, Object> propertyMap) {
		this.propertyMap = propertyMap;
	}
	@XmlAttribute(name="name")
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
		propertyMap.put("MODEL_NAME", modelName);
	}
	@XmlAttribute()
	public int getXmlVersion() {
		return xmlVersion;
	}
	public void setXmlVersion(int xmlVersion) {
		this.xmlVersion = xmlVersion;
		// The int is boxed to an Integer, so readers of the map must not expect a String here.
		propertyMap.put("XML_VERSION", xmlVersion);
	}
	@XmlElement(name="ui")
	public UIView getUiView() {
		return uiView;
	}
	public void setUiView(UIView uiView) {
		this.uiView = uiView;
	}
	@XmlAttribute(name = "id")
	public long getModelId() {
		return modelId;
	}

	public void setModelId(long modelId) {
		this.modelId = modelId;
		// Stored as a boxed Long under MODEL_ID.
		propertyMap.put("MODEL_ID", modelId);
	}
	@XmlElement(name="component")
	public List<Component> getComponents() {
		return components;
	}

	public void setComponents(List<Component> components) {
		this.components = components;
	}

	@Override
	public String toString() {
		// Only the id and the component list are printed; vendor, type and name are left out.
		return "[\n" + "Device Id :" + modelId + "\n\n" + "Entity List :"
				+ components + "\n]";
	}
	
	/**
	 * The first call indexes getComponents(), so the list must be set by then. With ids 3 and 7,
	 * lookup 7 returns the second component and lookup 5 returns null. With duplicate ids the
	 * later component wins. An empty list leaves the index empty, so every call scans again.
	 */
	public Component getComponentById(long compId){
		if(componentMap.isEmpty()){
			for(Component comp : getComponents()){
				componentMap.put(comp.getComponentId(), comp);
			}
		}
		return componentMap.getOrDefault(compId, null);
	}
}
