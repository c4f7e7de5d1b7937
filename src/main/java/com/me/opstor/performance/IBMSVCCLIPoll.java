/*
 * Runs one performance poll for a CLI-managed storage device. It copies stored credentials into
 * the device's user properties and builds node credentials from them. Then, while holding a
 * per-device lock shared with a status poller, it collects node, virtual disk and managed disk
 * statistics into one data object and runs a fixed series of update steps. The data object is
 * persisted and sent to the monitor notifier whether or not the lock was obtained. The collector
 * and helper fields are set on each handlePollData call and read by the private steps, which
 * therefore rely on those fields being current.
 */
package com.me.opstor.performance;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.datacollector.IBMSVCPerformanceDC;
import com.me.opstor.datacollector.IBMSVCPerformanceDCImpl;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.ibm.svc.IBMSVCException;
import com.me.opstor.utils.ibm.svc.IBMSVCPerformanceHelper;
import com.me.opstor.utils.ibm.svc.IBMSVCPerformanceHelperImpl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class IBMSVCCLIPoll {

	public static SANLogger out = new SANLogger(IBMSVCCLIPoll.class.getName());
	private IBMSVCPerformanceDC svcPerformanceDC = null;
	private IBMSVCPerformanceHelper svcPerformanceHelper;

	public void handlePollData(ManagedObject mo, Vector pdatas) {

		Properties deviceProps = mo.getUserProperties();
		String moName = mo.getName();
		long moid = mo.getMoID();
		out.info("[IBMSVCCLIPoll.handlePollData] Performance polling started for Mo :" + moName + " || time :" + new Date());
		out.info("[IBMSVCCLIPoll.handlePollData] Performance statistics poller User Properties :" + deviceProps);
		out.info("[IBMSVCCLIPoll.handlePollData] Performance statistics moid :" + moid);

		// Properties rejects null values with a NullPointerException, so a credential map without
		// one of these four keys makes handlePollData throw. This code is outside the try, so that
		// exception reaches the caller.
		Map credentialmap = SANUtil.getStorageCredentialInfo(moid);
		deviceProps.setProperty("username", (String) credentialmap.get("username"));
		deviceProps.setProperty("password", (String) credentialmap.get("password"));
		deviceProps.setProperty("prompt", (String) credentialmap.get("prompt"));
		deviceProps.setProperty("timeout", (String) credentialmap.get("timeout"));

		// Built after the credential overlay, so the node credentials carry the stored username
		// and password.
		Map<String, String> nodeCredentials = getNodeCredentials(deviceProps);
		try {
			DataObject svcDO = DataAccess.constructDataObject();
			svcPerformanceHelper = new IBMSVCPerformanceHelperImpl(deviceProps);
			// When the lock is held elsewhere, collection is skipped for this cycle, and the
			// still-empty data object is persisted and sent below.
			boolean statusPollFlag = svcPerformanceHelper.lockStatusPollerThreadByMoName(moName);
			if (statusPollFlag) {
				try {
				svcPerformanceDC = new IBMSVCPerformanceDCImpl(nodeCredentials);

				// 1. Node Statistics Collection
				collectNodeStatistics(svcDO, moid);

				// 2. VDisk Statistics
				collectVDiskStatistics(svcDO, moid);

				// 3. MDisk Statistics
				collectMDiskStatistics(svcDO, moid);

				// Runs after all three collection steps, so it records the dump files those steps
				// read. Temp files are deleted only after this record is updated.
				svcPerformanceDC.updateProcessedDumpFiles(svcDO);

				// 4. Delete the Temp Stats Files after updating the Processed Dump Files
				svcPerformanceDC.deleteTempFiles();

				// 5. Update Storage Pool
				updateStoragePoolStats(moid);

				// 6. Update the VDisk Detail
				updateVDiskStats(moid);

				// 7. Update the MDisk Details
				updateMdiskStats(moid);

				// 8. Update the Node Details
				updateNodeStats(moid);

				// 9. Update Host Details
				updateHostStats(moid);

				} finally {
					// Releases the lock even when a step throws a non-IBMSVCException. In that
					// case the outer catch then skips persisting and sending.
					svcPerformanceHelper.releaseStatusPopllThreadByMoName(moName);
				}
			} else {
				out.info("IBMSVCStatusPoller.test] Status Poll is running for :" + moName + " , Will try the data collection during the next status poll");
			}
			// 10. Persist the data object and pass it to the monitor notifier
			DataAccess.update(svcDO);
			MonitorNotifier.sendData(svcDO, 318, 1, 2);
		} catch (Exception e) {
			out.warning(" [IBMSVCCLIPoll.handlePollData] Performance statistics not collected exception ");
			out.throwing(e);
		}
	}

	/**
	 * The collect steps fill svcDO from collector output. An IBMSVCException is only logged, so
	 * the remaining steps still run. Any other exception ends the whole sequence.
	 */
	private void collectNodeStatistics(DataObject svcDO, long deviceId) {
		Map<String, Map<String, List<Map<String, String>>>> nodeStatistics = svcPerformanceDC.getNodeStatistics();
		try {
			svcPerformanceHelper.processNodeStatistics(svcDO, deviceId, nodeStatistics);
		} catch (IBMSVCException e) {
			out.throwing(e);
		}
	}

	private void collectVDiskStatistics(DataObject svcDO, long deviceId) {
		Map<String, List<Map<String, String>>> vDiskStatistics = svcPerformanceDC.getVirtualDiskStatistics();
		try {
			svcPerformanceHelper.processVDiskStatsistics(svcDO, deviceId, vDiskStatistics);
		} catch (IBMSVCException e) {
			out.throwing(e);
		}
	}

	private void collectMDiskStatistics(DataObject svcDO, long deviceId) {
		Map<String, List<Map<String, String>>> mDiskStatistics = svcPerformanceDC.getManagedDiskStatistics();
		try {
			svcPerformanceHelper.processMDiskStatsistics(svcDO, deviceId, mDiskStatistics);
		} catch (IBMSVCException e) {
			out.throwing(e);
		}
	}

	/**
	 * The update steps work from the device id alone, not from svcDO. A failure is logged and the
	 * next step still runs.
	 */
	private void updateStoragePoolStats(long deviceId) {
		try {
			svcPerformanceHelper.updateStoragePool(deviceId);
		} catch (IBMSVCException e) {
			out.throwing(e);
			out.warning(" [ IBMSVCStatusPoller.test] Unable to update the Storage Pool Information");
		}

	}

	private void updateVDiskStats(long deviceId) {
		try {
			svcPerformanceHelper.updateVirtualDisk(deviceId);
		} catch (IBMSVCException e) {
			out.throwing(e);
			out.warning(" [ IBMSVCStatusPoller.test] Unable to update the VDisk Information");
		}

	}

	private void updateMdiskStats(long deviceId) {
		try {
			svcPerformanceHelper.updateManagedDisk(deviceId);
		} catch (IBMSVCException e) {
			out.throwing(e);
			out.warning(" [ IBMSVCStatusPoller.test] Unable to update the Mdisk Information");
		}
	}

	private void updateNodeStats(long deviceId) {
		try {
			svcPerformanceHelper.updateNode(deviceId);
		} catch (IBMSVCException e) {
			out.throwing(e);
			out.warning(" [ IBMSVCStatusPoller.test] Unable to update the Node Information");
		}
	}

	private void updateHostStats(long deviceId) {
		try {
			svcPerformanceHelper.updateHost(deviceId);
		} catch (IBMSVCException e) {
			out.throwing(e);
			out.warning(" [ IBMSVCStatusPoller.test] Unable to update the Host Information");
		}
	}

	/**
	 * Returns an empty map when the properties are null or empty. The collector's ipaddress key is
	 * read from the device's ipAddress property.
	 */
	private Map<String, String> getNodeCredentials(Properties moProps) {
		Map<String, String> nodeCredentials = new HashMap<String, String>();
		if ((moProps != null) && (moProps.size() > 0)) {
			nodeCredentials.put("username", moProps.getProperty("username"));
			nodeCredentials.put("password", moProps.getProperty("password"));
			nodeCredentials.put("ipaddress", moProps.getProperty("ipAddress"));
			nodeCredentials.put("port", moProps.getProperty("port"));
		}
		return nodeCredentials;
	}
}
