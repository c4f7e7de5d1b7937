/* Stand-in for the host's XML file reader (com.adventnet.nms.util.XMLDataReader): parses the file with the
 * JDK's DOM parser and gives the document as an XMLNode tree. A file that cannot be read or parsed is an
 * IllegalArgumentException. */
package com.adventnet.nms.util;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDataReader {

	private final XMLNode root;

	/**
	 * @param fileName the XML file
	 * @param validate whether the parser validates against the document's DTD
	 * @param ignoreBlankText whether whitespace-only text between elements is left out of the tree
	 */
	public XMLDataReader(String fileName, boolean validate, boolean ignoreBlankText) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(validate);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			if (!validate) {
				builder.setEntityResolver((publicId, systemId) -> new org.xml.sax.InputSource(new java.io.StringReader("")));
			}
			Document doc = builder.parse(new File(fileName));
			root = toNode(doc.getDocumentElement(), ignoreBlankText);
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read XML file " + fileName + ": " + e.getMessage(), e);
		}
	}

	private static XMLNode toNode(Element element, boolean ignoreBlankText) {
		XMLNode node = new XMLNode();
		node.setNodeType(1);
		node.setNodeName(element.getTagName());
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			node.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		NodeList list = element.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				node.addChildNode(toNode((Element) child, ignoreBlankText));
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				String text = child.getNodeValue();
				if (!(ignoreBlankText && text.trim().isEmpty())) {
					XMLNode t = new XMLNode();
					t.setNodeType(3);
					t.setNodeName("#text");
					t.setNodeValue(text);
					node.addChildNode(t);
				}
			}
		}
		return node;
	}

	/** The document element. */
	public XMLNode getRootNode() {
		return root;
	}

	/** The child nodes of the document element; only its elements if elementsOnly. */
	public Vector getRootChildNodes(boolean elementsOnly) {
		Vector list = new Vector();
		for (Object o : root.getChildNodes()) {
			if (!elementsOnly || ((XMLNode) o).getNodeType() == 1) {
				list.add(o);
			}
		}
		return list;
	}
}
