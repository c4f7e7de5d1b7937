/*
 * Static helpers that create, parse and save DOM documents through the standard JAXP parser and
 * transformer factories. Each method catches its own exceptions and logs them. The creating and
 * parsing methods then return null, and saving returns silently, so callers must check results.
 */
package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

public class XmlUtil {

	static SANLogger out = new SANLogger(XmlUtil.class.getName());

	public static Document createDocument() {
		return createDocument(null, false);
	}
    
	public static Document createDocument(String fileName) {
		return createDocument(fileName, false);
	}
	
    /**
     * With no file name, returns a new empty document. With a name, parsing is delegated to
     * parseAndCreateDocument with comments kept, and that method uses its own factory, so the
     * validating flag applies only to the empty-document case.
     */
    public static Document createDocument(String fileName, boolean validating) {

        Document doc = null;
        try {
            DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
            dbfactory.setValidating(validating);
            DocumentBuilder builder = null;

            builder = dbfactory.newDocumentBuilder();
            if (fileName == null) {
                doc = builder.newDocument();
            } else {
                doc = parseAndCreateDocument(fileName, false);
            }
        } catch (Exception ex) {
        	out.throwing("XmlUtil","createDocument", ex);
        }
        return doc;
    }
    
    /**
     * Writes only the root element, indented and in ISO-8859-1. When the document has a DOCTYPE,
     * its system id is shortened by getDTDName and set as the output's DOCTYPE. Failures,
     * including a null doc, are logged and not reported to the caller.
     */
    public static void saveDocument(Document doc, String fileName) {

        try {
            String dtdName = null;
            DocumentType docType = doc.getDoctype();
            if (docType != null) {
                dtdName = getDTDName(docType.getSystemId());
            }

            File f = new File(fileName);
            TransformerFactory fac = TransformerFactory.newInstance();
            Transformer trans = fac.newTransformer();
            trans.setOutputProperty(OutputKeys.INDENT, "yes");
            trans.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
            if (dtdName != null) {
                trans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dtdName);
            }
            DOMSource domSource = new DOMSource(doc.getDocumentElement());

            StreamResult result = new StreamResult(f);
            trans.transform(domSource, result);
        } catch (Exception e) {
        	out.throwing("XmlUtil","saveDocument", e);
        }
    }

    /**
     * Keeps the text from the last '../' onward if there is one, so '../../dtd/x.dtd' gives
     * '../dtd/x.dtd'. Otherwise it returns the part after the last '/' or, failing that, after the
     * last '\', so 'conf/dtd/device.dtd' gives 'device.dtd'.
     */
    private static String getDTDName(String fileName) {

        int index;

        index = fileName.lastIndexOf("../");
        if (index >= 0) {
            fileName = fileName.substring(index);
            return (fileName);
        }
        index = fileName.lastIndexOf("/");
        if (index < 0) {
            index = fileName.lastIndexOf("\\");
        }
        if (index >= 0) {
            fileName = fileName.substring(index + 1);
        }

        return (fileName);
    }

    public static Document parseAndCreateDocument(String xmlFile) {
    	return parseAndCreateDocument(xmlFile, true);
    }
    
    /**
     * Comments are dropped when ignoreComment is true, and the single-argument form passes true. A
     * missing or malformed file yields null.
     */
    public static Document parseAndCreateDocument(String xmlFile, boolean ignoreComment) {
        Document doc = null;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilderFactory.setIgnoringElementContentWhitespace(true);
            docBuilderFactory.setIgnoringComments(ignoreComment);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            doc = docBuilder.parse (new File(xmlFile));
        } catch (Exception exp) {
        	out.throwing("XmlUtil","parseAndCreateDocument", exp);
        	return null;
        }
        return doc;
    }
	
}
