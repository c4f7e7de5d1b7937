/* Stand-in for the host's XML tree node (com.adventnet.nms.util.XMLNode): a node of an XML document as
 * XMLDataReader reads it and XMLDataWriter writes it: type (1 element, 3 text), name, attributes, value
 * (of a text node) and child nodes. */
package com.adventnet.nms.util;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class XMLNode {

	private int nodeType = 1;
	private String nodeName;
	private String nodeValue;
	/** Attributes in document order (getAttributeList hands out a Hashtable copy). */
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private final Vector<XMLNode> children = new Vector<>();

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeValue() {
		return nodeValue;
	}

	public void setNodeValue(String nodeValue) {
		this.nodeValue = nodeValue;
	}

	/** The attribute's value, or null. */
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	/** The attributes (name to value). */
	public Hashtable getAttributeList() {
		return new Hashtable<>(attributes);
	}

	Map<String, String> attributes() {
		return attributes;
	}

	/** The child nodes (the live list). */
	public Vector getChildNodes() {
		return children;
	}

	public void addChildNode(XMLNode child) {
		children.add(child);
	}

	public void deleteChildNode(XMLNode child) {
		children.remove(child);
	}
}
