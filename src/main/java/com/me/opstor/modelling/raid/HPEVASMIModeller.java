package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANLUNUtil;
import com.me.opstor.utils.SANUtil;

import java.util.Enumeration;
import java.util.Properties;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * Models an HP EVA over SMI-S (root/eva, model id 27) as HPEVASMIDiscovery found it: each HPEVA_StorageSystem
 * becomes an array named by its ElementName (the name evaperf knows it by, for EVAPollProvider, with the SMI-S
 * server as its proxy address smiServerIP), with its disks (HPEVA_DiskDrive) and volumes (HPEVA_StorageVolume,
 * as LUNs). The states are CIM OperationalStatus values (HPEVASMIUtil).
 */
public class HPEVASMIModeller implements SANDeviceModeller {

	static SANLogger out = new SANLogger(HPEVASMIModeller.class.getName());
	private String errorMessage = "";

	@Override
	public boolean modelData(Properties moProps, TopoAPI topoApi) {
		out.info("[HPEVASMIModeller-modelData] Modelling started...");
		boolean modelled = false;
		CIMClient client = null;
		try {
			String smiServerIP = moProps.getProperty("smiServerIP");
			String namespace = moProps.getProperty("nameSpace", "root/eva");
			String protocol = "Disabled".equalsIgnoreCase(moProps.getProperty("ssl")) ? "http" : "https";
			client = new CIMClient(new CIMNameSpace(protocol + "://" + smiServerIP + ":" + moProps.getProperty("port") + "/" + namespace),
					new UserPrincipal(moProps.getProperty("smiusername")), new PasswordCredential(moProps.getProperty("smipassword")));
			String modelId = moProps.getProperty("modelId");
			Enumeration systems = client.enumerateInstances(new CIMObjectPath("HPEVA_StorageSystem"), true, false);
			while (systems.hasMoreElements()) {
				CIMInstance system = (CIMInstance) systems.nextElement();
				String systemName = value(system, "ElementName");
				String systemId = value(system, "Name");
				if (topoApi.isManagedObjectPresent(systemName)) {
					continue;
				}
				DataObject evaDO = DataAccess.constructDataObject();
				Properties props = new Properties();
				props.put("name", systemName);
				props.put("displayName", systemName);
				props.put("ipAddress", moProps.getProperty("ipAddress"));
				props.put("smiServerIP", smiServerIP);
				props.put("type", moProps.getProperty("type"));
				props.put("category", "RAID");
				props.put("isContainer", "true");
				props.put("pollInterval", moProps.getProperty("pollInterval"));
				props.put("timeout", String.valueOf(Integer.parseInt(moProps.getProperty("timeout")) * 1000));
				props.put("modelId", modelId);
				props.put("isSNMP", false);
				ManagedObject raidMO = SANUtil.createMO(props);
				String raidName = raidMO.getName();
				moProps.setProperty("parentMObj", raidName);

				long raidDeviceId = SANDBUtil.addSanManagedObjectRow(evaDO, raidName, "NULL", "Not Available", String.valueOf(System.currentTimeMillis()));
				SANDBUtil.addFcInfoRow(evaDO, raidDeviceId, systemId);
				SANDBUtil.addProductInfoRow(evaDO, raidDeviceId, "HP", "StorageWorks EVA", "HP", "Not Available", "HP EVA Storage Array", "Not Available");
				SANDBUtil.addTechSupportInfoRow(evaDO, raidDeviceId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");

				int disks = 0;
				double rawGB = 0;
				Enumeration en = client.enumerateInstances(new CIMObjectPath("HPEVA_DiskDrive"), true, false);
				while (en.hasMoreElements()) {
					CIMInstance disk = (CIMInstance) en.nextElement();
					if (!systemId.equals(value(disk, "SystemName"))) {
						continue;
					}
					String diskName = value(disk, "ElementName");
					double diskGB = number(disk, "MaxMediaSize") / (1024 * 1024);
					Properties diskProp = new Properties();
					diskProp.put("MO_PARENT_NAME", raidName);
					diskProp.put("MO_NAME", "DISK_" + raidDeviceId + "_" + value(disk, "DeviceID").replace(" ", ""));
					diskProp.put("MO_DISPLAY_NAME", diskName);
					diskProp.put("MO_TYPE", "DISK");
					diskProp.put("MO_IS_CONTAINER", "false");
					diskProp.put("PARENT_ID", raidDeviceId);
					diskProp.put("ONLINE_STATE", value(disk, "OperationalStatus"));
					diskProp.put("RAW_CAPACITY", Math.round(diskGB * 100) / 100.0 + " GB");
					diskProp.put("OCCUPANCY", value(disk, "Occupancy"));
					try {
						SANDiskUtil.addDiskDrive(evaDO, modelId, diskProp);
					} catch (SANLicenseException e) {
						out.warning("[HPEVASMIModeller-modelData] License limit exceeded exception. Message = " + e.getMessage());
						errorMessage = "opstor.admin.license.disk.limit.exceeded";
						return false;
					}
					disks++;
					rawGB += diskGB;
				}

				double usedGB = 0;
				en = client.enumerateInstances(new CIMObjectPath("HPEVA_StorageVolume"), true, false);
				while (en.hasMoreElements()) {
					CIMInstance volume = (CIMInstance) en.nextElement();
					if (!systemId.equals(value(volume, "SystemName"))) {
						continue;
					}
					usedGB += number(volume, "BlockSize") * number(volume, "NumberOfBlocks") / (1024 * 1024 * 1024);
					Properties lunProps = new Properties();
					lunProps.setProperty("LUN_UNIQUE_ID", systemId + "_" + value(volume, "DeviceID"));
					lunProps.setProperty("LUN_NAME", value(volume, "ElementName"));
					lunProps.setProperty("LUN_WWN", value(volume, "Name"));
					lunProps.setProperty("LUN_STATE", value(volume, "OperationalStatus"));
					lunProps.setProperty("MODEL_ID", modelId);
					lunProps.setProperty("RAID_MO_NAME", raidName);
					lunProps.setProperty("COMPONENT_NAME", "HPEVAStorageVolume");
					SANLUNUtil.addSANLUN(evaDO, lunProps);
				}
				SANDBUtil.addRaidRow(evaDO, raidDeviceId, "FC", "Not Available", String.valueOf(disks), SANUtil.gbToTB(rawGB) + " TB", SANUtil.gbToTB(rawGB),
						SANUtil.gbToTB(usedGB), SANUtil.gbToTB(rawGB - usedGB));
				DataAccess.add(evaDO);
				MonitorNotifier.sendData(evaDO, 318, 0, 2);
				modelled = true;
			}
		} catch (Exception e) {
			out.warning("[HPEVASMIModeller-modelData] Exception while modelling the arrays. Message = " + e.getMessage());
			out.throwing(e);
			errorMessage = String.valueOf(e.getMessage());
			return false;
		} finally {
			if (client != null) {
				try {
					client.close();
				} catch (Exception e) {
					out.throwing(e);
				}
			}
		}
		out.info("[HPEVASMIModeller-modelData] Modelling Done :: " + modelled);
		return modelled;
	}

	/** A property of an instance as text ("Not Available" when it has none). */
	private static String value(CIMInstance inst, String name) {
		CIMProperty prop = inst.getProperty(name);
		if (prop == null || prop.getValue() == null || prop.getValue().isNull()) {
			return "Not Available";
		}
		Object value = prop.getValue().getValue();
		return value instanceof String ? (String) value : prop.getValue().toString();
	}

	private static double number(CIMInstance inst, String name) {
		try {
			return Double.parseDouble(value(inst, name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
}
