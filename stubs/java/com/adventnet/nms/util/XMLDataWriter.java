/* Stand-in for the host's XML file writer (com.adventnet.nms.util.XMLDataWriter): writes an XMLNode tree to
 * the file through the JDK's DOM and transformer, indented. A file that cannot be written is an
 * IllegalArgumentException. */
package com.adventnet.nms.util;

import java.io.File;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLDataWriter {

	/**
	 * Writes the tree under root to the file.
	 * @param dtd the system id of the document's DTD, or null for none
	 */
	public XMLDataWriter(String fileName, XMLNode root, String dtd) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(toElement(doc, root));
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			if (dtd != null) {
				t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dtd);
			}
			t.transform(new DOMSource(doc), new StreamResult(new File(fileName)));
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot write XML file " + fileName + ": " + e.getMessage(), e);
		}
	}

	private static Element toElement(Document doc, XMLNode node) {
		Element e = doc.createElement(node.getNodeName());
		for (Map.Entry<String, String> a : node.attributes().entrySet()) {
			e.setAttribute(a.getKey(), a.getValue());
		}
		for (Object o : node.getChildNodes()) {
			XMLNode child = (XMLNode) o;
			if (child.getNodeType() == 1) {
				e.appendChild(toElement(doc, child));
			} else if (child.getNodeType() == 3 && child.getNodeValue() != null && !child.getNodeValue().trim().isEmpty()) {
				e.appendChild(doc.createTextNode(child.getNodeValue()));
			}
		}
		return e;
	}
}
