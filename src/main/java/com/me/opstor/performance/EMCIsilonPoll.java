/*
 * Collects Isilon status data for one managed object. Credentials looked up by the object's id are
 * added to its properties. A helper then fills one DataObject with cluster, snapshot, node, disk,
 * fan, power and temperature values, and the result is persisted and sent on through the monitor
 * notifier. Exceptions are logged, not rethrown.
 */
package com.me.opstor.performance;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.helper.EMCIsilonStatusPollingHelper;
import com.me.opstor.statuspoll.helper.EMCIsilonStatusPollingHelperImpl;
import com.me.opstor.utils.SANUtil;

import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class EMCIsilonPoll {

	public static SANLogger out= new SANLogger(com.me.opstor.performance.EMCIsilonPoll.class.getName());

	public void handlePolledData(ManagedObject mo, String agent, Vector pdatas) {
		try {
			String moName = mo.getName();
			DataObject isilonDO = DataAccess.constructDataObject();
			Properties props = mo.getProperties();
			Map map = SANUtil.getStorageCredentialInfo(mo.getMoID());
			// Properties is a Hashtable, so a missing key in the credential map makes setProperty
			// throw NullPointerException, which the catch below logs.
			props.setProperty("username", (String)map.get("username"));
			props.setProperty("password", (String)map.get("password"));
			props.setProperty("prompt", (String)map.get("prompt"));
			props.setProperty("timeout", (String)map.get("timeout"));
			EMCIsilonStatusPollingHelper pollingHelper = new EMCIsilonStatusPollingHelperImpl(isilonDO , moName, props);
			pollingHelper.updateClusterStatsInfo();
			pollingHelper.updateClusterSnapshotStatsInfo();
			pollingHelper.updateNodeStatsInfo();
			pollingHelper.updateDiskStatsInfo();
			pollingHelper.updateFanSpeed();
			pollingHelper.updatePowerSensorValue();
			pollingHelper.updateTemperatureSensorValue();
			// Saved only after all seven updates succeed; any failing update skips both the save
			// and the send.
			DataAccess.update(isilonDO);
			MonitorNotifier.sendData(isilonDO, 318, 1, 2);
		} catch (Exception ex) {
			out.throwing(ex);
			out.info("[EMCIsilonPoll handlePolledData] Exception while polling data for EMC Isilon... Error : "+ex.getMessage());
		} 
	}

}
