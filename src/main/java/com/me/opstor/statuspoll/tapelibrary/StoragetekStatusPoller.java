/*
 * Polls a tape library over SNMP, together with each of its tape-drive child objects, and gathers
 * their status, state and usage counters into one shared DataObject. test reads the library's
 * stored severity and runs the library query. It then walks the library's children and queries
 * those whose type is LibraryTapeDrive. Only after all of them succeed does it write the
 * DataObject and hand it to MonitorNotifier. Each device update compares its new severity with the
 * previous one and calls generateEvent only on a change, while two public overloads rerun a single
 * library or drive update from outside the poll.
 */
package com.me.opstor.statuspoll.tapelibrary;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SnmpUtil;
import com.me.opstor.utils.StoragetekUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class StoragetekStatusPoller extends AbstractStorageStatusPoller implements UserTester {

	/**
	 * One logger shared by all instances.
	 */
	static SANLogger out = new SANLogger(StoragetekStatusPoller.class
			.getName());

	/*
	 * Invoked during polling. Updates the status of the tape library and of
	 * each of its tape drives, stores the collected values and raises events
	 * when the severity changes. Returns -1 on success, otherwise the old
	 * severity of the library.
	 */
	public int test(ManagedObject mObj, TopoAPI topoApi) {

		String moName = mObj.getName();
		// The -1 stays as the previous severity when no stored severity can be read, because the
		// lookup's exception is swallowed; both update methods treat -1 as a special case.
		int oldSeverity = -1;
		String source = moName;
		String entity = moName + "_Poll";
		try {
			oldSeverity = SANDBUtil.getOldSeverity(source, entity);
		} catch (Exception ex) {

		}
		try {
			Long devId = mObj.getMoID();
			// One DataObject collects the rows for the library and every drive, so they are
			// written in the single update below.
			DataObject storagetekDO = DataAccess.constructDataObject();
			updateLibraryStatus(storagetekDO, devId, mObj, oldSeverity, topoApi, entity);
			// Children are looked up by name; names the topology does not resolve, and children of
			// any other type, are skipped.
			List libraryTapeDrives = Arrays.asList(mObj.getChildrenKeys());
			Iterator itr = libraryTapeDrives.iterator();
			while (itr.hasNext()) {
				String moTDName = (String) itr.next();
				ManagedObject childrenMO = topoApi.getByName(moTDName);
				if (childrenMO != null) {
					if (childrenMO.getType().equalsIgnoreCase(
							"LibraryTapeDrive")) {
						// A drive's previous severity is its current managed-object status, not a
						// stored poll severity as for the library.
						updateLibraryTapeDriveStatus(storagetekDO, childrenMO.getMoID(), childrenMO,
								childrenMO.getStatus(), topoApi,entity);
					}
				}
			}
			// Reached only if the library query and every drive query ran without throwing; any
			// exception skips both the write and the notification, and the method returns the
			// previous library severity.
			DataAccess.update(storagetekDO);
			MonitorNotifier
					.sendData(storagetekDO, 318, 1, 2);
		} catch (Exception ex) {
			out.warning("Problem in status poll for " + mObj.getName());
			out.throwing(ex);
			return oldSeverity;
		}
		return -1;
	}

	private void updateLibraryStatus(DataObject storagetekDO, Long deviceId,
			ManagedObject mObj, int oldSeverity, TopoAPI topoApi, String entity)
			throws Exception {
		// Starting from the old severity means a failed request with an error code other than 22
		// changes nothing and raises no event, while libState keeps its ONLINE default.
		int libSeverity = oldSeverity;
		String libState = "ONLINE";
		String eventMessage = null;
		String ipAddress = ((TopoObject)mObj).getIpAddress();
		Properties deviceProps = CredentialsUtil.getInstance()
				.getOpStorSNMPDeviceCredentials(deviceId);
		deviceProps.put("ipAddress", ipAddress);
		SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
		target.setAttemptPartial(true);
		// library status, state, fast load and clean enabled
		target.setObjectIDList(new String[] { ".1.3.6.1.4.1.1211.1.12.3.8.0", 
				".1.3.6.1.4.1.1211.1.12.3.7.0",
				".1.3.6.1.4.1.1211.1.12.3.11.0",
				".1.3.6.1.4.1.1211.1.12.3.17.1.0"});
		// Partial attempts are enabled, so a response can still arrive when some objects fail; a
		// null array means the whole request failed.
		SnmpVar[] varArr = target.snmpGetVariables();
		if (varArr != null) {
			// Result positions follow the OID order above, so reordering that list requires
			// reordering these indexes.
			String[] resultArr = SnmpUtil.processResponse(varArr);
			String libStatus = resultArr[0];
			libState = resultArr[1];
			String fastLoad = StoragetekUtil.getLibraryFastLoad(resultArr[2]);
			String cleanEnabled = StoragetekUtil.getLibraryCleanEnabled(resultArr[3]);
			// Severity is derived from the raw status value before that value is replaced by its
			// display text.
			libSeverity = StoragetekUtil.getLibSeverityFromStatus(libStatus);
			libStatus = StoragetekUtil.getLibraryStatus(libStatus);
			eventMessage = "TAPE LIBRARY STATUS : " + libStatus + ", STATE : "
			+ libState;
			StoragetekUtil.updateLibraryState(storagetekDO, deviceId, libState);
			StoragetekUtil.updateLibraryValues(storagetekDO, deviceId, fastLoad, cleanEnabled);
		} else {
			int errorCode = target.getErrorCode();
			// For error 22 the library is set OFFLINE with severity 3, and a ping (pingTimeout 3,
			// pingRetries 5) picks the message: no reply reports the address unreachable, a reply
			// reports the agent down.
			if (errorCode == 22) {
				// probably IP Not reachable or SNMP agent not running
				Properties props = new Properties();
				props.setProperty("hostName", ipAddress);
				props.setProperty("pingTimeout", "3");
				props.setProperty("pingRetries", "5");
				libSeverity = 3;
				libState = "OFFLINE";
				if (!Ping.ping(props)) {
					eventMessage = "TAPE LIBRARY STATUS : " + "IP NOT REACHABLE";
				} else {
					eventMessage = "TAPE LIBRARY STATUS : " + "SNMP AGENT DOWN";
				}
			} else {
				out
						.finest("SAN::::StoragetekStatusPoller::::updateSwitchStatus():::: SNMP Request failed for ip  "
								+ ipAddress + " the errorCode is " + errorCode);
			}
		}
		// Not reached if a step above throws; the exception then passes to the caller without
		// releasing the target.
		target.releaseResources();
		// fire snmp event if required
		if ((libSeverity == oldSeverity)
				|| ((libSeverity == 5) && (oldSeverity == -1))) {
			// state has not changed since last poll
			// do nothing
		} else {
			// Reached only when severity changed, except that a move from -1 to 5 is not reported:
			// old -1 and new 5 raise nothing, while old 3 and new 5 raise an event with severity
			// 5.
			HashMap<String, String> eventProps = new HashMap<String, String>();
			eventProps.put("category", "TapeLibrary");
			eventProps.put("severity", String.valueOf(libSeverity));
			eventProps.put("sourceMoName", mObj.getName());
			eventProps.put("moName", mObj.getName());
			eventProps.put("eventMsg", eventMessage);
			eventProps.put("sourceDisplayName", mObj.getDisplayName());
			// The event status follows the state string, not the severity: only ONLINE, in any
			// case, gives UP.
			if (libState.equalsIgnoreCase("ONLINE")) {
				eventProps.put("status","UP" );
			} else {
				eventProps.put("status","DOWN");
			}
			eventProps.put("componentName","TapeLibrary" );
			generateEvent(eventProps);
		}
	}

	private void updateLibraryTapeDriveStatus(DataObject storagetekDO, Long devId,
			ManagedObject mObj, int oldSeverity, TopoAPI topoApi, String entity)
			throws Exception {
		String driveMOName = mObj.getName();
		int driveSeverity = oldSeverity;
		String eventMessage = null;
		// The drive's stored index is appended to every OID to address that drive's row, and the
		// cell value is cast to Integer and unboxed.
		int driveIndex = (Integer) SANDBUtil.getCellValueFromDeviceId(devId, "LibraryTapeDrive", "DRIVE_ID", "DRIVE_INDEX");
		String parentName = mObj.getParentKey();
		// The drive is queried at its parent library's address, read from the parent's properties,
		// but with credentials looked up by the drive's own id.
		TopoObject parentMO = (TopoObject)topoApi.getByName(parentName);
		Properties parentProps = parentMO.getProperties();
		String ipAddress = parentProps.getProperty("ipAddress");
		Properties deviceProps = CredentialsUtil.getInstance()
				.getOpStorSNMPDeviceCredentials(devId);
		deviceProps.put("ipAddress", ipAddress);
		SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
		target.setAttemptPartial(true);
		target.setObjectIDList(new String[] { ".1.3.6.1.4.1.1211.1.12.4.2.1.10." + driveIndex, 
				".1.3.6.1.4.1.1211.1.12.4.2.1.11." + driveIndex, 
				".1.3.6.1.4.1.1211.1.12.4.2.1.15." + driveIndex, 
				".1.3.6.1.4.1.1211.1.12.4.2.1.16." + driveIndex,
				".1.3.6.1.4.1.1211.1.12.4.2.1.18." + driveIndex,
				".1.3.6.1.4.1.1211.1.12.4.2.1.24." + driveIndex,
				".1.3.6.1.4.1.1211.1.12.4.2.1.25." + driveIndex,
				".1.3.6.1.4.1.1211.1.12.4.2.1.26." + driveIndex,
				".1.3.6.1.4.1.1211.1.12.4.2.1.27." + driveIndex,
				".1.3.6.1.4.1.1211.1.12.4.2.1.32." + driveIndex
		});
		SnmpVar[] varArr = target.snmpGetVariables();
		if (varArr != null) {
			// Indexes 0 to 9 map in order to the ten OIDs; only the status at index 1 and the cell
			// status at index 4 are converted, and the rest are stored as returned.
			String[] resultArr = SnmpUtil.processResponse(varArr);
			String driveState = resultArr[0];
			String driveStatus = resultArr[1];
			String getRetries = resultArr[2];
			String putRetries = resultArr[3];
			String cellStatus = StoragetekUtil.getDriveCellStatusEnum(resultArr[4]);
			String idleSeconds = resultArr[5];
			String numMounts = resultArr[6];
			String usageSampleCount = resultArr[7];
			String usageMinimum = resultArr[8];
			String usageMaximum = resultArr[9];
			driveSeverity = StoragetekUtil.getDriveSeverityFromStatus(driveStatus);
			driveStatus = StoragetekUtil.getDriveStatus(driveStatus);
			StoragetekUtil.updateDriveState(storagetekDO, devId, driveState);
			// The drive state is stored on every successful poll, but an event is built only under
			// the same change rule as the library, and here the status is DOWN only for severity
			// 1.
			if (  (driveSeverity != oldSeverity) && ( !(  (driveSeverity ==5) && (oldSeverity == -1)))) {
				//status has changed from last poll so raise event and update state
				eventMessage = "TAPE DRIVE STATUS : " + driveStatus + ", STATE : "
				+ driveState;
				HashMap<String, String> eventProps = new HashMap<String, String>();
				eventProps.put("category", "TapeLibrary");
				eventProps.put("severity", String.valueOf(driveSeverity));
				// The source is the parent library, while moName names the drive itself.
				eventProps.put("sourceMoName", mObj.getParentKey());
				eventProps.put("moName", mObj.getName());
				eventProps.put("eventMsg", eventMessage);
				eventProps.put("sourceDisplayName", SANUtil.getDisplayName(mObj.getParentKey()));
				if (driveSeverity == 1) {
					eventProps.put("status","DOWN" );
				} else {
					eventProps.put("status","UP");
				}
				eventProps.put("componentName","LibraryTapeDrive" );
				generateEvent(eventProps);
			}
			StoragetekUtil.updateDriveValues(storagetekDO, devId, getRetries, putRetries, cellStatus, idleSeconds, numMounts, usageSampleCount, usageMinimum, usageMaximum);
		}
		// When varArr was null, nothing was stored for this drive and no event was raised.
		target.releaseResources();
	}

	/**
	 * Reruns the library update with the library's current topology status as the previous
	 * severity and returns false on any exception; it does not write the DataObject, so the caller
	 * must.
	 */
	public boolean updateLibraryStatus(DataObject storagetekDO, String libMOName) {
		out.finest("SAN::::StoragetekStatusPoller::::updateLibraryStatus():::: invoked from trap filter for "+libMOName);
		try {
			TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
			ManagedObject libMO = topoApi.getByName(libMOName);
			int severity = libMO.getStatus();
			Long devId = SANDBUtil.getDeviceIdFromMOName(libMOName);
			updateLibraryStatus(storagetekDO, devId, libMO, severity, topoApi,
					libMOName + "_Poll");
		} catch (Exception e) {
			out.warning("Exception while trying to update Tape Library "+ libMOName + " status based on trap message");
			out.throwing(e);
			return false;
		}
		return true;
	}

	/**
	 * Same as the library overload, but for one drive, again using its current status as the
	 * previous severity and leaving the write to the caller.
	 */
	public boolean updateLibraryTapeDriveStatus(DataObject storagetekDO, String driveMOName) {
		out.finest("SAN::::StoragetekStatusPoller::::updateLibraryTapeDriveStatus():::: invoked from trap filter for "+driveMOName);
		try {
			TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
			ManagedObject driveMO = topoApi.getByName(driveMOName);
			int severity = driveMO.getStatus();
			Long devId = SANDBUtil.getDeviceIdFromMOName(driveMOName);
			updateLibraryTapeDriveStatus(storagetekDO, devId, driveMO, severity, topoApi,
					driveMOName + "_Poll");
		} catch (Exception e) {
			out.warning("Exception while trying to update Library Tape Drive "+ driveMOName + " status based on trap message");
			out.throwing(e);
			return false;
		}
		return true;
	}
	
}
