package com.me.opstor.utils;

import com.adventnet.persistence.DataObject;
import com.me.opstor.common.SANLogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;

/**
 * The LUN to host mapping of an SMI-S array over the javax.wbem client, kept in the LUNHostMap table: for each
 * volume of each pool of the array, the storage hardware ids (host initiator WWNs) that its SCSI protocol
 * controllers are authorized for. ThreeParSMICommonUtil does the same over the SBLIM client; the table update
 * is its updateHostLunMap.
 */
public class SMIArrayHostMapper
{
	private static SANLogger out = new SANLogger(SMIArrayHostMapper.class.getName());

	private final CIMClient cimClient;

	public SMIArrayHostMapper(CIMClient cimClient)
	{
		this.cimClient = cimClient;
	}

	/**
	 * Reads the array's LUN to host mapping and brings the LUNHostMap rows of the array up to date.
	 * @param volumeProperty the volume properties ("," separated) whose value identifies a LUN; the last one is used
	 */
	public void storeLunToHostMap(DataObject dataObject, CIMObjectPath arrayObjectPath, long raidDeviceId, String volumeProperty) throws Exception
	{
		out.info("[ SMIArrayHostMapper - storeLunToHostMap ] Array Object Path :" + arrayObjectPath + " || Raid Device Id :" + raidDeviceId);
		List<String[]> lunHostArrList = new ArrayList<String[]>();
		List<Object[]> lunHostObjList = new ArrayList<Object[]>();

		Enumeration pools = cimClient.associators(arrayObjectPath, "CIM_HostedStoragePool", "CIM_StoragePool", "GroupComponent", "PartComponent", false, false, null);
		while (pools != null && pools.hasMoreElements())
		{
			CIMInstance pool = (CIMInstance) pools.nextElement();
			Enumeration volumes = cimClient.associators(pool.getObjectPath(), "CIM_AllocatedFromStoragePool", "CIM_StorageVolume", "Antecedent", "Dependent", false, false, null);
			while (volumes != null && volumes.hasMoreElements())
			{
				CIMInstance volume = (CIMInstance) volumes.nextElement();
				String sourceIdentifier = null;
				for (String prop : volumeProperty.split(","))
				{
					CIMProperty p = volume.getProperty(prop.trim());
					if (p == null || p.getValue() == null || p.getValue().isNull())
					{
						out.warning("[ SMIArrayHostMapper - storeLunToHostMap ] Could not fetch the property " + prop + " from the instance " + volume);
						sourceIdentifier = null;
						break;
					}
					sourceIdentifier = p.getValue().toString().replace("\"", "").trim();
				}
				if (sourceIdentifier == null)
				{
					continue;
				}
				Enumeration controllers = cimClient.associators(volume.getObjectPath(), "CIM_ProtocolControllerForUnit", "CIM_SCSIProtocolController", "Dependent", "Antecedent", false, false, null);
				while (controllers != null && controllers.hasMoreElements())
				{
					CIMInstance controller = (CIMInstance) controllers.nextElement();
					String status = null;
					CIMProperty operStatus = controller.getProperty("OperationalStatus");
					if (operStatus != null && operStatus.getValue() != null && !operStatus.getValue().isNull())
					{
						try
						{
							Object value = operStatus.getValue().getValue();
							status = value instanceof java.util.Vector ? SMICommonUtil.getOperationalStatus((java.util.Vector) value)
									: SMICommonUtil.getOperationalStatus(Integer.parseInt(value.toString()));
						}
						catch (Exception e)
						{
							out.throwing(e);
						}
					}
					Enumeration privileges = cimClient.associators(controller.getObjectPath(), "CIM_AuthorizedTarget", "CIM_AuthorizedPrivilege", "TargetElement", "Privilege", false, false, null);
					while (privileges != null && privileges.hasMoreElements())
					{
						CIMInstance privilege = (CIMInstance) privileges.nextElement();
						Enumeration hardwareIds = cimClient.associators(privilege.getObjectPath(), "CIM_AuthorizedSubject", "CIM_StorageHardwareID", "Privilege", "PrivilegedElement", false, false, null);
						while (hardwareIds != null && hardwareIds.hasMoreElements())
						{
							CIMInstance hardwareId = (CIMInstance) hardwareIds.nextElement();
							String wwn = valueOf(hardwareId, "StorageID");
							if (wwn == null)
							{
								out.info("[ SMIArrayHostMapper - storeLunToHostMap ] No StorageID in " + hardwareId);
								continue;
							}
							String hostName = valueOf(hardwareId, "ElementName");
							String objectId = hostName == null ? "" : hostName;
							String formattedWwn = SMIArrayUtil.getFormattedWwnString(wwn);
							lunHostArrList.add(new String[] { String.valueOf(raidDeviceId), sourceIdentifier, formattedWwn, objectId });
							lunHostObjList.add(new Object[] { raidDeviceId, sourceIdentifier, formattedWwn, status, objectId });
							out.fine("[ SMIArrayHostMapper - storeLunToHostMap ] LUN " + sourceIdentifier + " is mapped to " + formattedWwn);
						}
					}
				}
			}
		}
		out.info("[ SMIArrayHostMapper - storeLunToHostMap ] Number of LUN to host maps found : " + lunHostArrList.size());
		updateHostLunMap(dataObject, raidDeviceId, lunHostArrList, lunHostObjList);
	}

	/** Adds the new maps to LUNHostMap and deletes the ones that are gone (see ThreeParSMICommonUtil.updateHostLunMap). */
	public void updateHostLunMap(DataObject dataObject, long raidDeviceId, List<String[]> lunHostMapArrList, List<Object[]> hostMapArr) throws Exception
	{
		new ThreeParSMICommonUtil().updateHostLunMap(dataObject, raidDeviceId, lunHostMapArrList, hostMapArr);
	}

	private static String valueOf(CIMInstance instance, String name)
	{
		CIMProperty p = instance.getProperty(name);
		if (p == null || p.getValue() == null || p.getValue().isNull())
		{
			return null;
		}
		return p.getValue().toString().replace("\"", "").trim();
	}
}
