package com.me.opstor.datacollector;

import com.me.opstor.common.SANLogger;
import com.me.opstor.common.components.ComponentModel;
import com.me.opstor.common.components.ComponentProperty;
import com.me.opstor.utils.SMIArrayUtil;
import com.me.opstor.utils.SMICommonUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * The SMI-S data collector of the metadata driven SMI-S family (SMISDiscovery, SMISModeller): it reads the array
 * along the standard SMI-S array profile associations and hands each element to the modeller as a component.
 * <p>
 * Connection, from the device properties: smiServerIP, port, ssl (Disabled for http), namespace, smiusername,
 * smipassword; the array class is smiDiscoveryObj (CIM_ComputerSystem if none) and, if smiDiscoveryProp is
 * given, only the instances that have that property are arrays.
 * <p>
 * Components (component name: elements), each under the key "&lt;component name&gt;_&lt;NAME&gt;" of the
 * component map: RAID (the array), CONTROLLER (CIM_ComponentCS parts of the array), PORT (CIM_SystemDevice
 * logical ports of each controller, or of the array when it has no controllers), DISK (CIM_SystemDevice disk
 * drives), STORAGEPOOL (CIM_HostedStoragePool pools) and STORAGEVOLUME (CIM_AllocatedFromStoragePool volumes of
 * each pool). A component's properties are the element's CIM properties (values without quotes, arrays joined
 * by ","; OperationalStatus as the status names) and NAME (the array's Name, for a part the parent's NAME and
 * the part's id joined by "."), DISPLAY_NAME (ElementName, else the id) and PARENT_NAME (the parent's NAME).
 * The global component (GLOBAL_COMPONENT_MAP) holds IP_ADDRESS, MODEL_ID and SMI_SERVER_IP of the device.
 */
public class SMISDataCollectorImpl implements SMISDataCollector
{
	private static SANLogger out = new SANLogger(SMISDataCollectorImpl.class.getName());

	private final Properties moProps;
	private final Map<String, ComponentModel> componentMap;
	private final String arrayClass;
	private final String arrayProperty;
	private final CIMClient client;

	public SMISDataCollectorImpl(Properties moProps, Map<String, ComponentModel> componentMap) throws Exception
	{
		this.moProps = moProps;
		this.componentMap = componentMap;
		String discoveryObj = str("smiDiscoveryObj");
		this.arrayClass = discoveryObj == null || discoveryObj.length() == 0 ? "CIM_ComputerSystem" : discoveryObj;
		String discoveryProp = str("smiDiscoveryProp");
		this.arrayProperty = discoveryProp == null || discoveryProp.length() == 0 ? null : discoveryProp;
		String host = str("smiServerIP") != null ? str("smiServerIP") : str("ipAddress");
		String ssl = str("ssl");
		boolean http = "Disabled".equalsIgnoreCase(ssl) || "false".equalsIgnoreCase(ssl);
		String port = str("port") != null ? str("port") : (http ? "5988" : "5989");
		String namespace = str("namespace") != null ? str("namespace") : "root/cimv2";
		String uri = (http ? "http" : "https") + "://" + host + ":" + port + "/" + namespace;
		out.info("[ SMISDataCollectorImpl ] Provider " + uri + ". Array class = " + arrayClass);
		this.client = new CIMClient(new CIMNameSpace(uri), new UserPrincipal(str("smiusername")), new PasswordCredential(str("smipassword") == null ? "" : str("smipassword")));
	}

	/** A device property as text, null if it is not set. */
	private String str(String key)
	{
		Object value = moProps.get(key);
		if (value == null || String.valueOf(value).trim().length() == 0 || String.valueOf(value).equals("null"))
		{
			return null;
		}
		return String.valueOf(value).trim();
	}

	@Override
	public boolean pingDevice() throws Exception
	{
		try
		{
			return !arrays().isEmpty();
		}
		finally
		{
			close();
		}
	}

	@Override
	public void modelDevice() throws Exception
	{
		if (componentMap == null)
		{
			return;
		}
		try
		{
			ComponentProperty global = new ComponentProperty();
			global.setComponentName("GLOBAL_PROPERTY_MAP");
			Map<String, Object> globals = new HashMap<String, Object>();
			globals.put("IP_ADDRESS", String.valueOf(str("ipAddress")));
			globals.put("MODEL_ID", String.valueOf(str("modelId")));
			globals.put("SMI_SERVER_IP", String.valueOf(str("smiServerIP") != null ? str("smiServerIP") : str("ipAddress")));
			global.setPropertyMap(globals);
			componentMap.put("GLOBAL_COMPONENT_MAP", global);

			for (CIMInstance array : arrays())
			{
				String arrayName = text(array, "Name");
				if (arrayName == null)
				{
					continue;
				}
				CIMObjectPath arrayCOP = array.getObjectPath();
				add("RAID", array, arrayName, null);

				List<CIMInstance> controllers = list(SMIArrayUtil.fetchCtlrInstances(client, arrayCOP));
				for (CIMInstance controller : controllers)
				{
					String controllerName = add("CONTROLLER", controller, arrayName + "." + id(controller), arrayName);
					addPorts(controller, controllerName);
				}
				if (controllers.isEmpty())
				{
					addPorts(array, arrayName);
				}
				for (CIMInstance disk : list(SMIArrayUtil.fetchDDInstances(client, arrayCOP)))
				{
					add("SMISDisk", disk, arrayName + "." + id(disk), arrayName);
				}
				for (CIMInstance pool : list(SMIArrayUtil.fetchSPInstances(client, arrayCOP)))
				{
					String poolName = add("STORAGEPOOL", pool, arrayName + "." + id(pool), arrayName);
					for (CIMInstance volume : list(SMIArrayUtil.fetchSVInstances(client, pool.getObjectPath())))
					{
						add("STORAGEVOLUME", volume, poolName + "." + id(volume), poolName);
					}
				}
			}
			out.info("[ SMISDataCollectorImpl - modelDevice ] Components read : " + componentMap.keySet());
		}
		finally
		{
			close();
		}
	}

	/** The instances of the array class (with the discovery property, if one is given). */
	private List<CIMInstance> arrays() throws Exception
	{
		List<CIMInstance> arrays = new ArrayList<CIMInstance>();
		Enumeration en = client.enumerateInstances(new CIMObjectPath(arrayClass), true, false);
		while (en != null && en.hasMoreElements())
		{
			CIMInstance instance = (CIMInstance) en.nextElement();
			if (arrayProperty == null || text(instance, arrayProperty) != null)
			{
				arrays.add(instance);
			}
		}
		return arrays;
	}

	private void addPorts(CIMInstance system, String systemName)
	{
		Enumeration ports = SMICommonUtil.getAssociatedInstances(client, system.getObjectPath(), "CIM_SystemDevice", "CIM_LogicalPort", "GroupComponent",
				"PartComponent", false, false, null);
		for (CIMInstance port : list(ports))
		{
			add("PORT", port, systemName + "." + id(port), systemName);
		}
	}

	/** Puts the element into the component map and gives back its NAME. */
	private String add(String componentName, CIMInstance instance, String name, String parentName)
	{
		ComponentProperty component = new ComponentProperty();
		component.setComponentName(componentName);
		Map<String, Object> props = new HashMap<String, Object>();
		Vector properties = instance.getProperties();
		for (int i = 0; properties != null && i < properties.size(); i++)
		{
			CIMProperty property = (CIMProperty) properties.get(i);
			String value = text(instance, property.getName());
			if (value != null)
			{
				props.put(property.getName(), value);
			}
		}
		if (props.get("OperationalStatus") != null)
		{
			props.put("OperationalStatus", SMIArrayUtil.getOperStatus(String.valueOf(props.get("OperationalStatus"))));
		}
		props.put("NAME", name);
		String displayName = text(instance, "ElementName");
		props.put("DISPLAY_NAME", displayName != null ? displayName : id(instance));
		if (parentName != null)
		{
			props.put("PARENT_NAME", parentName);
		}
		component.setPropertyMap(props);
		componentMap.put(componentName + "_" + name, component);
		return name;
	}

	/** The element's id: DeviceID, else InstanceID, else Name, else its object path. */
	private static String id(CIMInstance instance)
	{
		for (String key : new String[] { "DeviceID", "InstanceID", "Name" })
		{
			String value = text(instance, key);
			if (value != null && value.length() > 0)
			{
				return value;
			}
		}
		return String.valueOf(instance.getObjectPath());
	}

	/** A property's value without quotes (arrays joined by ","), or null. */
	private static String text(CIMInstance instance, String name)
	{
		CIMProperty property = instance.getProperty(name);
		if (property == null || property.getValue() == null || property.getValue().isNull())
		{
			return null;
		}
		return property.getValue().toString().replace("\"", "").trim();
	}

	private static List<CIMInstance> list(Enumeration en)
	{
		List<CIMInstance> list = new ArrayList<CIMInstance>();
		while (en != null && en.hasMoreElements())
		{
			list.add((CIMInstance) en.nextElement());
		}
		return list;
	}

	private void close()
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
