package com.me.opstor.common.generic.mo;

import com.adventnet.me.opmanager.server.util.OIDDataUtil;
import com.adventnet.me.opmanager.server.util.OpManagerDBUtil;
import com.adventnet.me.opmanager.topodb.OpManagerObject;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;

import java.util.Properties;

public class ManagedObjectService {
	private static SANLogger out = new SANLogger(ManagedObjectService.class.getName());

	public ManagedObject createManagedObject(final ManagedObjectInterface mo, final TopoAPI topoAPI, final Properties moProperties) {
		ManagedObject managedObject = null;
		try {
			if (mo != null) {
				String moName = SANUtil.checkAndTrimMOName(mo.getName());
				// get the category for this given type
				String category = OIDDataUtil.getInstance().getCategoryName(mo.getType());
				boolean isOPMObj = false;
				if (category != null && SANUtil.storageTypes.contains(category.toLowerCase())) {
					managedObject = new OpManagerObject();
					isOPMObj = true;
					((OpManagerObject) managedObject).setCategory(category);
					((OpManagerObject) managedObject).setDnsName(WatchUtil.getDNSName(moProperties.getProperty("ipAddress")));
					((OpManagerObject) managedObject).setIpAddress(moProperties.getProperty("ipAddress"));
					if (moProperties.get("isSNMP") != null) {
						((TopoObject) managedObject).setIsSNMP((Boolean) moProperties.get("isSNMP"));
					}
					moProperties.setProperty("parentObj", moName);
				} else {
					managedObject = new ManagedObject();
				}
				managedObject.setName(moName);
				if (NmsUtil.getServerRole() == 2) {
					long probeID = NmsUtil.getBatch_StartID();
					moName = moName.endsWith("." + probeID) ? moName : moName + "." + probeID;
					moName = SANUtil.checkAndTrimMOName(moName);
					managedObject.setName(moName);
					managedObject.setProbeID(probeID);
					managedObject.setSiteID(DBServer.topodb.getSiteID());
				}
				managedObject.setDisplayName(mo.getDisplayName());
				managedObject.setParentKey(SANUtil.checkAndTrimMOName(mo.getParentMOName()));
				managedObject.setType(mo.getType());
				managedObject.setIsContainer(mo.isContainer());
				managedObject.setStatusPollEnabled(false);
				managedObject.setUserProperty("modelId", mo.getModelId());
				if (category != null && SANUtil.storageTypes.contains(category.toLowerCase())) {
					managedObject.setTester("usertest");
					managedObject.setUClass("com.adventnet.me.opmanager.statuspoll.OpManagerStatusPoller");
					for (Object keyObj : moProperties.keySet()) {
						String key = (String) keyObj;
						if (!(key.equals("username") || key.equals("password"))) {
							managedObject.setUserProperty(key, moProperties.getProperty(key));
						}
					}
				}

				int pollInterval = 300;
				try {
					pollInterval = Integer.parseInt(moProperties.getProperty("pollInterval"));
				} catch (final NumberFormatException e) {
					out.throwing(e);
				} 

				managedObject.setPollInterval(pollInterval);
				managedObject.setStatus(mo.getSeverity());
				managedObject.setState(mo.getState());
				topoAPI.addObject(managedObject);
				if (isOPMObj) {
					try {
						String netMask = ((SnmpNode) managedObject).getNetmask();
						OpManagerDBUtil.getInstance().addDefaultInterface(moName, ((SnmpNode) managedObject).getIpAddress(), netMask);
					} catch (Exception e) {
						out.throwing(e);
					}
				}
				// Inserting MO details into SanAvailabilityState table
				if (SANUtil.storageChildComponents.contains(managedObject.getType())) {
					DataObject dataObject = DataAccess.constructDataObject();
					Row sanAvailabilityStateRow = new Row("SanAvailabilityState");
					sanAvailabilityStateRow.set("DEVICE_ID", managedObject.getMoID());
					sanAvailabilityStateRow.set("PREVSTATE", 1);
					dataObject.addRow(sanAvailabilityStateRow);

					Row availRow = new Row("AvailabilityElementID");
					availRow.set("ELEMENTID", managedObject.getMoID());
					dataObject.addRow(availRow);

					DataAccess.add(dataObject);
					MonitorNotifier.sendData(dataObject, 318);
				}
			}
		} catch (Exception e) {
			out.warning("[ManagedObjectService.createManagedObject] Exception while Creating Managed Object For :" + mo.getDisplayName());
			out.throwing(e);
			managedObject = null;
		}

		return managedObject;
	}

	public Long addSanManagedObject(ManagedObjectInterface sanManagedObject, DataObject DO) {
		long objectId = -1L;
		try {
			objectId = SANDBUtil.addSanManagedObjectRow(DO, sanManagedObject.getName(), "NULL", "Not Available", System.currentTimeMillis() + "");
		} catch (Exception e) {
			out.info("ManagedObjectService.addSanManagedObject] Exception while inserting the record into the SANManagedObject :"+sanManagedObject.getName());
			out.throwing(e);
		}
		return objectId;
	}
}
