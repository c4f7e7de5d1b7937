package com.me.opstor.utils.storageapi;

import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ONTAPI (ZAPI) transport of the NetApp ONTAP cluster utility: sends the API calls through the NetApp SDK
 * (NaServer / NaElement, as NetAppSDKUtil opens it) to the cluster management address with the device's API
 * credentials (their port and ssl), and turns the returned XML elements into maps.
 */
public class OntapApiUtil {

	private final SANLogger out = new SANLogger(OntapApiUtil.class.getName());

	private StorageInstanceBuilder builder = null;
	private NaServer server = null;
	private int majorVersion = 1;
	private int minorVersion = 4;

	public OntapApiUtil(StorageInstanceBuilder builder) throws Exception {
		this.builder = builder;
		connect();
	}

	private void connect() throws Exception {
		String username = builder.deviceProps.getProperty("username");
		String password = builder.deviceProps.getProperty("password");
		server = new NaServer(builder.ipAddress, majorVersion, minorVersion);
		server.setStyle(1);
		server.setAdminUser(username, password);
		// the StorageAPI credential's port and ssl (the SDK's defaults, HTTP on 80, when none is given)
		String port = builder.deviceProps.getProperty("port");
		if (port != null && port.trim().matches("[0-9]+")) {
			server.setPort(Integer.parseInt(port.trim()));
		}
		if ("true".equalsIgnoreCase(builder.deviceProps.getProperty("ssl"))) {
			server.setTransportType(NaServer.TRANSPORT_TYPE_HTTPS);
		}
	}

	/** Uses the ONTAPI version the cluster reported for the next calls. */
	public void setMajorAndMinorVersion(int major, int minor) throws Exception {
		if (major != majorVersion || minor != minorVersion) {
			majorVersion = major;
			minorVersion = minor;
			server.close();
			connect();
		}
	}

	public NaElement executeAPICommand(String apiName) throws Exception {
		return executeAPICommand(apiName, null);
	}

	/** Invokes the API with the given child values (e.g. max-records) and returns the result element. */
	public NaElement executeAPICommand(String apiName, Map<String, String> parameters) throws Exception {
		NaElement request = new NaElement(apiName);
		if (parameters != null) {
			for (Map.Entry<String, String> parameter : parameters.entrySet()) {
				request.addNewChild(parameter.getKey(), parameter.getValue());
			}
		}
		out.fine("[OntapApiUtil.executeAPICommand] " + builder.ipAddress + " : " + apiName + " " + parameters);
		return server.invokeElem(request);
	}

	/**
	 * Each element of the list as a map: a leaf child gives its text, a child with elements gives a nested map,
	 * and children repeated under the same name give a list.
	 */
	public List<Map> parseXMLtoListOfMap(NodeList nodes) {
		List<Map> list = new ArrayList<Map>();
		if (nodes == null) {
			return list;
		}
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				list.add(toMap((Element) node));
			}
		}
		return list;
	}

	private Map toMap(Element element) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Object value = hasElementChildren(child) ? toMap((Element) child) : child.getTextContent().trim();
			String name = child.getNodeName();
			if (!map.containsKey(name)) {
				map.put(name, value);
			} else if (map.get(name) instanceof RepeatedValues) {
				((RepeatedValues) map.get(name)).add(value);
			} else {
				RepeatedValues values = new RepeatedValues();
				values.add(map.get(name));
				values.add(value);
				map.put(name, values);
			}
		}
		return map;
	}

	private static boolean hasElementChildren(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}

	/** Values of children repeated under one name. */
	private static class RepeatedValues extends ArrayList<Object> {
		private static final long serialVersionUID = 1L;
	}
}
