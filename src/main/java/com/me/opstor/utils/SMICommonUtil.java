package com.me.opstor.utils;

import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * SMI-S helpers over the javax.wbem CIM client: property values of CIM instances, associations and
 * enumerations, and the names of the CIM value maps (operational status, health state, port types ...).
 * The same helpers over the SBLIM client are ThreeParSMICommonUtil; the value maps, conversions and the
 * host modelling, which do not depend on the client, are taken from there.
 */
public class SMICommonUtil
{
	static SANLogger out = new SANLogger(SMICommonUtil.class.getName());

	// ------------------------------------------------------------------ property values

	/** The value of an array property (a Vector), or null. */
	public static Vector getVectorValue(CIMInstance cimInstance, String propertyName)
	{
		CIMProperty property = cimInstance.getProperty(propertyName);
		if (property != null)
		{
			CIMValue value = property.getValue();
			if (value != null)
			{
				Object object = value.getValue();
				if (object instanceof Vector)
				{
					return (Vector) object;
				}
			}
		}
		return null;
	}

	/** The value of an unsigned integer property, or -1 if it has none. */
	public static long getlongValue(CIMInstance cimInstance, String propertyName)
	{
		try
		{
			CIMProperty property = cimInstance.getProperty(propertyName);
			if (property != null && property.getValue() != null)
			{
				Object obj = property.getValue().getValue();
				if (obj instanceof UnsignedInt64 || obj instanceof UnsignedInt32 || obj instanceof UnsignedInt16)
				{
					return Long.parseLong(obj.toString());
				}
			}
		}
		catch (Exception ex)
		{
			out.warning("[ SMICommonUtil - getlongValue ] Exception while reading " + propertyName + ". Message = " + ex.getMessage());
			out.throwing(ex);
		}
		return -1;
	}

	/** The instance's properties as strings ("NotAvailable" for a NULL value); null for no instance. */
	public static Properties getInstanceProperties(CIMInstance instance)
	{
		if (instance == null)
		{
			return null;
		}
		try
		{
			Properties props = new Properties();
			Vector vect = instance.getProperties();
			for (int i = 0; i < vect.size(); i++)
			{
				CIMProperty instProp = (CIMProperty) vect.elementAt(i);
				if (instProp.getValue() != null && !instProp.getValue().isNull())
				{
					props.setProperty(instProp.getName(), instProp.getValue().toString());
				}
				else
				{
					props.setProperty(instProp.getName(), "NotAvailable");
				}
			}
			return props;
		}
		catch (Exception ex)
		{
			out.warning("Exception occured while fetching props from the given instance " + ex.getMessage());
			out.throwing("SMICommonUtil", "getInstanceProperties", ex);
			return null;
		}
	}

	// ------------------------------------------------------------------ client operations

	/** The names of the instances associated with cop, or null if the client is missing or the call fails. */
	public static Enumeration getAssociatedInstanceNames(CIMClient client, CIMObjectPath cop, String associationClass, String resultClass,
			String role, String resultRole)
	{
		try
		{
			if (client != null)
			{
				return client.associatorNames(cop, associationClass, resultClass, role, resultRole);
			}
			out.warning("[ SMICommonUtil - getAssociatedInstanceNames ] CIMClient is null");
		}
		catch (Exception e)
		{
			out.warning("[ SMICommonUtil - getAssociatedInstanceNames ] Exception while trying to get associated instance names. Message = " + e.getMessage());
			out.throwing(e);
		}
		return null;
	}

	/** The instances associated with cop, or null if the client is missing or the call fails. */
	public static Enumeration getAssociatedInstances(CIMClient client, CIMObjectPath cop, String associationClass, String resultClass,
			String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertiesNeeded)
	{
		try
		{
			if (client != null)
			{
				return client.associators(cop, associationClass, resultClass, role, resultRole, includeQualifiers, includeClassOrigin, propertiesNeeded);
			}
			out.warning("[ SMICommonUtil - getAssociatedInstances ] CIMClient is null");
		}
		catch (Exception e)
		{
			out.warning("[ SMICommonUtil - getAssociatedInstances ] Exception while trying to get associated instances. Message = " + e.getMessage());
			out.throwing(e);
		}
		return null;
	}

	/** Logs (fine) every instance of each class. */
	public static void printOutput(CIMClient client, String[] classNames)
	{
		for (int i = 0; i < classNames.length; i++)
		{
			try
			{
				Enumeration en = client.enumerateInstances(new CIMObjectPath(classNames[i]), true, false);
				if (en == null)
				{
					out.warning("Print Output : NO Classes/Instances for " + classNames[i]);
					continue;
				}
				while (en.hasMoreElements())
				{
					out.fine(classNames[i] + " INSTANCE :" + en.nextElement());
				}
			}
			catch (Exception printEx)
			{
				out.warning("Exception while enumerating instances " + printEx.getMessage());
				out.throwing("SMICommonUtil", "printOutput", printEx);
			}
		}
	}

	/** The instances of a class (empty if the enumeration fails). */
	public static ArrayList getInstanceListForObjectPath(CIMClient client, String objectPath)
	{
		ArrayList instanceList = new ArrayList();
		try
		{
			Enumeration en = client.enumerateInstances(new CIMObjectPath(objectPath), true, false);
			while (en.hasMoreElements())
			{
				instanceList.add(en.nextElement());
			}
		}
		catch (Exception e)
		{
			out.warning("Exception while enumerating and populating ArrayList " + e.getMessage());
			out.throwing("SMICommonUtil", "getInstanceListForObjectPath", e);
		}
		out.fine("INSTANCE LIST FOR " + objectPath + " : " + instanceList);
		return instanceList;
	}

	/** Logs (info) the instances of a class. */
	public static void printDebug(CIMClient client, String objectPath)
	{
		out.info("INSTANCE LIST FOR " + objectPath + " : " + getInstanceListForObjectPath(client, objectPath));
	}

	/**
	 * Finds how the SMI-S provider of a device answers: over https on the port in moProps (5989 if none), else
	 * over http (5988 if no port is given). When an instance of objectPath comes back, the working "ssl"
	 * (Enabled/Disabled) and "port" are set in moProps.
	 * @return true if the provider answered with an instance of objectPath
	 */
	public static boolean checkForSMIProps(String moName, String smiServerIP, String username, String password, String namespace,
			Properties moProps, String objectPath)
	{
		out.info("[ SMICommonUtil - checkForSMIProps ] Checking the SMI-S provider " + smiServerIP + " of " + moName);
		String givenPort = moProps == null ? null : moProps.getProperty("port");
		String[][] tries = { { "https", givenPort != null ? givenPort : "5989", "Enabled" }, { "http", givenPort != null ? givenPort : "5988", "Disabled" } };
		UserPrincipal principal = new UserPrincipal(username);
		PasswordCredential credential = new PasswordCredential(password);
		for (String[] attempt : tries)
		{
			CIMClient client = null;
			try
			{
				CIMNameSpace ns = new CIMNameSpace(attempt[0] + "://" + smiServerIP + ":" + attempt[1] + "/" + namespace);
				client = new CIMClient(ns, principal, credential);
				Enumeration en = client.enumerateInstances(new CIMObjectPath(objectPath), true, false);
				if (en != null && en.hasMoreElements())
				{
					out.info("[ SMICommonUtil - checkForSMIProps ] " + objectPath + " answered. ssl :: " + attempt[2] + " && port :: " + attempt[1]);
					if (moProps != null)
					{
						moProps.setProperty("ssl", attempt[2]);
						moProps.setProperty("port", attempt[1]);
					}
					return true;
				}
			}
			catch (Exception e)
			{
				out.warning("[ SMICommonUtil - checkForSMIProps ] No answer over " + attempt[0] + " from " + smiServerIP + ":" + attempt[1] + ". Message = " + e.getMessage());
			}
			finally
			{
				if (client != null)
				{
					try
					{
						client.close();
					}
					catch (Exception e)
					{
						out.throwing(e);
					}
				}
			}
		}
		return false;
	}

	/** Models the host behind an SMI-S provider (see ThreeParSMICommonUtil.modelSMIHost). */
	public static void modelSMIHost(TopoAPI topoApi, Properties moProps)
	{
		ThreeParSMICommonUtil.modelSMIHost(topoApi, moProps);
	}

	// ------------------------------------------------------------------ conversions and value maps

	/** The elements joined by the separator ("" for none). */
	public static String convertVectorToString(Vector v, String separator)
	{
		if (v == null)
		{
			return "";
		}
		try
		{
			return ThreeParSMICommonUtil.convertVectorToString(v, separator);
		}
		catch (Exception e)
		{
			out.throwing(e);
			return "";
		}
	}

	/** Bits per second in whole Gb. */
	public static long getGbFromBits(String speedBits)
	{
		return ThreeParSMICommonUtil.getGbFromBits(speedBits);
	}

	/** Blocks of a size in GB, to three decimals. */
	public static double convertBytesIntoGB(String totalBlocks, String blockSize)
	{
		return ThreeParSMICommonUtil.convertBytesIntoGB(totalBlocks, blockSize);
	}

	public static double convertCapacityInGBToTB(double capacityInGB)
	{
		return ThreeParSMICommonUtil.convertCapacityInGBToTB(capacityInGB);
	}

	/** The OperationalStatus values of an array property, named and joined by "-". */
	public static String getOperationalStatus(Vector vec)
	{
		try
		{
			return ThreeParSMICommonUtil.getOperationalStatus(vec);
		}
		catch (Exception e)
		{
			out.warning("[ SMICommonUtil - getOperationalStatus ] Cannot read the operational status " + vec);
			return "Not Available";
		}
	}

	public static String getOperationalStatus(int index)
	{
		try
		{
			return ThreeParSMICommonUtil.getOperationalStatus(index);
		}
		catch (Exception e)
		{
			return "Not Available";
		}
	}

	public static String getHealthState(String stateIdx)
	{
		return ThreeParSMICommonUtil.getHealthState(stateIdx);
	}

	public static String getEnabledState(String enableIdx)
	{
		return ThreeParSMICommonUtil.getEnabledState(enableIdx);
	}

	public static String getOtherIdentityInfo(String identityDescr, String otherIdentity, String splitStr)
	{
		return ThreeParSMICommonUtil.getOtherIdentityInfo(identityDescr, otherIdentity, splitStr);
	}

	public static String getAvailablity(String index)
	{
		return ThreeParSMICommonUtil.getAvailablity(index);
	}

	public static String getDedicatedValue(String dediStr)
	{
		return ThreeParSMICommonUtil.getDedicatedValue(dediStr);
	}

	public static String getLinkTechnology(int link)
	{
		return ThreeParSMICommonUtil.getLinkTechnology(link);
	}

	public static String getFC4Type(int index)
	{
		return ThreeParSMICommonUtil.getFC4Type(index);
	}

	public static String getPortType(int type)
	{
		return ThreeParSMICommonUtil.getPortType(type);
	}
}
