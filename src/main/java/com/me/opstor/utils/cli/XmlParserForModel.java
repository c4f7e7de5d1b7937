/*
 * Loads a model's metadata XML file and turns each "component" element into a map, indexed by its
 * id attribute. The constructor does all parsing at once. After that, lookups by single id or by a
 * delimited list of ids only read the built index. The performance command map comes from
 * StorageCLIPerformanceCommands, not from the XML.
 */
package com.me.opstor.utils.cli;

import com.adventnet.me.opmanager.server.util.XmlUtil;
import com.adventnet.nms.util.FileConstants;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageCLIPerformanceCommands;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParserForModel {

	private String modelId = null;
	/**
	 * Each value holds "name", "sourceComponent", "property" (columnName to instanceName),
	 * "columnType" (Properties), "statusPollColumns" (List) and, when present, "managedObject".
	 */
	public Map<String, Map> componentMap = null;
	static SANLogger out = new SANLogger(XmlParserForModel.class.getName());
	private Document doc = null;

	/**
	 * The only public constructor requires a model id, so every instance is tied to one metadata
	 * file.
	 */
	@SuppressWarnings("unused")
	private XmlParserForModel() {
	};

	public XmlParserForModel(String modelId) {
		this.modelId = modelId;
		// For modelId "X" this is CONF_DIR, then "..", then metadata, then "X.xml", joined with
		// the platform separator.
		String filePath = FileConstants.CONF_DIR + ".." + File.separator + "metadata" + File.separator + modelId + ".xml";
		doc = XmlUtil.createDocument(filePath);
		// Normalizing merges adjacent text nodes before the child nodes are walked.
		doc.getDocumentElement().normalize();
		componentMap = xmlcomponentParser();

		for (String map : componentMap.keySet()) {
			out.fine(map + " : " + componentMap.get(map));
		}
	}

	private Map<String, Map> xmlcomponentParser() {
		Map<String, Map> map = new HashMap<String, Map>();
		NodeList compList = null;
		try {
			compList = doc.getElementsByTagName("component");
			for (int temp = 0; temp < compList.getLength(); temp++) {
				Map componentMap = new HashMap();
				Node node = compList.item(temp);
				String compid = node.getAttributes().getNamedItem("id").getNodeValue();
				String compName = node.getAttributes().getNamedItem("name").getNodeValue();
				Properties columnTypeProps = new Properties();
				List<String> statusPollColumns = new ArrayList<String>();
				try {
					// managedObject is optional. A missing attribute throws here, the exception is
					// swallowed, and the key is simply left out.
					String compmo = node.getAttributes().getNamedItem("managedObject").getNodeValue();
					componentMap.put("managedObject", compmo);
				} catch (Exception e) {
				}
				// id, name and sourceComponent are required. If one is missing, the outer catch
				// ends parsing, and only the components already added are returned.
				String compsource = node.getAttributes().getNamedItem("sourceComponent").getNodeValue();
				componentMap.put("name", compName);
				componentMap.put("sourceComponent", compsource);

				NodeList pList = node.getChildNodes();
				Map<String, String> propertyMap = new HashMap<String, String>();
				for (int i = 0; i < pList.getLength(); i++) {
					// Child text nodes have no attributes, so they throw and are skipped by this
					// catch. Elements without instanceName or columnName are skipped the same way.
					try {
						Node propertyNode = pList.item(i);
						try {
							String forUI = propertyNode.getAttributes().getNamedItem("forUI").getNodeValue();
							// Properties marked forUI="true" are left out of every per-component
							// collection.
							if (forUI.equalsIgnoreCase("true")) {
								continue;
							}
						} catch (Exception e) {
						}
						String instName = propertyNode.getAttributes().getNamedItem("instanceName").getNodeValue();
						String colName = propertyNode.getAttributes().getNamedItem("columnName").getNodeValue();
						try {
							String colType = propertyNode.getAttributes().getNamedItem("columntype").getNodeValue();
							columnTypeProps.setProperty(colName, colType);
						} catch (Exception e) {
						}
						try {
							String colType = propertyNode.getAttributes().getNamedItem("statuspoll").getNodeValue();
							if (colType.equalsIgnoreCase("true")) {
								statusPollColumns.add(colName);
							}
						} catch (Exception e) {
						}
						// If two properties share a columnName, the later one replaces the
						// earlier.
						propertyMap.put(colName, instName);
					} catch (Exception e) {

					}
				}
				componentMap.put("property", propertyMap);
				componentMap.put("columnType", columnTypeProps);
				componentMap.put("statusPollColumns", statusPollColumns);
				// A repeated component id replaces the earlier component.
				map.put(compid, componentMap);
			}
		} catch (Exception e) {
			out.throwing(e);
		}
		return map;
	}

	private Map getComponentMapforId(String compId) {
		return componentMap.get(compId);
	}

	public LinkedHashMap getComponentMapforList(String compId) {
		return getComponentMapforList(compId, ",");
	}

	public LinkedHashMap getComponentMapforList(String compId, String delim) {
		LinkedHashMap map = new LinkedHashMap();
		// The delimiter is a regular expression, so "a,b" gives an ordered map {a, b}. Ids not in
		// the index map to null.
		String[] compIdarr = compId.split(delim);
		for (String comp : compIdarr) {
			map.put(comp, getComponentMapforId(comp));
		}
		return map;
	}

	public LinkedHashMap<String, Map> getPerformanceMap() {
		return StorageCLIPerformanceCommands.getCommandForModel(modelId);
	}

	public String getSourceTableForComponent(String componentId) {
		String sourceComponent = null;
		try {
			// An unknown id makes the lookup return null, which throws here. The trace is printed
			// and null is returned.
			sourceComponent = (String) getComponentMapforId(componentId).get(
					"sourceComponent");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sourceComponent;
	}
}
