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
import com.me.opstor.utils.LsiArrayUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SmCliInfo;
import com.me.opstor.utils.SmCliUtil;

import java.util.Properties;

/**
 * Models an LSI / Engenio array (IBM DS, Sun StorageTek, Dell MD; model id 1) from its SMcli profile, which
 * LsiRaidDiscovery read (SmCliInfo): the array, its controllers (the one at the added address is the master
 * controller that LsiRaidStatusPoller polls the array's parts through) with their host ports, and through
 * LsiArrayUtil the drives, volume groups, volumes, mappings, host groups, hosts and trays. The array keeps the
 * SMcli performance command that LsiArrayPollProvider runs (CMD_PFX, CMD, CMD_TYPE).
 */
public class LsiRaidDataModeller implements SANDeviceModeller {

	static SANLogger out = new SANLogger(LsiRaidDataModeller.class.getName());
	private String errorMessage = "";

	@Override
	public boolean modelData(Properties moProps, TopoAPI topoApi) {
		out.info("[LsiRaidDataModeller-modelData] Modelling started...");
		try {
			String ipAddress = moProps.getProperty("ipAddress");
			int timeout = Integer.parseInt(moProps.getProperty("timeout"));
			SmCliInfo smCliInfo = (SmCliInfo) moProps.get("SmCliInfo");
			if (smCliInfo == null) {
				String resp = SmCliUtil.getProfileResponse(ipAddress, timeout);
				smCliInfo = new SmCliInfo();
				if (!smCliInfo.parse(resp) || !smCliInfo.parseAllInfo()) {
					out.warning("[LsiRaidDataModeller-modelData] Invalid SMcli profile of " + ipAddress);
					return false;
				}
			}
			SmCliInfo.RaidInfo raidInfo = smCliInfo.raidInfo;
			DataObject lsiDO = DataAccess.constructDataObject();

			Properties raidProps = new Properties();
			raidProps.put("name", raidInfo.name);
			raidProps.put("displayName", raidInfo.name);
			raidProps.put("ipAddress", ipAddress);
			raidProps.put("type", moProps.getProperty("type"));
			raidProps.put("category", "RAID");
			raidProps.put("isContainer", "true");
			raidProps.put("pollInterval", moProps.getProperty("pollInterval"));
			raidProps.put("timeout", String.valueOf(timeout));
			raidProps.put("modelId", moProps.getProperty("modelId"));
			raidProps.put("isSNMP", false);
			// the performance statistics of the whole array, through the added address
			raidProps.put("CMD_PFX", ipAddress);
			raidProps.put("CMD", SmCliUtil.getProfileRespType(smCliInfo.profile) == 1 ? "storageSubsystem" : "storageArray");
			raidProps.put("CMD_TYPE", "show");
			ManagedObject raidMO = SANUtil.createMO(raidProps);
			String raidName = raidMO.getName();
			moProps.setProperty("parentMObj", raidName);

			long raidDeviceId = SANDBUtil.addSanManagedObjectRow(lsiDO, raidName, "NULL", "Not Available", String.valueOf(System.currentTimeMillis()));
			Long credentialID = new FillCredentialDetails().getCredentialID((String) moProps.get("credentialName"));
			DiscoveryUtil.getInstance().addToStorageCLICredentialMap(raidDeviceId, credentialID);
			SANDBUtil.addFcInfoRow(lsiDO, raidDeviceId, raidInfo.wwn);
			SANDBUtil.addProductInfoRow(lsiDO, raidDeviceId, "LSI", "Not Available", "LSI", raidInfo.fwVersion, "LSI Storage Array", raidInfo.serialNo);
			SANDBUtil.addTechSupportInfoRow(lsiDO, raidDeviceId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");
			SANDBUtil.addRaidRow(lsiDO, raidDeviceId, "FC", "Not Available", "0", SmCliInfo.convertCapacityInGBToTB(raidInfo.raidCapacity) + " TB",
					SmCliInfo.convertCapacityInGBToTB(raidInfo.configCapacity), SmCliInfo.convertCapacityInGBToTB(raidInfo.usedCapacity),
					SmCliInfo.convertCapacityInGBToTB(raidInfo.freeCapacity));

			for (SmCliInfo.ControllerInfo ctlr : smCliInfo.ctrInfoArr) {
				addController(lsiDO, moProps, raidName, raidDeviceId, ctlr, timeout);
			}

			try {
				if (smCliInfo.diskArr != null) {
					LsiArrayUtil.updateDiskDrives(lsiDO, raidDeviceId, smCliInfo.diskArr, raidName);
				}
			} catch (SANLicenseException e) {
				out.warning("[LsiRaidDataModeller-modelData] License limit exceeded exception. Message = " + e.getMessage());
				errorMessage = "opstor.admin.license.disk.limit.exceeded";
				return false;
			}
			if (smCliInfo.volumeGroupArr != null) {
				LsiArrayUtil.updateVolumeGroups(lsiDO, raidDeviceId, smCliInfo.volumeGroupArr, raidName);
			}
			if (smCliInfo.volumeArr != null) {
				LsiArrayUtil.updateVolumes(lsiDO, raidDeviceId, smCliInfo.volumeArr, raidName);
			}
			if (smCliInfo.volumeLunMapArr != null) {
				LsiArrayUtil.updateVolumeLunMaps(lsiDO, raidDeviceId, smCliInfo.volumeLunMapArr, raidName);
			}
			if (smCliInfo.hostGroupArr != null) {
				LsiArrayUtil.updateHostGroups(lsiDO, raidDeviceId, smCliInfo.hostGroupArr, raidName);
			}
			if (smCliInfo.hostArr != null) {
				LsiArrayUtil.updateHostInfo(lsiDO, raidDeviceId, smCliInfo.hostArr, raidName);
			}
			if (smCliInfo.trayEncInfoArr != null) {
				for (SmCliInfo.TrayEncInfo tray : smCliInfo.trayEncInfoArr) {
					LsiArrayUtil.updateTrayComponentHealthInfo(lsiDO, raidDeviceId, tray);
				}
			}
			DataAccess.add(lsiDO);
			MonitorNotifier.sendData(lsiDO, 318, 0, 2);
		} catch (Exception e) {
			out.warning("[LsiRaidDataModeller-modelData] Exception while modelling the array. Message = " + e.getMessage());
			out.throwing(e);
			errorMessage = String.valueOf(e.getMessage());
			return false;
		}
		out.info("[LsiRaidDataModeller-modelData] Modelling Done");
		return true;
	}

	/** A controller (at its own address; the master controller at the added one) and its host ports. */
	private static void addController(DataObject lsiDO, Properties moProps, String raidName, long raidDeviceId, SmCliInfo.ControllerInfo ctlr,
			int timeout) throws Exception {
		String ipAddress = moProps.getProperty("ipAddress");
		boolean master = ctlr.ipAddress.equals(ipAddress) || ctlr.ipAddressList.contains(ipAddress);
		Properties props = new Properties();
		props.put("name", raidName + "_CONTROLLER_" + ctlr.name);
		props.put("displayName", raidName + " Controller " + ctlr.name);
		props.put("type", "RAIDController");
		props.put("isContainer", "true");
		props.put("parentKey", raidName);
		props.put("pollInterval", moProps.getProperty("pollInterval"));
		props.put("timeout", String.valueOf(timeout));
		props.put("masterController", String.valueOf(master && "true".equals(moProps.getProperty("masterController"))));
		if (ctlr.ipAddress.length() > 0) {
			props.put("ipAddress", ctlr.ipAddress);
		}
		String ctlrName = SANUtil.createMO(props).getName();
		long ctlrDeviceId = SANDBUtil.addSanManagedObjectRow(lsiDO, ctlrName, "NULL", "Not Available", String.valueOf(System.currentTimeMillis()));
		SANDBUtil.addRaidControllerRow(lsiDO, ctlrDeviceId, raidDeviceId, ctlr.name, ctlr.status, String.valueOf(ctlr.portArr.length),
				"Not Available", "Not Available", "Not Available", "Not Available");
		SANDBUtil.addFcInfoRow(lsiDO, ctlrDeviceId, "Not Available");
		SANDBUtil.addProductInfoRow(lsiDO, ctlrDeviceId, "LSI", ctlr.productId, "LSI", ctlr.fwVersion, "LSI RAID Controller", ctlr.serialNo);
		for (int p = 0; p < ctlr.portArr.length; p++) {
			SmCliInfo.ControllerInfo.PortInfo port = ctlr.portArr[p];
			props = new Properties();
			props.put("name", ctlrName + "_PORT" + port.portNo);
			props.put("displayName", ctlr.name + " Port " + port.portNo);
			props.put("type", "RAIDControllerPort");
			props.put("parentKey", ctlrName);
			props.put("pollInterval", moProps.getProperty("pollInterval"));
			String portName = SANUtil.createMO(props).getName();
			long portDeviceId = SANDBUtil.addSanManagedObjectRow(lsiDO, portName, "NULL", "Not Available", String.valueOf(System.currentTimeMillis()));
			SANDBUtil.addPortRow(lsiDO, portDeviceId, String.valueOf(p + 1), port.status, port.dataRate, "");
			SANDBUtil.addFcPortRow(lsiDO, portDeviceId, port.wwn, port.type);
			SANDBUtil.addFcInfoRow(lsiDO, portDeviceId, port.wwn, portName, raidName, "Storage System");
			SANDBUtil.addRaidControllerPortRow(lsiDO, ctlrDeviceId, portDeviceId);
		}
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
}
