/*
 * Polls HBA and HBA-port managed objects over SNMP, querying an agent on their host, and raises
 * events when their severity changes. test takes each object, looks up its previous severity and
 * dispatches by type to updateHBAStatus or updateHBAPortStatus. Both methods share one DataObject,
 * which test then persists and passes to MonitorNotifier. Each method returns early for hosts
 * whose agent-installed property is not "true". It reads the host's IP and agent port (default
 * 8001) from the host's properties, and raises an event through generateEvent only when severity
 * changes.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.Ping;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.HBAUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;

import java.util.HashMap;
import java.util.Properties;

public class HbaStatusPoller extends AbstractStorageStatusPoller implements UserTester {
    static SANLogger out = new SANLogger(HbaStatusPoller.class.getName());

    /**
     * Returns -1 once the poll and the DataObject update complete. If any step throws, it logs the
     * failure and returns the previously stored severity, which is -1 when that lookup also
     * failed.
     */
    public int test(final ManagedObject mObj, final TopoAPI topoApi) {
        final String entity = mObj.getName() + "_Poll";
        final String type = mObj.getType();
        // Stays -1 when no earlier severity can be read, and -1 is treated below as "no previous
        // state".
        int oldSeverity = -1;
        try {
            final ManagedObject parent = topoApi.getByName(mObj.getParentKey());
            // The stored severity is keyed by host. For an HBA the parent is the host, so its name
            // is used. For a port the parent is the HBA, so the HBA's parent key (the host name)
            // is used instead. Lookup errors are swallowed so that polling still goes ahead.
            oldSeverity = SANDBUtil.getOldSeverity(type.equalsIgnoreCase("HBAPort") ? parent.getParentKey() : parent.getName(), entity);
        }
        catch (final Exception ex) {}
        try {
            final Long devId = mObj.getMoID();
            final DataObject hbaDO = DataAccess.constructDataObject();
            if (type.equalsIgnoreCase("HBA")) {
                this.updateHBAStatus(hbaDO, devId, mObj, oldSeverity, topoApi);
            }
            else if (type.equalsIgnoreCase("HBAPort")) {
                this.updateHBAPortStatus(hbaDO, devId, mObj, oldSeverity, topoApi);
            }
            // Runs for every type, even when the HBA path added nothing to the DataObject or the
            // type matched neither branch.
            DataAccess.update(hbaDO);
            MonitorNotifier.sendData(hbaDO, 318, 1, 2);
            return -1;
        }
        catch (final Exception e) {
            HbaStatusPoller.out.warning("Problem in status poll for " + mObj.getName());
            HbaStatusPoller.out.throwing(e);
            return oldSeverity;
        }
    }

    private void updateHBAStatus(final DataObject hbaDO, final Long deviceId, final ManagedObject mObj, final int oldSeverity, final TopoAPI topoApi) throws Exception {
        int hbaSeverity = oldSeverity;
        String eventMessage = "UNKNOWN";
        String ipAddress = null;
        String state = "UNKNOWN";
        final int hbaIndex = (int) SANDBUtil.getCellValueFromDeviceId(deviceId, "Hba", "DEVICE_ID", "HBA_INDEX");
        final String hostName = mObj.getParentKey();
        final ManagedObject hostMO = topoApi.getByName(hostName);
        final Properties parentProps = hostMO.getProperties();
        boolean advHbaInstallStatus = false;
        if (parentProps.containsKey("AdventNetHBAAgent")) {
            advHbaInstallStatus = Boolean.valueOf(parentProps.getProperty("AdventNetHBAAgent"));
        }
        if (!advHbaInstallStatus) {
            return;
        }
        ipAddress = parentProps.getProperty("ipAddress");
        // Defaults to 8001 when the host has no hbaPort property. A non-numeric value throws
        // NumberFormatException, which test catches and turns into a return of the old severity.
        final int hbaAgentPort = Integer.parseInt(parentProps.getProperty("hbaPort", "8001"));
        final Properties deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(deviceId);
        // The host's IP replaces any address in the stored credentials, because the agent runs on
        // the host rather than on the HBA object.
        deviceProps.put("ipAddress", ipAddress);
        final SANUtil sanUtil = new SANUtil();
        final SnmpTarget target = sanUtil.buildSNMPTarget(deviceProps);
        target.setTargetPort(hbaAgentPort);
        target.setTimeout(3);
        // Scalar queried on the HBA agent to check that it answers
        final SnmpOID soid = new SnmpOID(".1.3.6.1.4.1.2162.5.1.0");
        target.setSnmpOID(soid);
        final String result = target.snmpGet();
        HbaStatusPoller.out.info("HBA Status Poller :: MO Name : " + mObj.getName() + " OID Queried :" + soid + " Result :" + result);
        // A non-null, non-empty reply means the agent answered, giving severity 5 (OK). Any other
        // outcome falls back to the error-code checks.
        if (result != null && result.length() != 0) {
            hbaSeverity = 5;
            eventMessage = "HBA STATUS : OK ";
        }
        else {
            final int errorCode = target.getErrorCode();
            // Only error code 22 triggers the reachability check. Any other error leaves
            // hbaSeverity at the old value, so no event is raised.
            if (errorCode == 22) {
                final Properties props = new Properties();
                props.setProperty("hostName", ipAddress);
                props.setProperty("pingTimeout", "3");
                props.setProperty("pingRetries", "5");
                // Severity 3 is set before pinging, so it stands in both failure cases below. It
                // changes only if the longer retry succeeds.
                hbaSeverity = 3;
                if (!Ping.ping(props)) {
                    eventMessage = "HBA STATUS : IP NOT REACHABLE";
                }
                else {
                    // Host is reachable, retry the agent with a longer timeout
                    target.setTimeout(15);
                    final String res = target.snmpGet();
                    if (res != null && !res.equals("")) {
                        hbaSeverity = 5;
                    }
                    else {
                        eventMessage = "HBA STATUS : HBA AGENT DOWN";
                    }
                }
            }
            else {
                HbaStatusPoller.out.finest("SAN::::HbaStatusPoller::::updateHbaStatus():::: SNMP Request failed for ip  " + ipAddress + " the errorCode is " + errorCode);
            }
        }
        // Raises an event only when severity changed, and not when the first known result is OK.
        // For example, old -1 and new 5 raises nothing, old -1 and new 3 raises a DOWN event, and
        // old 3 and new 5 raises an UP event.
        if (hbaSeverity != oldSeverity && (hbaSeverity != 5 || oldSeverity != -1)) {
            final HashMap<String, String> eventProps = new HashMap<String, String>();
            eventProps.put("category", "RAID");
            eventProps.put("severity", String.valueOf(hbaSeverity));
            eventProps.put("sourceMoName", hostMO.getName());
            eventProps.put("moName", mObj.getName());
            eventProps.put("eventMsg", eventMessage);
            eventProps.put("sourceDisplayName", hostMO.getDisplayName());
            // Any severity other than 5 is reported as DOWN.
            if (hbaSeverity != 5) {
                eventProps.put("status", "DOWN");
            }
            else {
                eventProps.put("status", "UP");
            }
            eventProps.put("componentName", "Component");
            this.generateEvent(eventProps);
        }
    }

    private void updateHBAPortStatus(final DataObject hbaDO, final Long devId, final ManagedObject mObj, final int oldSeverity, final TopoAPI topoApi) throws Exception {
        HbaStatusPoller.out.finest("SAN::::HbaStatusPoller::::updateHBAPortStatus()::::method called for " + mObj.getName());
        int portSeverity = oldSeverity;
        // Port rows are found by this object's device id, while the HBA index comes from the
        // owning HBA row below. The two are combined into the SNMP table index.
        final int portIndex = (int) SANDBUtil.getCellValueFromDeviceId(devId, "Port", "DEVICE_ID", "PORT_INDEX");
        final String hbaName = mObj.getParentKey();
        final ManagedObject hbaMO = topoApi.getByName(hbaName);
        final String hostName = hbaMO.getParentKey();
        final ManagedObject hostMO = topoApi.getByName(hostName);
        final Properties hostProps = hostMO.getProperties();
        boolean advHbaInstallStatus = false;
        if (hostProps.containsKey("AdventNetHBAAgent")) {
            advHbaInstallStatus = Boolean.valueOf(hostProps.getProperty("AdventNetHBAAgent"));
        }
        if (!advHbaInstallStatus) {
            return;
        }
        final String ipAddress = hostProps.getProperty("ipAddress");
        // Maps the port's id to its HBA's device id, which is then used to read that HBA's
        // HBA_INDEX.
        final Long hbaDevId = (Long) SANDBUtil.getCellValueFromDeviceId(devId, "HbaPort", "PORT_ID", "HBA_ID");
        final String hbaIndex = String.valueOf(SANDBUtil.getCellValueFromDeviceId(hbaDevId, "Hba", "DEVICE_ID", "HBA_INDEX"));
        final int port = Integer.parseInt(hostProps.getProperty("hbaPort", "8001"));
        final Properties deviceProps = CredentialsUtil.getInstance().getOpStorSNMPDeviceCredentials(devId);
        deviceProps.put("ipAddress", ipAddress);
        final SANUtil sanUtil = new SANUtil();
        final SnmpTarget target = sanUtil.buildSNMPTarget(deviceProps);
        target.setTargetPort(port);
        // Port state column, indexed by <hbaIndex>.<portIndex>
        final String combinedIndex = hbaIndex + "." + portIndex;
        // For example, with HBA_INDEX 2 and PORT_INDEX 1, the queried instance ends in ".2.1".
        final SnmpOID soid = new SnmpOID(".1.3.6.1.4.1.2162.5.3.1.7." + combinedIndex);
        target.setSnmpOID(soid);
        final String result = target.snmpGet();
        // A null reply leaves the port state field and severity untouched and raises no event. An
        // empty reply is still passed to HBAUtil for mapping.
        if (result != null) {
            portSeverity = HBAUtil.getPortSeverityFromState(result);
            final String portState = HBAUtil.getPortState(result);
            // Writes the state into the shared DataObject, which test persists and sends after
            // this method returns.
            HBAUtil.updatePortStateField(hbaDO, devId, portState);
            // Uses the same change rule as the HBA path: a first reading of 5 against no prior
            // severity is silent, and any other change raises an event tagged as a Port component.
            if (portSeverity != oldSeverity && (portSeverity != 5 || oldSeverity != -1)) {
                final HashMap<String, String> eventProps = new HashMap<String, String>();
                eventProps.put("category", "RAID");
                eventProps.put("severity", String.valueOf(portSeverity));
                eventProps.put("sourceMoName", hostMO.getName());
                eventProps.put("moName", mObj.getName());
                eventProps.put("eventMsg", "HBA PORT STATE : " + portState);
                eventProps.put("sourceDisplayName", hostMO.getDisplayName());
                if (portSeverity != 5) {
                    eventProps.put("status", "DOWN");
                }
                else {
                    eventProps.put("status", "UP");
                }
                eventProps.put("componentName", "Port");
                this.generateEvent(eventProps);
            }
        }
    }
}
