package com.me.opstor.modelling.raid;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.HPEVAUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;

import java.util.List;
import java.util.Properties;

/**
 * Models the HP EVA arrays that a Command View manager holds (sssu, model id 20): each system HPEVARaidDiscovery
 * listed (listOfSystems) that is not yet a managed object becomes an array, with the Command View address
 * (cmdviewip) and timeout that EVAPollProvider runs evaperf with, and its disks ("ls disk full").
 */
public class HPEVARaidDataModeller implements SANDeviceModeller {

	static SANLogger out = new SANLogger(HPEVARaidDataModeller.class.getName());
	private String errorMessage = "";

	@Override
	public boolean modelData(Properties moProps, TopoAPI topoApi) {
		out.info("[HPEVARaidDataModeller-modelData] Modelling started...");
		boolean modelled = false;
		try {
			String ipAddress = moProps.getProperty("ipAddress");
			String modelId = moProps.getProperty("modelId");
			int timeout = Integer.parseInt(moProps.getProperty("timeout"));
			String manager = "select manager " + ipAddress + " username=" + moProps.getProperty("cmdviewusername") + " password="
					+ moProps.getProperty("cmdviewpassword");
			Long credentialID = new FillCredentialDetails().getCredentialID((String) moProps.get("credentialName"));
			for (Object system : (List) moProps.get("listOfSystems")) {
				String systemName = (String) system;
				if (topoApi.isManagedObjectPresent(systemName)) {
					continue;
				}
				DataObject evaDO = DataAccess.constructDataObject();
				Properties props = new Properties();
				props.put("name", systemName);
				props.put("displayName", systemName);
				props.put("ipAddress", ipAddress);
				props.put("cmdviewip", ipAddress);
				props.put("type", moProps.getProperty("type"));
				props.put("category", "RAID");
				props.put("isContainer", "true");
				props.put("pollInterval", moProps.getProperty("pollInterval"));
				props.put("timeout", String.valueOf(timeout));
				props.put("modelId", modelId);
				props.put("isSNMP", false);
				ManagedObject raidMO = SANUtil.createMO(props);
				String raidName = raidMO.getName();
				moProps.setProperty("parentMObj", raidName);

				long raidDeviceId = SANDBUtil.addSanManagedObjectRow(evaDO, raidName, "NULL", "Not Available", String.valueOf(System.currentTimeMillis()));
				DiscoveryUtil.getInstance().addToStorageCLICredentialMap(raidDeviceId, credentialID);
				SANDBUtil.addFcInfoRow(evaDO, raidDeviceId, "Not Available");
				SANDBUtil.addProductInfoRow(evaDO, raidDeviceId, "HP", "StorageWorks EVA", "HP", "Not Available", "HP EVA Storage Array", "Not Available");
				SANDBUtil.addTechSupportInfoRow(evaDO, raidDeviceId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");

				String resp = HPEVAUtil.getLocalInfo(new String[] { "sssu", manager, "select system " + systemName, "ls disk full", "exit" }, timeout);
				List<Properties> disks = HPEVAUtil.getObjects(resp);
				double capacityGB = 0, occupancyGB = 0;
				for (Properties disk : disks) {
					String objectName = disk.getProperty("objectname", "Not Available");
					String diskName = objectName.substring(objectName.lastIndexOf('\\') + 1);
					Properties diskProp = new Properties();
					diskProp.put("MO_PARENT_NAME", raidName);
					diskProp.put("MO_NAME", "DISK_" + raidDeviceId + "_" + diskName.replace(" ", ""));
					diskProp.put("MO_DISPLAY_NAME", diskName);
					diskProp.put("MO_TYPE", "DISK");
					diskProp.put("MO_IS_CONTAINER", "false");
					diskProp.put("PARENT_ID", raidDeviceId);
					diskProp.put("ONLINE_STATE", disk.getProperty("operationalstate", "Not Available"));
					diskProp.put("RAW_CAPACITY", disk.getProperty("formattedcapacity", "Not Available"));
					diskProp.put("USED_CAPACITY", disk.getProperty("occupancy", "Not Available"));
					diskProp.put("ASSOCIATED_POOL", disk.getProperty("diskgroupname", "Not Available"));
					diskProp.put("WWN", disk.getProperty("wwn", "Not Available"));
					diskProp.put("MODEL", disk.getProperty("modelnumber", "Not Available"));
					diskProp.put("DISK_VENDOR", disk.getProperty("manufacturer", "Not Available"));
					diskProp.put("MANUFACTURER", disk.getProperty("manufacturer", "Not Available"));
					diskProp.put("FIRMWARE_VERSION", disk.getProperty("firmwareversion", "Not Available"));
					diskProp.put("REQUESTED_USAGE", disk.getProperty("requestedusage", "Not Available"));
					diskProp.put("ACTUAL_USAGE", disk.getProperty("actualusage", "Not Available"));
					diskProp.put("OCCUPANCY", disk.getProperty("occupancy", "Not Available"));
					diskProp.put("MIGRATION_STATE", disk.getProperty("migrationstate", "Not Available"));
					diskProp.put("FAILURE_PREDICTION", disk.getProperty("failurepredicted", "Not Available"));
					diskProp.put("MEDIA_ACCESSIBLE", disk.getProperty("mediaaccessible", "Not Available"));
					diskProp.put("LOOP_PAIR", disk.getProperty("looppair", "Not Available"));
					try {
						SANDiskUtil.addDiskDrive(evaDO, modelId, diskProp);
					} catch (SANLicenseException e) {
						out.warning("[HPEVARaidDataModeller-modelData] License limit exceeded exception. Message = " + e.getMessage());
						errorMessage = "opstor.admin.license.disk.limit.exceeded";
						return false;
					}
					capacityGB += gb(disk.getProperty("formattedcapacity"));
					occupancyGB += gb(disk.getProperty("occupancy"));
				}
				SANDBUtil.addRaidRow(evaDO, raidDeviceId, "FC", "Not Available", String.valueOf(disks.size()), SANUtil.gbToTB(capacityGB) + " TB",
						SANUtil.gbToTB(capacityGB), SANUtil.gbToTB(occupancyGB), SANUtil.gbToTB(capacityGB - occupancyGB));
				DataAccess.add(evaDO);
				MonitorNotifier.sendData(evaDO, 318, 0, 2);
				modelled = true;
			}
		} catch (Exception e) {
			out.warning("[HPEVARaidDataModeller-modelData] Exception while modelling the arrays. Message = " + e.getMessage());
			out.throwing(e);
			errorMessage = String.valueOf(e.getMessage());
			return false;
		}
		out.info("[HPEVARaidDataModeller-modelData] Modelling Done :: " + modelled);
		return modelled;
	}

	/** An sssu capacity ("272.00 GB") in GB; 0 when it is none. */
	private static double gb(String capacity) {
		try {
			String[] parts = capacity.trim().split("\\s+");
			double value = Double.parseDouble(parts[0]);
			return parts.length > 1 && parts[1].equalsIgnoreCase("TB") ? value * 1024 : parts.length > 1 && parts[1].equalsIgnoreCase("MB") ? value / 1024 : value;
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
}
