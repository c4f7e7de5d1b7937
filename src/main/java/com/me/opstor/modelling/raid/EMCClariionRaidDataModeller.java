package com.me.opstor.modelling.raid;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.security.authorization.Coding;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.NavicliInfo;
import com.me.opstor.utils.NavicliUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANLUNUtil;
import com.me.opstor.utils.SANUtil;

import java.util.Properties;

/**
 * Models an EMC CLARiiON (navicli, model id 18) or VNX block array (naviseccli, 55) through the command that
 * EMCClariionRaidDiscovery found to work (commandpart): the array (getall), the storage processor at the added
 * address, which keeps the command for EMCClariionPollProvider, its disks (getdisk), RAID groups and LUNs
 * (getlun), read by NavicliInfo.
 */
public class EMCClariionRaidDataModeller implements SANDeviceModeller {

	static SANLogger out = new SANLogger(EMCClariionRaidDataModeller.class.getName());
	private String errorMessage = "";

	@Override
	public boolean modelData(Properties moProps, TopoAPI topoApi) {
		out.info("[EMCClariionRaidDataModeller-modelData] Modelling started...");
		try {
			String ipAddress = moProps.getProperty("ipAddress");
			String modelId = moProps.getProperty("modelId");
			int timeout = Integer.parseInt(moProps.getProperty("timeout"));
			String commandpart = moProps.getProperty("commandpart") != null ? Coding.convertFromNewBase(moProps.getProperty("commandpart")).trim() + " "
					: "navicli -h " + ipAddress + " ";
			String command = commandpart;
			if (commandpart.contains("naviseccli")) {
				command = commandpart.replace("$USERNAME", Coding.convertFromNewBase(moProps.getProperty("username")))
						.replace("$PASSWORD", Coding.convertFromNewBase(moProps.getProperty("password")));
			}

			String resp = NavicliUtil.getLocalInfo(command + " getall \r", timeout);
			if (!NavicliUtil.isValidGetAllResponse(command + " getall \r", timeout, resp)) {
				out.warning("[EMCClariionRaidDataModeller-modelData] Invalid getall response : " + resp);
				return false;
			}
			NavicliInfo info = new NavicliInfo();
			info.parseGetAllResponse(resp);
			info.parseRaidInfo();
			info.parseRaidControllerInfo();
			info.parseRaidGroupInfo();
			info.diskInfoString = NavicliUtil.getUnitResponse(command + " getdisk \r", "Bus", null, null, timeout);
			info.parseDiskInfo();
			info.raidLunInfoString = NavicliUtil.getUnitResponse(command + " getlun \r", "LOGICAL UNIT NUMBER", null, null, timeout);
			info.parseRaidLunInfo();
			NavicliInfo.ClariionRaidInfo raid = info.clariionRaidInfo;
			DataObject emcDO = DataAccess.constructDataObject();

			double rawGB = 0, configGB = 0, freeGB = 0;
			for (NavicliInfo.ClariionRaidGroupInfo group : info.raidGroupInfoArr) {
				rawGB += blocksToGB(group.rawCapacityBlocks);
				configGB += blocksToGB(group.logicalCapacityBlocks);
				freeGB += blocksToGB(group.freeCapacityBlocks);
			}

			Properties props = new Properties();
			props.put("name", raid.name);
			props.put("displayName", raid.name);
			props.put("ipAddress", ipAddress);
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

			long raidDeviceId = SANDBUtil.addSanManagedObjectRow(emcDO, raidName, "NULL", "Not Available", String.valueOf(System.currentTimeMillis()));
			Long credentialID = new FillCredentialDetails().getCredentialID((String) moProps.get("credentialName"));
			DiscoveryUtil.getInstance().addToStorageCLICredentialMap(raidDeviceId, credentialID);
			SANDBUtil.addFcInfoRow(emcDO, raidDeviceId, raid.wwn);
			SANDBUtil.addProductInfoRow(emcDO, raidDeviceId, "EMC", raid.model, "EMC", raid.fwVer, "EMC CLARiiON / VNX Block", raid.serialNo);
			SANDBUtil.addTechSupportInfoRow(emcDO, raidDeviceId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");
			SANDBUtil.addRaidRow(emcDO, raidDeviceId, "FC", "Not Available", String.valueOf(info.diskInfoArr.length), SANUtil.gbToTB(rawGB) + " TB",
					SANUtil.gbToTB(configGB), SANUtil.gbToTB(configGB - freeGB), SANUtil.gbToTB(freeGB));

			// the storage processor answering at the added address, with the command the poll provider runs
			NavicliInfo.ClariionRaidControllerInfo sp = info.clariionRaidControllerInfo;
			String spName = sp != null ? sp.name : "SP";
			props = new Properties();
			props.put("name", raidName + "_" + spName.replace(" ", ""));
			props.put("displayName", raidName + " " + spName);
			props.put("type", "RAIDController");
			props.put("isContainer", "true");
			props.put("parentKey", raidName);
			props.put("pollInterval", moProps.getProperty("pollInterval"));
			props.put("timeout", String.valueOf(timeout));
			props.put("commandpart", commandpart);
			props.put("masterController", moProps.getProperty("masterController", "false"));
			String spMoName = SANUtil.createMO(props).getName();
			long spDeviceId = SANDBUtil.addSanManagedObjectRow(emcDO, spMoName, "NULL", "Not Available", String.valueOf(System.currentTimeMillis()));
			SANDBUtil.addRaidControllerRow(emcDO, spDeviceId, raidDeviceId, spName, "Not Available", "0", "Not Available", "Not Available",
					String.valueOf(info.raidGroupInfoArr.length), "Not Available");
			SANDBUtil.addFcInfoRow(emcDO, spDeviceId, "Not Available");

			for (NavicliInfo.ClariionRaidGroupInfo group : info.raidGroupInfoArr) {
				SANDBUtil.addRaidGroupRow(emcDO, raidDeviceId, "RAID Group " + group.id, group.type, group.state,
						blocksToGB(group.logicalCapacityBlocks) + " GB", "Not Available");
			}

			for (NavicliInfo.ClariionDiskInfo disk : info.diskInfoArr) {
				Properties diskProp = new Properties();
				diskProp.put("MO_PARENT_NAME", raidName);
				diskProp.put("MO_NAME", "DISK_" + raidDeviceId + "_" + disk.bus + "_" + disk.enclosure + "_" + disk.slot);
				diskProp.put("MO_DISPLAY_NAME", disk.name);
				diskProp.put("MO_TYPE", "DISK");
				diskProp.put("MO_IS_CONTAINER", "false");
				diskProp.put("PARENT_ID", raidDeviceId);
				diskProp.put("ONLINE_STATE", disk.state);
				diskProp.put("RAW_CAPACITY", disk.capacity);
				diskProp.put("CONFIGURED_CAPACITY", disk.userCapacity);
				diskProp.put("DISK_TYPE", disk.driveType);
				diskProp.put("ASSOCIATED_POOL", disk.raidGroupId);
				diskProp.put("MODEL", disk.productId);
				diskProp.put("DISK_VENDOR", disk.vendorId);
				diskProp.put("MANUFACTURER", disk.vendorId);
				diskProp.put("FIRMWARE_VERSION", disk.productRevision);
				diskProp.put("SERIAL_NUMBER", disk.serialNumber);
				diskProp.put("NO_OF_LUNS", disk.noOfLuns);
				diskProp.put("HARD_READ_ERRORS", disk.hardReadErrors);
				diskProp.put("HARD_WRITE_ERRORS", disk.hardWriteErrors);
				diskProp.put("SOFT_READ_ERRORS", disk.softReadErrors);
				diskProp.put("SOFT_WRITE_ERRORS", disk.softWriteErrors);
				diskProp.put("DISK_KEY", disk.name);
				try {
					SANDiskUtil.addDiskDrive(emcDO, modelId, diskProp);
				} catch (SANLicenseException e) {
					out.warning("[EMCClariionRaidDataModeller-modelData] License limit exceeded exception. Message = " + e.getMessage());
					errorMessage = "opstor.admin.license.disk.limit.exceeded";
					return false;
				}
			}

			for (NavicliInfo.ClariionLunInfo lun : info.lunInfoArr) {
				Properties lunProps = new Properties();
				lunProps.setProperty("LUN_UNIQUE_ID", raidName + "_" + lun.number);
				lunProps.setProperty("LUN_NAME", lun.name);
				lunProps.setProperty("LUN_WWN", lun.uid);
				lunProps.setProperty("LUN_STATE", lun.state);
				lunProps.setProperty("MODEL_ID", "18"); // the CLARiiON LUN states, read under 18 for both models
				lunProps.setProperty("RAID_MO_NAME", raidName);
				lunProps.setProperty("COMPONENT_NAME", "EMCClariionLUN");
				SANLUNUtil.addSANLUN(emcDO, lunProps);
			}
			DataAccess.add(emcDO);
			MonitorNotifier.sendData(emcDO, 318, 0, 2);
		} catch (Exception e) {
			out.warning("[EMCClariionRaidDataModeller-modelData] Exception while modelling the array. Message = " + e.getMessage());
			out.throwing(e);
			errorMessage = String.valueOf(e.getMessage());
			return false;
		}
		out.info("[EMCClariionRaidDataModeller-modelData] Modelling Done");
		return true;
	}

	/** navicli blocks (512 bytes) as GB; 0 when not a number. */
	private static double blocksToGB(String blocks) {
		try {
			return Long.parseLong(blocks.trim()) * 512.0 / (1024 * 1024 * 1024);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
}
