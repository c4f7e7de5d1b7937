/*
 * Collects the attributes of every element in a parsed XML document, grouped by element name. Each
 * start tag appends one attribute map to the list for its qualified name, so repeated elements
 * keep document order. After parsing, getStatisticsInformation returns the accumulated map; a
 * handler reused on a second document adds to the same map unless a new one is set.
 */
package com.me.opstor.utils.ibm.svc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IBMSVCStatisticsSAXHandler extends DefaultHandler{

	private Map<String, List<Map<String, String>>> statisticsInformation = new HashMap<String, List<Map<String, String>>>();
	/**
	 * @return the statisticsInformation
	 */
	public Map<String, List<Map<String, String>>> getStatisticsInformation() {
		return statisticsInformation;
	}
	/**
	 * @param statisticsInformation the statisticsInformation to set
	 */
	public void setStatisticsInformation(
			Map<String, List<Map<String, String>>> statisticsInformation) {
		this.statisticsInformation = statisticsInformation;
	}
	public IBMSVCStatisticsSAXHandler(){
	}
	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes)
			throws SAXException {
		// Elements with a null or blank qualified name are skipped.
		if(qName != null && qName.trim().length() >0){
			Map<String,String> propertyMap = processAttributes(attributes);
			// For example, <a x="1"/><a x="2"/> gives {a=[{x=1}, {x=2}]}; an element with no
			// attributes adds a null entry, because processAttributes returns null.
			if(statisticsInformation.get(qName) !=null){
			statisticsInformation.get(qName).add(propertyMap);
		}else{
				List<Map<String,String>> nodePropertyList = new ArrayList<Map<String,String>>();
				nodePropertyList.add(propertyMap);
				statisticsInformation.put(qName,nodePropertyList);
			}
		}	
	}
	private Map<String, String> processAttributes(Attributes attributes) {
		Map<String,String> attributesMap = null;
		if(attributes != null && attributes.getLength() >0){
			attributesMap = new HashMap<String,String>();
			for(int i=0;i<attributes.getLength();i++){
				// Keys are the attributes' qualified names, mapped to their string values.
				attributesMap.put(attributes.getQName(i),attributes.getValue(i));
			}
		}
		return attributesMap;
	}
}
