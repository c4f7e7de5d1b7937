/*
 * Polls switch and port status per managed object through the UserTester test callback. test
 * gathers switch-level and then port-level status over SNMP into one DataObject, saves it with
 * DataAccess.update and forwards it through MonitorNotifier. Both steps write to that shared
 * object, so both must finish before the save. The OID set is chosen from the device's base MIB
 * name, and McDataUtil translates the raw SNMP values. A severity change is reported through the
 * inherited generateEvent, while the MO's own status is returned unchanged.
 */
package com.me.opstor.statuspoll;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.Ping;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.McDataUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SnmpUtil;

import java.util.HashMap;
import java.util.Properties;

public class McDataStatusPoller extends AbstractStorageStatusPoller implements UserTester
{
	static SANLogger out = new SANLogger(McDataStatusPoller.class.getName());

	/**
	 * Switch OIDs are read by position: entry 0 as operational status and entry 1 as admin status.
	 * ED-5000 and ES-1000 use the same lists.
	 */
	private static final String[] EF6000_SWITCH_STATUS_OIDS = { ".1.3.6.1.4.1.289.2.1.1.2.1.10.0", ".1.3.6.1.4.1.289.2.1.1.2.1.12.0" };
	private static final String[] ED5000_SWITCH_STATUS_OIDS = { ".1.3.6.1.4.1.289.2.1.1.1.1.11.0", ".1.3.6.1.4.1.289.2.1.1.1.1.13.0" };
	private static final String[] ES1000_SWITCH_STATUS_OIDS = { ".1.3.6.1.4.1.289.2.1.1.1.1.11.0", ".1.3.6.1.4.1.289.2.1.1.1.1.13.0" };

	/**
	 * Port column OIDs are stored without an instance suffix; the port index is appended before
	 * the query. Entry 0 is read as operational status, 1 as admin status and 2 as physical state.
	 */
	private static final String[] EF6000_PORT_STATUS_OIDS = { ".1.3.6.1.4.1.289.2.1.1.2.3.1.1.3", ".1.3.6.1.4.1.289.2.1.1.2.3.1.1.4", ".1.3.6.1.4.1.289.2.1.1.2.3.1.1.2" };
	private static final String[] ED5000_PORT_STATUS_OIDS = { ".1.3.6.1.4.1.289.2.1.1.1.3.1.1.3", ".1.3.6.1.4.1.289.2.1.1.1.3.1.1.4", ".1.3.6.1.4.1.289.2.1.1.1.3.1.1.2" };
	private static final String[] ES1000_PORT_STATUS_OIDS = { ".1.3.6.1.4.1.289.2.1.1.3.3.4.1.4", ".1.3.6.1.4.1.289.2.1.1.3.3.4.1.5", ".1.3.6.1.4.1.289.2.1.1.3.3.4.1.3" };

	/**
	 * Returns the status the MO already had. Polling changes stored data and raises events, but
	 * does not change this return value.
	 */
	public int test(ManagedObject mObj, TopoAPI topoApi)
	{
		int severity = mObj.getStatus();
		try
		{
			DataObject mcDataDO = DataAccess.constructDataObject();

			Long devId = mObj.getMoID();
			// Switch status runs first. An exception there skips the port poll, the database
			// update and the notification, and only a warning is logged.
			updateSwitchStatus(mcDataDO, devId, mObj, severity, topoApi);
			updateSwitchPortStatus(mcDataDO, devId, mObj, severity, topoApi);

			DataAccess.update(mcDataDO);
			MonitorNotifier.sendData(mcDataDO, 318, 1, 2);
		}
		catch (Exception e) {
			out.warning("Problem in status poll for " + mObj.getName());
		}
		return severity;
	}

	private void updateSwitchStatus(DataObject mcDataDO, Long deviceId, ManagedObject mObj, int currentSeverity, TopoAPI topoApi) throws Exception
	{
		out.finest("SAN::::McDataStatusPoller::::updateSwitchStatus::::method called for :" + mObj.getName());
		boolean generateEvent = false;
		// Starts at the current severity. It changes only when SNMP answers or when the request
		// fails with error 22.
		int switchSeverity = currentSeverity;
		String eventMessage = null;
		String ipAddress = ((TopoObject)mObj).getIpAddress();
		String mib = ((TopoObject)mObj).getBaseMibs();
		// Credentials are looked up by device ID, and the IP is added so that buildSNMPTarget
		// receives a single property set.
		Properties deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
		deviceProps.put("ipAddress", ipAddress);
		SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
		target.setAttemptPartial(true);
		// For a MIB name other than these three, no OID list is set here.
		if (mib.equals("EF-6000"))
			target.setObjectIDList(EF6000_SWITCH_STATUS_OIDS);
		else if (mib.equals("ED-5000"))
			target.setObjectIDList(ED5000_SWITCH_STATUS_OIDS);
		else if (mib.equals("ES-1000")) {
			target.setObjectIDList(ES1000_SWITCH_STATUS_OIDS);
		}
		String adminStatus = null;
		String operStatus = null;
		SnmpVar[] varArr = target.snmpGetVariables();
		if (varArr != null)
		{
			String[] resultArr = SnmpUtil.processResponse(varArr);
			operStatus = resultArr[0];
			// Severity comes from the raw operational value before the next lines replace it with
			// display text, so this call must stay above getSwitchOperStatus.
			switchSeverity = McDataUtil.getSeverityFromStatus(operStatus);
			adminStatus = McDataUtil.getSwitchAdminStatus(resultArr[1]);
			operStatus = McDataUtil.getSwitchOperStatus(operStatus);
			McDataUtil.updateSwitchStatusFields(mcDataDO, deviceId, operStatus, adminStatus);

			// A successful response leads to an event only when the translated admin status is
			// ONLINE.
			if (adminStatus.equals("ONLINE")) {
				generateEvent = true;
				StringBuffer messageBuff = new StringBuffer("FC SWITCH OPERATIONAL STATUS : ");

				messageBuff.append(operStatus);
				messageBuff.append(", ADMIN STATUS : ");
				messageBuff.append(adminStatus);
				eventMessage = messageBuff.toString();
			}
		}
		else
		{
			int errorCode = target.getErrorCode();
			// Only error code 22 triggers a ping, which separates an unreachable host from a
			// silent SNMP agent. Both cases set severity 3 with different messages. Any other
			// error is only logged and raises no event.
			if (errorCode == 22)
			{
				Properties props = new Properties();
				props.setProperty("hostName", ipAddress);
				props.setProperty("pingTimeout", "3");
				props.setProperty("pingRetries", "5");
				if (!Ping.ping(props))
				{
					generateEvent = true;
					switchSeverity = 3;
					eventMessage = "FC SWITCH STATUS : IP NOT REACHABLE";
				}
				else
				{
					generateEvent = true;
					switchSeverity = 3;
					eventMessage = "FC SWITCH STATUS : SNMP AGENT DOWN";
				}
			}
			else {
				out.finest("SAN::::McDataStatusPoller::::updateSwitchStatus():::: SNMP Request failed for ip  " + ipAddress + " the errorCode is " + errorCode);
			}
		}
		// Uses the same change rule as generateEvent: the severity must differ, and a new severity
		// of 5 is skipped while the current one is -1. For example, current 3 and new 5 raises an
		// event, but current -1 and new 5 does not.
		if ((generateEvent) && (switchSeverity != currentSeverity) && ((switchSeverity != 5) || (currentSeverity != -1))) {
			HashMap<String, String> eventProps = new HashMap<>();
			eventProps.put("category", "FCSwitch");
			eventProps.put("severity", String.valueOf(switchSeverity));
			eventProps.put("sourceMoName", mObj.getName());
			eventProps.put("moName", mObj.getName());
			eventProps.put("eventMsg", eventMessage);
			eventProps.put("sourceDisplayName", mObj.getDisplayName());

			// statuses are unknown when the SNMP request failed
			if ((adminStatus == null) || (adminStatus.equalsIgnoreCase("OFFLINE")) || (operStatus == null) || (!operStatus.equalsIgnoreCase("OPERATIONAL"))) {
				eventProps.put("status", "DOWN");
			} else {
				eventProps.put("status", "UP");
			}
			eventProps.put("componentName", "FCSwitch");
			generateEvent(eventProps);
		}
		target.releaseResources();
	}

	/**
	 * switchPortMO is the polled object itself, and its parent key names the switch. The switch
	 * supplies the IP and base MIB, while the credentials and port index come from the polled
	 * object's device ID.
	 */
	private void updateSwitchPortStatus(DataObject mcDataDO, Long deviceId, ManagedObject switchPortMO, int currentSeverity, TopoAPI topoApi) throws Exception
	{
		out.finest("SAN::::McDataStatusPoller::::updateSwitchPortStatus::::method called for :" + switchPortMO.getName());

		int portSeverity = currentSeverity;
		String eventMessage = null;
		// Takes PORT_INDEX from the Port table row whose DEVICE_ID matches.
		int portIndex = (Integer)SANDBUtil.getCellValueFromDeviceId(deviceId, "Port", "DEVICE_ID", "PORT_INDEX");
		String switchName = switchPortMO.getParentKey();

		ManagedObject switchMO = topoApi.getByName(switchName);
		Properties switchProps = switchMO.getProperties();
		String ipAddress = switchProps.getProperty("ipAddress");
		String mib = switchProps.getProperty("baseMibs");
		Properties deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
		deviceProps.put("ipAddress", ipAddress);
		SnmpTarget target = new SANUtil().buildSNMPTarget(deviceProps);
		target.setAttemptPartial(true);
		String[] portAttributes = null;

		if (mib.equals("EF-6000")) {
			portAttributes = EF6000_PORT_STATUS_OIDS;
		} else if (mib.equals("ED-5000")) {
			portAttributes = ED5000_PORT_STATUS_OIDS;
		} else if (mib.equals("ES-1000")) {
			portAttributes = ES1000_PORT_STATUS_OIDS;
		}
		// Appends the port index to each column OID so one GET reads this port's row. For example,
		// index 5 turns ...1.1.3 into ...1.1.3.5.
		portAttributes = getPortAttributesWithIndex(portAttributes, portIndex);
		target.setObjectIDList(portAttributes);
		SnmpVar[] varArr = target.snmpGetVariables();
		if (varArr != null)
		{
			String[] resultArr = SnmpUtil.processResponse(varArr);
			String operStatus = resultArr[0];
			String adminStatus = McDataUtil.getPortAdminStatus(resultArr[1]);
			String phyState = McDataUtil.getPortPhysicalState(resultArr[2]);
			// As with the switch, severity comes from the raw operational value before that value
			// is translated.
			portSeverity = McDataUtil.getPortSeverityFromStatus(operStatus);
			operStatus = McDataUtil.getPortOperStatus(operStatus);
			McDataUtil.updatePortStatusFields(mcDataDO, deviceId, operStatus, adminStatus, phyState);

			// An event needs admin status ONLINE and the same change rule used for the switch, all
			// checked in this one condition.
			if ((adminStatus.equals("ONLINE")) && (portSeverity != currentSeverity) && ((portSeverity != 5) || (currentSeverity != -1)))
			{
				StringBuffer messageBuff = new StringBuffer("FC PORT OPERATIONAL STATUS : ");
				messageBuff.append(operStatus);
				messageBuff.append(", ADMIN STATUS : ");
				messageBuff.append(adminStatus);
				messageBuff.append(", PHYSICAL STATE : ");
				messageBuff.append(phyState);
				eventMessage = messageBuff.toString();

				HashMap<String, String> eventProps = new HashMap<>();
				eventProps.put("category", "FCSwitch");
				eventProps.put("severity", String.valueOf(portSeverity));
				// The source is the switch while moName is the port. The previous-severity lookup
				// in generateEvent therefore uses the switch name and the port's "_Poll" entity.
				eventProps.put("sourceMoName", switchMO.getName());
				eventProps.put("moName", switchPortMO.getName());
				eventProps.put("eventMsg", eventMessage);
				eventProps.put("sourceDisplayName", switchMO.getDisplayName());

				// OFFLINE in either status, or a FAULTY operational status, reports DOWN; every
				// other combination reports UP.
				if (((adminStatus.equalsIgnoreCase("OFFLINE")) || (operStatus.equalsIgnoreCase("OFFLINE"))) || 
						(operStatus.equalsIgnoreCase("FAULTY"))) {
					eventProps.put("status", "DOWN");
				} else {
					eventProps.put("status", "UP");
				}

				eventProps.put("componentName", "FCPort");
				generateEvent(eventProps);
			}
		}
		target.releaseResources();
	}

	/**
	 * Returns a new array. Only the first three entries of the input are read, and each gets a dot
	 * and the index appended.
	 */
	private String[] getPortAttributesWithIndex(String[] portAttributeArr, int index)
	{
		String[] attArr = new String[3];
		attArr[0] = (portAttributeArr[0] + "." + index);
		attArr[1] = (portAttributeArr[1] + "." + index);
		attArr[2] = (portAttributeArr[2] + "." + index);
		return attArr;
	}
}
