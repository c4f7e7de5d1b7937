/*
 * Reads and edits property elements under the root's system_properties child in
 * conf/startup_server.xml, located under PureUtils.rootDir. One instance is created lazily. Its
 * constructor reads transfer.protocol once and caches it in a static field, which isHttps and
 * getTransferMode report. Every lookup or edit re-parses the file into the shared reader and
 * rootNode fields before calling getXMLNodeForNodeName, which searches from whatever rootNode
 * currently holds. Edits hand the whole parsed tree and the file path to a new XMLDataWriter.
 */
package com.me.opstor.utils;

import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;
import com.me.opstor.common.SANLogger;

import java.io.File;
import java.util.Vector;

public class OpStorWebSvrUtil {

    /**
     * Shared by all methods; each public entry point reloads reader and rootNode, so
     * getXMLNodeForNodeName must only be called after one of them has set rootNode.
     */
    XMLDataReader reader = null;
    XMLDataWriter writer = null;
    XMLNode rootNode = null;
    String serverXML = PureUtils.rootDir+File.separator+"conf"+File.separator+"startup_server.xml";
    private static OpStorWebSvrUtil webSvrUtil = null;
    static SANLogger out = new SANLogger(OpStorWebSvrUtil.class.getName());
    /**
     * Static and set only by setTransferMode, so it keeps the value read when the instance was
     * built; it stays null if no transfer.protocol property exists.
     */
    private static String protocol = null;

    /**
     * Creates the single instance on first call; that construction parses the startup file, so the
     * first call does file I/O.
     */
    public static OpStorWebSvrUtil getInstance(){
        if(webSvrUtil == null){
            webSvrUtil = new OpStorWebSvrUtil();
        }
        return webSvrUtil;
    }

    private OpStorWebSvrUtil(){
    	setTransferMode();

    }
    
    

    /**
     * Keeps the first property named transfer.protocol and stops at it because of the break; later
     * duplicates are ignored.
     */
    private void setTransferMode() {
    	reader = new XMLDataReader(serverXML, false, true);
    	rootNode = reader.getRootNode();
        XMLNode varNode = getXMLNodeForNodeName("system_properties");
            Vector v=varNode.getChildNodes();
            for(int j=0;j<v.size();j++ ){
            	 XMLNode node = (XMLNode)v.elementAt(j);
                 // Only nodes of type 1 are considered, the same filter getXMLNodeForNodeName
                 // uses.
                 if(node.getNodeType() == 1){
                     if(node.getNodeName().equals("property")){
                         String name = (String)node.getAttribute("name");
                         if(name.equals("transfer.protocol")){
                        	 protocol = (String)node.getAttribute("value");
                        	 break;
                         }
                     }
                 }            	
            }
    	
	}



	/**
	 * Compares the cached protocol case-sensitively: "https" or "both" give true, while "http" or
	 * "HTTPS" give false.
	 */
	public boolean isHttps(){



		if(protocol.equals("https") || protocol.equals("both")){
			return true;
		}
		else{
         return false;

		}
	}
    

    /**
     * Returns the value cached at construction. Writes made later through setTransferProtocol or
     * updateSystemProperty are not reflected while this instance lives.
     */
    public String getTransferMode(){
       

		 return protocol;                   
                    
    }
    
    
    /**
     * Returns the value of the named property, or null if none matches. There is no break, so with
     * duplicate names the last match in child order wins.
     */
    public String getSystemProperty(String propertyName){
    	String propertyValue = null;

    	// Re-parsing on every call means changes written to the file since the last read are seen.
    	reader = new XMLDataReader(serverXML, false, true);
    	rootNode = reader.getRootNode();
        XMLNode varNode = getXMLNodeForNodeName("system_properties");
            Vector v=varNode.getChildNodes();
            for(int j=0;j<v.size();j++ ){
            	 XMLNode node = (XMLNode)v.elementAt(j);
                 if(node.getNodeType() == 1){
                     if(node.getNodeName().equals("property")){
                         String name = (String)node.getAttribute("name");
                         if(name.equals(propertyName)){
                        	 propertyValue = (String)node.getAttribute("value");
                         }
                     }
                 }             	
            }
        return propertyValue;
    }
    /**
     * Sets the value on every property with that name and writes the file once per match. If no
     * property matches, nothing is written and no property is created; use addSystemProperty for
     * new names.
     */
    public void updateSystemProperty(String propertyName,String propertyValue){
    	reader = new XMLDataReader(serverXML, false, true);
    	rootNode = reader.getRootNode();
    	XMLNode varNode = getXMLNodeForNodeName("system_properties");
            Vector v=varNode.getChildNodes();
            for(int j=0;j<v.size();j++ ){
            	 XMLNode node = (XMLNode)v.elementAt(j);
                 if(node.getNodeType() == 1){
                     if(node.getNodeName().equals("property")){
                         String name = (String)node.getAttribute("name");
                         if(name.equals(propertyName)){
                        	 node.setAttribute("value",propertyValue);
                        	 // The writer receives the whole tree from rootNode, not just the
                        	 // changed node, together with the file path.
                        	 writer = new XMLDataWriter(serverXML, rootNode, null);
                         }
                     }
                 }             	
            }
    	
    }
    /**
     * Appends a new property without checking whether the name already exists, so repeated calls
     * create duplicates. getSystemProperty then returns the last one in child order.
     */
    public void addSystemProperty(String name,String value){
    	
    	reader = new XMLDataReader(serverXML, false, true);
    	rootNode = reader.getRootNode();
    	XMLNode systemNode = getXMLNodeForNodeName("system_properties");
    	XMLNode propertyNode = new XMLNode();
    	propertyNode.setNodeName("property");
    	// Type 1 is needed so the lookups, which skip other node types, can find this node later.
    	propertyNode.setNodeType(1);
    	propertyNode.setAttribute("name",name);
    	propertyNode.setAttribute("value",value);
    	
    	systemNode.addChildNode(propertyNode);
    	writer = new XMLDataWriter(serverXML, rootNode, null);

    }
    /**
     * Same loop as updateSystemProperty with the name fixed to transfer.protocol; the cached
     * protocol field is left unchanged.
     */
    private void setTransferProtocol(String arg){
    	reader = new XMLDataReader(serverXML, false, true);
    	rootNode = reader.getRootNode();
        XMLNode varNode = getXMLNodeForNodeName("system_properties");
            Vector v=varNode.getChildNodes();
            for(int j=0;j<v.size();j++ ){
            	 XMLNode node = (XMLNode)v.elementAt(j);
                 if(node.getNodeType() == 1){
                     if(node.getNodeName().equals("property")){
                         String name = (String)node.getAttribute("name");
                         if(name.equals("transfer.protocol")){
                        	 node.setAttribute("value",arg);
                        	 writer = new XMLDataWriter(serverXML, rootNode, null);
                         }
                     }
                 }             	
            }

    }

    /**
     * Same pattern for the host.name property; every matching element is updated.
     */
    private void setHostName(String arg){
    	reader = new XMLDataReader(serverXML, false, true);
    	rootNode = reader.getRootNode();
        XMLNode varNode = getXMLNodeForNodeName("system_properties");
            Vector v=varNode.getChildNodes();
            for(int j=0;j<v.size();j++ ){
            	 XMLNode node = (XMLNode)v.elementAt(j);
                 if(node.getNodeType() == 1){
                     if(node.getNodeName().equals("property")){
                         String name = (String)node.getAttribute("name");
                         if(name.equals("host.name")){
                        	 node.setAttribute("value",arg);
                        	 writer = new XMLDataWriter(serverXML, rootNode, null);
                         }
                     }
                 }             	
            }

    }
    
    /**
     * Checks the root itself, then only its direct children, with no deeper search. It returns the
     * first type-1 child whose name matches, or null. For example, "system_properties" is found
     * only as an immediate child of the root.
     */
    public XMLNode getXMLNodeForNodeName(String nodeName){
    	
    	if(nodeName.equals(rootNode.getNodeName())){
    		return rootNode;
    	}
    	Vector v = rootNode.getChildNodes();
    	if(v==null || v.size() ==0){
    		return null;
    	}
    	for(int i=0;i<v.size();i++){
    		XMLNode node = (XMLNode) v.elementAt(i);
    		if(node.getNodeType() == 1){
    			if(node.getNodeName().equals(nodeName)){
    				return node;
    			}
    		}
    	}
    	return null;
    	    
    }
    
}
