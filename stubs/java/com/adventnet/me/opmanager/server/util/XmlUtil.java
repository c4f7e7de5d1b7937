/* Stand-in for the host's XML helper (com.adventnet.me.opmanager.server.util.XmlUtil): parses XML files and
 * streams into DOM documents with the JDK parser (no DTD fetched from the network). */
package com.adventnet.me.opmanager.server.util;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlUtil {
	private static final Logger LOG = Logger.getLogger(XmlUtil.class.getName());

	private static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		return builder;
	}

	/** The document of the XML file, or null (logged) when it cannot be read. */
	public static Document createDocument(String fileName) {
		try {
			return builder().parse(new File(fileName));
		} catch (Exception e) {
			LOG.log(Level.WARNING, "cannot parse " + fileName, e);
			return null;
		}
	}

	public static Document parseXML(InputStream in) throws Exception {
		return builder().parse(in);
	}
}
