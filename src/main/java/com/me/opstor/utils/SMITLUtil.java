package com.me.opstor.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;

/**
 * Helpers of the SMI-S tape library families over the javax.wbem client: property values and the names and
 * severities of status values. The array helpers of the same kind are SMIArrayUtil's and SMICommonUtil's.
 */
public class SMITLUtil
{
	/** The value of a property as text without quotes, or the default if it has none. */
	public static String getString(CIMProperty property, String defaultValue)
	{
		if (property == null || property.getValue() == null || property.getValue().isNull())
		{
			return defaultValue;
		}
		return property.getValue().toString().replaceAll("\"", "").trim();
	}

	/** The number in the text, or the default. */
	public static int convertStringToInt(String value, int defaultValue)
	{
		if (value == null)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(value.replaceAll("\"", "").trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/** The name of an Availability value (3 is "Running/Full Power"). */
	public static String getAvailability(int availability)
	{
		return ThreeParSMICommonUtil.getAvailablity(String.valueOf(availability));
	}

	/** The names of OperationalStatus values (see SMIArrayUtil.getOperStatus). */
	public static String getOperStatus(String statusIndex)
	{
		return SMIArrayUtil.getOperStatus(statusIndex);
	}

	/** The severity of a status text (see SMIArrayUtil.getSeverityFromOperStatus). */
	public static int getSeverityFromOperStatus(String status)
	{
		return SMIArrayUtil.getSeverityFromOperStatus(status);
	}

	/** The SMI-S names of a model, from conf/&lt;model&gt;Smi.properties (null if there is none). */
	public static Properties getModelSmiProps(String smiModelName)
	{
		return SMIArrayUtil.getModelSmiProps(smiModelName);
	}

	/** The instances of a class (empty if the enumeration fails). */
	public static List getInstanceListForObjectPath(CIMClient client, String className)
	{
		return SMICommonUtil.getInstanceListForObjectPath(client, className);
	}

	/**
	 * The wanted properties (and "COP", the object path) of the instances that match, as
	 * SMIArrayUtil.getStringValuePropsList gives them.
	 * @param prefixMatch true to take also the instances whose value begins with the given one as the first
	 *            parts of a composite id (a controller "SYS1.CTL0" of the system "SYS1"); false for equal values only
	 */
	public static ArrayList getStringValuePropsList(ArrayList instances, String[] matchProps, String[] matchValues, String[] wantedProps,
			boolean prefixMatch)
	{
		return SMIArrayUtil.propsList(instances, matchProps, matchValues, wantedProps, prefixMatch);
	}
}
