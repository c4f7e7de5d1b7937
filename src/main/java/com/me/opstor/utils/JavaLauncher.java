/*
 * Starts a Java program described by a launch XML file. It loads name/value pairs from a variables
 * XML file, sets system properties, collects the arguments that apply to the given os, and calls
 * the named class's static main. All of this runs in the constructor, so creating the object
 * performs the launch and blocks until main returns.
 */
package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JavaLauncher
{
	public static SANLogger out = new SANLogger(JavaLauncher.class.getName());
	/**
	 * Filled from the variables file before either section of the launch file is read, since both
	 * resolve ${name} values from it.
	 */
	Properties variables = new Properties();
	public JavaLauncher(String launchxml,String variablesxml,String os){
	
		Document doc = XmlUtil.parseAndCreateDocument(launchxml,false);
		Element root = doc.getDocumentElement();
		
		Document vardoc = XmlUtil.parseAndCreateDocument(variablesxml,false);
		Element varroot = vardoc.getDocumentElement();
		NodeList nl = varroot.getElementsByTagName("property");
		int length = nl.getLength();
		for(int i=0;i<length;i++){
			Element el = (Element)nl.item(i);
			String name = el.getAttribute("name");
			String value = el.getAttribute("value");
			variables.put(name,value);
		}
		nl=root.getElementsByTagName("system_properties");
		if(nl.getLength()>0){
			Element sys_props_el = (Element)nl.item(0);
			nl=sys_props_el.getElementsByTagName("property");
			length = nl.getLength();
			for(int i=0;i<length;i++){
				Element el = (Element)nl.item(i);
				String name = el.getAttribute("name");
				String value = el.getAttribute("value");
				// "${var}" values are resolved from the variables file
				if(value.startsWith("$")){
					// The text between the first { and the last } is the variable name; for
					// example, ${home} gives home. A name missing from the variables file yields
					// null, which System.setProperty rejects with a NullPointerException.
					String varname = value.substring(value.indexOf("{")+1,value.lastIndexOf("}"));
					value= variables.getProperty(varname);
				}
				System.setProperty(name,value);
			}
		}
		
		nl=root.getElementsByTagName("arguments");
		// Only the first arguments element is read, and the launch file must contain one.
		Element arguments_el = (Element)nl.item(0);
		nl=arguments_el.getElementsByTagName("arg");
		length = nl.getLength();
		ArrayList al = new ArrayList();
		for(int i=0;i<length;i++){
			Element el = (Element)nl.item(i);
			String os_temp = el.getAttribute("os");
			// An arg with no os value applies to every platform. Otherwise it is kept only when
			// its os equals the os passed in exactly, case included.
			if(os_temp==null || os_temp.equals("") || os.equals(os_temp)){
				String arg = el.getAttribute("value");
				if(arg.startsWith("$")){
					String varname = arg.substring(arg.indexOf("{")+1,arg.lastIndexOf("}"));
					arg= variables.getProperty(varname);
				}
				al.add(arg);			
			}
		}
		
		String[] args = (String[])al.toArray(new String[0]);
		String mainclass = root.getAttribute("mainclass");
		// main runs on the calling thread. A missing class, a missing main method or an exception
		// thrown by main is logged, not thrown.
		try{
			Class maincls = Class.forName(mainclass);
			Class[] params = new Class[]{new String[0].getClass()};
			Method mtd = maincls.getMethod("main",params);
			mtd.invoke(null,new Object[]{args});
		}catch(Exception e){
			out.throwing(e); 
		}
	}
}
