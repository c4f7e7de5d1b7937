/*
 * Polls one SVC cluster managed object over SMI-S through the javax.wbem CIM client, then turns
 * the answers into database rows and status-change events. test is the entry point. It creates an
 * empty DataObject, hands it to updateSanVolumeControllerStatus, then writes it with
 * DataAccess.update and passes it to MonitorNotifier. The worker opens one CIMClient and finds the
 * cluster instance whose normalised ElementName equals the MO name. It then walks that cluster's
 * IO groups, disk drives, nodes with their Ethernet and FC ports, storage volumes, pools, backend
 * controllers and backend volumes. Severities of clusters, nodes, ports, volumes, volume caches,
 * pools and backend controllers are compared with stored values, and changes are passed to
 * generateEvent.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.IBMTSSVCUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SMIArrayHostMapper;
import com.me.opstor.utils.SMIArrayUtil;
import com.me.opstor.utils.SMICommonUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * Status poller for this cluster type: it extends AbstractStorageStatusPoller and implements
 * UserTester, and test(ManagedObject, TopoAPI) is the method it supplies for that interface. The
 * class holds no per-instance state. Its only field is the shared logger, and the worker method is
 * static, so everything one poll needs travels through parameters and the DataObject argument.
 * That also means two polls for different MOs share nothing but the logger.
 */
public class IBMTSSVCStatusPoller extends AbstractStorageStatusPoller implements UserTester {

    /**
     * Shared logger for both methods. Every message carries a bracketed tag naming the method.
     * Most catch blocks also call throwing(e), so the stack trace is recorded while the poll goes
     * on with its next step.
     */
    public static SANLogger out = new SANLogger(IBMTSSVCStatusPoller.class.getName());

    /**
     * Runs one poll for mObj and returns a status to the caller. On success it returns -1 whatever
     * the component states turned out to be, because all per-component results travel in the
     * DataObject and in events. If the worker, the database write or the notifier throws, the
     * catch logs it and the method returns the status read from mObj at the start. A failed poll
     * therefore reports the value the object already had. topoApi is only handed on to the worker.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public int test(final ManagedObject mObj, final TopoAPI topoApi) {
        // moName is used only in the log lines of this method; the worker reads the name from mObj
        // again itself.
        final String moName = mObj.getName();
        IBMTSSVCStatusPoller.out
                .info("[ IBMTSSVCStatusPoller - test ] Status Poller called for " + moName);

        // ---- variable declarations --------------------------

        int severity = mObj.getStatus();
        try {
            // ---- variable initializations --------------------------
            final Long deviceId = mObj.getMoID();
            // A fresh, empty DataObject per poll is the single buffer for every row the worker
            // adds or changes. Nothing reaches the database until the update call below, so
            // results are persisted only if the worker returns instead of throwing.
            final DataObject ibmTsSvcDO = DataAccess.constructDataObject();
            // The worker fills ibmTsSvcDO in place and returns nothing. severity is passed by
            // value and is not changed by the worker, so the return value of this method never
            // depends on it on the success path.
            updateSanVolumeControllerStatus(ibmTsSvcDO, deviceId, mObj, severity, topoApi);

            // ---- update IBM TS SVC MO status --------------------------
            DataAccess.update(ibmTsSvcDO);

            // Forwards the same DataObject to MonitorNotifier after the database write, with the
            // numeric arguments passed as they stand. If the write threw, this call is skipped and
            // the catch below handles the exception.
            MonitorNotifier.sendData(ibmTsSvcDO, 318, 1, 2);

            return -1;
        } catch (final Exception e) {
            // The worker catches nearly all of its own failures inside its CIM try block. So this
            // catch mainly sees errors raised before that block, such as the credential lookup or
            // checkForSMIProps, plus failures of the database write or the notifier.
            IBMTSSVCStatusPoller.out.warning(
                    "[ IBMTSSVCStatusPoller - test ] Exception while trying to perform status poll for"
                            + mObj.getName() + e.getMessage());
            IBMTSSVCStatusPoller.out.throwing(e);
        }

        // Reached only after the catch above; it returns the status captured before the poll
        // began, so the caller sees no change.
        return severity;
    }

    // This method Updates Raid Module Status
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void updateSanVolumeControllerStatus(final DataObject ibmTsSvcDO, final Long deviceId, final ManagedObject mObj,
            final int severity, final TopoAPI topoApi) throws Exception {

        // Performs the whole poll for one cluster MO. It resolves SMI-S connection settings and
        // opens a CIMClient. For the IBMTSSVC_Cluster instance whose name matches mObj, it updates
        // the cluster and its associated components into ibmTsSvcDO and raises change events.
        // Almost every CIM read sits in its own try block that logs the error and keeps a 'Not
        // Available', 0 or null default, so one bad property rarely stops the others. The finally
        // block closes the client on every exit once it exists. The caller must persist ibmTsSvcDO
        // itself.
        out.info("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Inside updateRaidStatus");
        final String moName = mObj.getName();
        final Properties moProps = mObj.getProperties();
        // Connection settings come from the per-device SMI credential store, keyed by the MO id.
        // The keys read below (smiServerIP, smiusername, smipassword, namespace, port and ssl) are
        // the only ones this method uses.
        final Properties smiCreds = CredentialsUtil.getInstance()
                .getOpStorSMIDeviceCredentials(deviceId);
        // When the store holds no smiServerIP, the IP address of mObj, cast to TopoObject, is used
        // as the host instead. The chosen value becomes the host part of the namespace URI built
        // below.
        String smiServerIP = smiCreds.getProperty("smiServerIP")==null? ((TopoObject)mObj).getIpAddress()
                : smiCreds.getProperty("smiServerIP");
        final String smiUserName = smiCreds.getProperty("smiusername");
        final String smiPassword = smiCreds.getProperty("smipassword");
        final String namespace = smiCreds.getProperty("namespace");
        String port = smiCreds.getProperty("port");
        String ssl = smiCreds.getProperty("ssl");
        // ---- check for smi properties not available --------------------------

        if ((ssl == null) || (port == null)) {
            // This branch runs when either ssl or port is missing from the store, even if the
            // other one is present.
            out.info("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] ssl & port is NULL. Calling checkForSMIProps");
            // checkForSMIProps receives the remaining settings, the MO properties and the cluster
            // class name. A false result ends the poll right here, before any CIMClient exists.
            // Nothing is then added to ibmTsSvcDO, but test still persists and notifies the empty
            // DataObject.
            final boolean smiPropsNotAvailable = SMICommonUtil.checkForSMIProps(moName,
                    smiServerIP, smiUserName, smiPassword, namespace, moProps,
                    "IBMTSSVC_Cluster");
            if (!smiPropsNotAvailable) {
                return;
            }
            // After a true result, ssl and port are read from the MO properties instead of the
            // store, and the URI below is built from them. The host, user, password and namespace
            // still come from the credential store.
            ssl = moProps.getProperty("ssl");
            port = moProps.getProperty("port");
        } else {
            // Both values came from the credential store, so the MO properties are not consulted
            // for ssl or port.
            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] ssl & port is available, not NULL");
        }
        // Declared outside the try so that the finally block can close it. It stays null if
        // anything fails before the constructor call, and the finally block then skips the close.
        CIMClient client = null;
        // ---- create CIMClient --------------------------
        try {
            String protocol = "https";

            // Only the word Disabled, in any letter case, selects plain http. Any other ssl value
            // keeps https. For example, 'disabled' gives http, while 'Enabled' or 'false' gives
            // https.
            if (ssl.equalsIgnoreCase("Disabled")) {
                protocol = "http";

            }
            final String uri = protocol+"://" + smiServerIP + ":" + port + "/" + namespace;
            final CIMNameSpace ns = new CIMNameSpace(uri);
            out.info("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] CIM Namespace PARAMS ::  Host- " +ns.getHost()+"  Port- "+ns.getPort()+
                    " Scheme- "+ns.getScheme() +"  NameSpace- "+ns.getNameSpace());
            out.info("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] CIMNameSpace : "+ns);
            final UserPrincipal principal = new UserPrincipal(smiUserName);
            final PasswordCredential credential = new PasswordCredential(smiPassword);
            // One client and one authenticated session serve every query in this poll. That
            // includes the association walks for each component and the host mapper at the end of
            // the loop body. The client is closed only in the finally block.
            client = new CIMClient(ns, principal, credential);
            Enumeration en = null; 
            try {
                // Enumerates every IBMTSSVC_Cluster instance the provider exposes, not just the
                // one for this MO; matching by name happens inside the loop. A failure here is
                // logged and leaves en null.
                en = client.enumerateInstances(new CIMObjectPath("IBMTSSVC_Cluster"), true, false);
            } catch (Exception e) {
                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while enumerating Cluster Instances. Message = "+e.getMessage());
                out.throwing(e);
            }
            // A missing or empty enumeration ends the poll with nothing added. The return still
            // passes through the finally block, which closes the client.
            if (en == null || !en.hasMoreElements()) {
                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] No Instances available for :IBMTSSVC_Cluster: Status Poll Not Done" );
                return;
            }
            out.info("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Instances Available for : IBMTSSVC_Cluster");
            // Each cluster instance is checked against mObj. Instances that fail the name checks
            // are skipped with continue, and that also skips the LUN-to-host mapping at the bottom
            // of the loop body. All cluster and component updates therefore happen only for
            // instances whose normalised name equals the MO name.
            while (en.hasMoreElements()) {
                CIMInstance clusterInst = null;
                try {
                    clusterInst = (CIMInstance) en.nextElement();
                } catch (Exception e) {
                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Cluster Instance. Message = "+e.getMessage());
                    out.throwing(e);
                }
                // A failed nextElement leaves clusterInst null. The loop then skips every cluster
                // and component step and goes straight to the host-mapping block below.
                if(clusterInst!=null){
                    // The cluster's object path anchors every association query that follows: IO
                    // groups, disk drives, nodes, storage volumes, pools, backend controllers and
                    // backend volumes.
                    final CIMObjectPath arrayCOP = clusterInst.getObjectPath();
                    CIMProperty systemNameProp = null;
                    try {
                        // ElementName is the only value that ties a CIM cluster instance to this
                        // MO. A failure to read it leaves the property null, and the check below
                        // skips the instance.
                        systemNameProp = clusterInst.getProperty("ElementName");
                    } catch (Exception e) {
                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Cluster ElementName property. Message = "
                                +e.getMessage());
                        out.throwing(e);
                    }

                    String systemNameValue = null;
                    // A missing ElementName or a null value means the instance cannot be matched,
                    // so it is skipped with continue rather than treated as an error.
                    if ((systemNameProp == null)||(systemNameProp.getValue().isNull())) {
                        IBMTSSVCStatusPoller.out
                                .warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Name Property NULL :: Status Poll Not Done");
                        continue;
                    } else {
                        // Normalises the CIM string for comparison: embedded double quotes are
                        // removed and the text is lower-cased, so "SVC_Main" in quotes becomes
                        // svc_main. The MO name is not normalised, so an MO name containing
                        // upper-case letters never matches.
                        systemNameValue = systemNameProp
                                .getValue().toString().replaceAll("\"", "").toLowerCase();
                    }
                    // When the server role is 2, a dot and the batch start id are appended before
                    // the comparison. For example, svc_main with batch start id 7 becomes
                    // svc_main.7, and only an MO named exactly that matches.
                    if (NmsUtil.getServerRole() == 2) {
                        long probeID = NmsUtil.getBatch_StartID();
                        systemNameValue = systemNameValue + "." + probeID;
                    }


                    final String currentMOSystemName = mObj.getName();
                    // Exact, case-sensitive comparison with the MO name; any difference skips this
                    // instance and its components.
                    if (!systemNameValue.equals(currentMOSystemName)) {
                        IBMTSSVCStatusPoller.out
                                .warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] System Name does not match, Queried System Name "
                                        + currentMOSystemName + ". Poll called for"
                                        + systemNameValue);
                        continue;
                    }
                    IBMTSSVCStatusPoller.out
                    .warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Poll called for"
                            + systemNameValue);
                    // Stays 'Not Available' if the OperationalStatus vector cannot be read or
                    // mapped. The string is then passed as it is to the cluster update, the
                    // severity lookup and the event message.
                    String clusterState = "Not Available";
                    try {
                        clusterState = IBMTSSVCUtil
                                .getOperationalStatus(SMICommonUtil.getVectorValue(clusterInst, "OperationalStatus"));
                    } catch (Exception e) {
                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Cluster OperationalStatus property. Message = "
                                +e.getMessage());
                        out.throwing(e);
                    }
                    String[] clusterPropArr = null;
                    try {
                        // The capacity reads below take positions 0 to 4 as AllocatedCapacity,
                        // AvailableCapacity, BackendStorageCapacity, PoolCapacity and
                        // TotalUsedCapacity. The order of this list therefore decides which
                        // property feeds which figure. The whole array, including the last three
                        // names, is also handed to updateClusterStatus.
                        clusterPropArr = IBMTSSVCUtil
                                .getPropertyValues(clusterInst,new String[]{"AllocatedCapacity", "AvailableCapacity", "BackendStorageCapacity",
                            "PoolCapacity", "TotalUsedCapacity", "TotalVdiskCapacity", "TotalVdiskCopyCapacity","FcPortSpeed"});
                    } catch (Exception e) {
                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Cluster Properties. Message = "+e.getMessage());
                        out.throwing(e);
                    }
                    // Without the property array, the cluster row, the cluster event and the
                    // capacity figures are all skipped. The component walks below still run.
                    if (clusterPropArr != null) {
                        try {
                            // Adds the cluster's own status row to ibmTsSvcDO from the property
                            // array and the mapped state string. A failure is logged, and the
                            // severity and event steps still follow.
                            IBMTSSVCUtil.updateClusterStatus(ibmTsSvcDO, deviceId, clusterPropArr,
                                clusterState);
                        } catch (Exception e) {
                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while updating the Cluster Status. Message = "+e.getMessage());
                            out.throwing(e);
                        }

                        // 5 is the fallback when the severity lookup fails. In this method 5 is
                        // the value that maps to status UP, and it is also the value that raises
                        // no event when no stored severity exists.
                        int clusterSeverity = 5;
                        try {
                            clusterSeverity = IBMTSSVCUtil.getSeverityFromOperStatus(clusterState);
                        } catch (Exception e) {
                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Cluster Severity. Message = "+e.getMessage());
                            out.throwing(e);
                        }
                        try {
                            final String message = "Cluster - " + systemNameValue
                                    + " status = "
                                    + clusterState;
                            // Stored severities are looked up by the cluster MO name plus an
                            // entity key. For the cluster itself the key is the MO name plus
                            // _Poll, for example svc_main_Poll. A result of -1 gets its own branch
                            // in the test below.
                            final int clusterOldSeverity = SANDBUtil
                                    .getOldSeverity(moName, moName + "_Poll");
                            // An event fires when the stored value is -1 and the new severity is
                            // not 5, or when a stored value exists and differs. For example:
                            // stored -1 and new 5 gives no event; stored -1 and new 2 gives an
                            // event; stored 5 and new 2 gives an event; stored 2 and new 2 gives
                            // none. Every component event in this method uses this same test.
                            if(((clusterOldSeverity==-1)&&(clusterSeverity!=5))||((clusterOldSeverity!=-1)&&(clusterSeverity!=clusterOldSeverity))){
                            final HashMap<String, String> eventProps = new HashMap<String, String>();
                            eventProps.put("category", "RAID");
                            eventProps.put("severity", String.valueOf(clusterSeverity));
                            eventProps.put("sourceMoName", moName);
                            eventProps.put("moName", moName);
                            eventProps.put("eventMsg", message);
                            eventProps.put("sourceDisplayName",
                                    mObj.getDisplayName());
                            // The cluster event's status is DOWN for any severity below 5 and UP
                            // otherwise, including values above 5. The port, volume, cache, pool
                            // and backend-controller events use 'not equal to 5' instead.
                            if (clusterSeverity < 5) {
                                eventProps.put("status", "DOWN");
                            } else {
                                eventProps.put("status", "UP");
                            }
                            eventProps.put("componentName", "RAID");
                            // The event map is handed to generateEvent during the walk, before
                            // test writes the DataObject. An event raised here is therefore not
                            // undone if the later database write fails.
                            generateEvent(eventProps);
                            }
                        } catch (Exception e) {
                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while generating an event for Cluster State or while updating the Availability Status. Message = "+e.getMessage());
                            out.throwing(e);
                        }
                        //Update the capacity of the cluster
                        double clusterConfigCapacity = 0;
                        try {
                            // AllocatedCapacity is converted from bytes to GB and then from GB to
                            // TB. A failure in either step leaves 0, and the value is passed to
                            // updateRaidCapacity as the configured capacity.
                            clusterConfigCapacity = SMICommonUtil.convertCapacityInGBToTB(SMICommonUtil
                                    .convertBytesIntoGB(clusterPropArr[0], "1"));  
                        } catch (Exception e) {
                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Cluster Configured Capacity. Message = "+e.getMessage());
                            out.throwing(e);
                        }
                        out.info("[ IBMTSSVCModeller - modelData ] Configured Capacity = " + clusterConfigCapacity);
                        double clusterRawFreeCapacity = 0;
                        try {
                            // AvailableCapacity goes through the same bytes-to-GB-to-TB chain and
                            // is logged.
                            clusterRawFreeCapacity = SMICommonUtil.convertCapacityInGBToTB(SMICommonUtil
                                    .convertBytesIntoGB(clusterPropArr[1], "1"));
                        } catch (Exception e) {
                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the cluster raw free capacity. Message = "+e.getMessage());
                            out.throwing(e);
                        }
                        out.info("[ IBMTSSVCModeller - modelData ] Raw Free Capacity = " + clusterRawFreeCapacity);
                        double clusterRawCapacity = 0;
                        try {
                            // BackendStorageCapacity becomes the raw capacity in TB. It is later
                            // passed to updateRaidCapacity as text with a ' TB' suffix, for
                            // example 12.5 TB, while the other figures go as numbers.
                            clusterRawCapacity = SMICommonUtil.convertCapacityInGBToTB(SMICommonUtil
                                    .convertBytesIntoGB(clusterPropArr[2], "1"));    
                        } catch (Exception e) {
                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the cluster raw capacity. Message = "+e.getMessage());
                            out.throwing(e);
                        }
                        out.info("[ IBMTSSVCModeller - modelData ] Raw Capacity = " + clusterRawCapacity);
                        String clusterPoolCapacity = "Not Available";
                        try {
                            // PoolCapacity is converted to GB and then given to isGBOrTB, which
                            // returns a string; a failure leaves 'Not Available'.
                            clusterPoolCapacity = IBMTSSVCUtil.isGBOrTB(SMICommonUtil
                                    .convertBytesIntoGB(clusterPropArr[3], "1"));
                        } catch (Exception e) {
                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Cluster Pool Capacity. Message = "+e.getMessage());
                            out.throwing(e);
                        }
                        out.info("[ IBMTSSVCModeller - modelData ] Pool Capacity = "+ clusterPoolCapacity);
                        double clusterUsedCapacity = 0;
                        try {
                            // TotalUsedCapacity in TB; it is subtracted from the raw capacity to
                            // get the free figure below.
                            clusterUsedCapacity = SMICommonUtil.convertCapacityInGBToTB(SMICommonUtil
                                    .convertBytesIntoGB(clusterPropArr[4], "1"));
                        } catch (Exception e) {
                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Cluster Used Capacity. Message = "+e.getMessage());
                            out.throwing(e);
                        }
                        out.info("[ IBMTSSVCModeller - modelData ] Used Capacity = "+clusterUsedCapacity);
                        double clusterFreeCapacity = 0;
                        try {
                            // Free capacity is derived rather than read: raw minus used, both
                            // already in TB. For example, raw 10.0 and used 4.0 give 6.0. Any
                            // figure whose conversion failed enters this subtraction as 0.
                            clusterFreeCapacity = clusterRawCapacity - clusterUsedCapacity;
                        } catch (Exception e) {
                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Cluster Free Capacity. Message = "+e.getMessage());
                            out.throwing(e);
                        }
                        out.info("[ IBMTSSVCModeller - modelData ] Free Capacity = " + clusterFreeCapacity);
                        try {
                            // Writes the cluster's raw capacity (as text), configured, used and
                            // free capacity into ibmTsSvcDO in one call.
                            SANDBUtil.updateRaidCapacity(ibmTsSvcDO, deviceId, clusterRawCapacity+" TB", clusterConfigCapacity,
                                    clusterUsedCapacity, clusterFreeCapacity);
                        } catch (Exception e) {
                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while updating the Raid Capacity. Message = "+e.getMessage());
                            out.throwing(e);
                        }
                    }else{
                        // Logged when the cluster property array could not be read. The IO group,
                        // disk, node, volume, pool and backend steps below still run, because they
                        // depend only on arrayCOP and the client.
                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Cluster Props is null");
                    }

                    // fetching the IO Group instances
                    Enumeration ioGroupInstances = null;
                    try {
                        // IBMTSSVC_IOGroup instances associated with the cluster path are fetched
                        // with the shared client. A null result skips only the IO group step.
                        ioGroupInstances = SMICommonUtil.getAssociatedInstances(client,arrayCOP, null, "IBMTSSVC_IOGroup", null, null, false, false, null);
                    } catch (Exception e) {
                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the IOGroup Instances. Message = "+e.getMessage());
                        out.throwing(e);
                    }

                    if (ioGroupInstances != null) {
                        while (ioGroupInstances.hasMoreElements()) {
                            //IOGroup Instance
                            CIMInstance ioGroupInst = null;
                            try {
                                // A failed nextElement leaves ioGroupInst null, and that element
                                // is skipped with a warning; the loop then asks the enumeration
                                // for the next one.
                                ioGroupInst = (CIMInstance) ioGroupInstances.nextElement();
                            } catch (Exception e) {
                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the IOGroup Instance.Message = "+e.getMessage());
                                out.throwing(e);
                            }
                            if(ioGroupInst!=null){
                                String[] ioGrpPropArr = null;
                                try {
                                    // The eight memory figures (FlashCopy, Mirror, RemoteCopy and
                                    // RAID, each free and total) go to updateIoGrpStatus as one
                                    // array. This list's order therefore has to match the
                                    // positions that method reads.
                                    ioGrpPropArr = IBMTSSVCUtil.getPropertyValues(ioGroupInst,
                                        new String[]{"FlashCopyFreeMemory", "FlashCopyTotalMemory", "MirrorFreeMemory",
                                    "MirrorTotalMemory", "RemoteCopyFreeMemory", "RemoteCopyTotalMemory", "RAIDFreeMemory","RAIDTotalMemory"});
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the IOGroup Properties. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                String ioGroupID = "Not Available";
                                try {
                                    // The IO group id is the first element of the
                                    // OtherIdentifyingInfo vector. An empty or missing vector
                                    // throws inside this try and leaves 'Not Available', which is
                                    // then still passed as the id to the update below.
                                    ioGroupID = SMICommonUtil.getVectorValue(ioGroupInst, "OtherIdentifyingInfo").get(0).toString();
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the IO Group ID. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                out.info("[ IBMTSSVCModeller - modelData ] IO Group ID  = " + ioGroupID);
                                // Without the memory array no row is updated for this IO group,
                                // but the loop continues with the next group.
                                if (ioGrpPropArr != null) {
                                    try {
                                        IBMTSSVCUtil.updateIoGrpStatus(ibmTsSvcDO, deviceId, ioGroupID, ioGrpPropArr);
                                    } catch (Exception e) {
                                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while updating the IOGroup Status. Message = "+e.getMessage());
                                        out.throwing(e);
                                    }
                                }else{
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] IOGroup Prop Array is null");
                                }
                            }else{
                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] IOGroup Instance is null");
                            }
                        }
                    }else{
                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] IOGroup Instances is null");
                    }


                    //Fetching Disk Drive Instances from Cluster COP
                    int noOfDisks = 0;
                    // The whole disk step sits inside an outer try, so an unexpected failure here,
                    // including one from the final drive update, is logged and the poll moves on
                    // to the nodes.
                    try {
                        Enumeration diskDriveEN = null;
                        try {
                            // Drive instances are located from the cluster path by
                            // SMIArrayUtil.fetchDDInstances, not by one of the named-class
                            // association calls used for the other components.
                            diskDriveEN = SMIArrayUtil.fetchDDInstances(client, arrayCOP);
                        } catch (Exception e) {
                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Drive Instances. Message = "+e.getMessage());
                            out.throwing(e);
                        }
                        if (diskDriveEN != null) {
                            // Collects one Properties map per drive whose properties could be
                            // read. The list goes to updateDiskDrives in a single call after the
                            // loop.
                            final ArrayList diskList = new ArrayList();
                            while (diskDriveEN.hasMoreElements()) {
                                // The counter grows for every enumerated element before any
                                // checks. Drives whose instance or properties could not be read
                                // still count: three drives with one unreadable give a count of 3
                                // but only two entries in diskList.
                                noOfDisks++;
                                CIMInstance diskDriveEnInst = null;
                                try {
                                    diskDriveEnInst = (CIMInstance) diskDriveEN.nextElement();
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Drive Instance. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                if(diskDriveEnInst!=null){
                                    // The drive's object path is kept for the physical-package
                                    // lookup further down.
                                    final CIMObjectPath ddCOP = diskDriveEnInst.getObjectPath();
                                    out.info("[ IBMTSSVCModeller - modelData ] Disk Drive COP = " + ddCOP);
                                    //Retreving the other properties
                                    String[] ddProps = null;
                                    try {
                                        // The reads below take positions 0 to 14 as name, capacity
                                        // in bytes, MDisk id, MDisk name, vendor id, device id,
                                        // UID, member id, enclosure id, slot id, product id, FRU
                                        // part number, RPM, FRU id and firmware.
                                        // IBMTSSVCUtil.DISK_PROPS therefore decides which CIM
                                        // property lands in each field.
                                        ddProps = IBMTSSVCUtil.getPropertyValues(diskDriveEnInst,
                                                IBMTSSVCUtil.DISK_PROPS);
                                    } catch (Exception e) {
                                        out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Drive Props. Message = "+e.getMessage());
                                        out.throwing(e);
                                    }
                                    if (ddProps != null) {
                                        String ddName = "Not Available";
                                        try {
                                            // Each positional read has its own try. An array
                                            // shorter than expected throws
                                            // ArrayIndexOutOfBoundsException for just the missing
                                            // positions, so those fields stay 'Not Available'
                                            // while earlier positions keep their values.
                                            ddName = ddProps[0];
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Drive Name. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] Disk Drive Name = " + ddName);
                                        String ddStatus = "Not Available";
                                        try {
                                            // Disk status uses the disk-specific mapping
                                            // getDiskOperationalStatus rather than the
                                            // getOperationalStatus used for clusters, nodes,
                                            // ports, volumes and pools. The same string is later
                                            // stored as both online state and health state.
                                            ddStatus = IBMTSSVCUtil
                                                .getDiskOperationalStatus(SMICommonUtil.getVectorValue(diskDriveEnInst, "OperationalStatus"));
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Drive Status. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] Status = "+ ddStatus);
                                        String ddCapacity = "Not Available";
                                        try {
                                            // Drive capacity is kept as a GB string with a ' GB'
                                            // suffix; it is not taken on to TB as the cluster
                                            // figures are.
                                            ddCapacity = SMICommonUtil.convertBytesIntoGB(ddProps[1], "1")
                                                + " GB";
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Drive Capacity. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] Capacity = "+ ddCapacity);
                                        String ddMDiskId = "Not Available";
                                        try {
                                            ddMDiskId = ddProps[2];
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the MDisk ID. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] Disk MDisk ID = "+ ddMDiskId);
                                        String ddMdiskName = "Not Available";
                                        try {
                                            ddMdiskName = ddProps[3];
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the MDisk Name. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] Disk MDisk Name = "+ ddMdiskName);
                                        String ddVendorId = "Not Available";
                                        try {
                                            ddVendorId = ddProps[4];
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Vendor ID. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] Disk Vendor ID = " + ddVendorId);
                                        String ddDeviceId = "Not Available";
                                        try {
                                            ddDeviceId = ddProps[5];
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Device ID. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] Disk Device ID = " + ddDeviceId);
                                        String ddUID = "Not Available";
                                        try {
                                            ddUID = ddProps[6];
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching Disk UID. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] Disk UID = " + ddUID);
                                        String memberID = "Not Available";
                                        try {
                                            memberID = ddProps[7];
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Member ID. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] Member ID = " + memberID);
                                        String enclosureID = "Not Available";
                                        try {
                                            enclosureID = ddProps[8];
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Enclosure ID. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] Enclosure ID = " + enclosureID);
                                        String slotID = "Not Available";
                                        try {
                                            slotID = ddProps[9];
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Slot ID. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] Slot ID = "+ slotID);
                                        String productID = "Not Available";
                                        try {
                                            productID = ddProps[10];
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetchin the Product ID. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] Product ID = "+ productID);
                                        String fruPartNumber = "Not Available";
                                        try {
                                            fruPartNumber = ddProps[11];
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the FRU Part Number. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] FRU Part Number = "+ fruPartNumber);
                                        String rpm = "Not Available";
                                        try {
                                            rpm = ddProps[12];
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the RPM. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] RPM = "+ rpm);
                                        String fruID = "Not Available";
                                        try {
                                            fruID = ddProps[13];
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the FRU ID . Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] RPM = "+ fruID);
                                        String firmware = "Not Available";

                                        try {
                                            firmware = ddProps[14];
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Firmware. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] Firmware = "+ firmware);

                                        String ddManufac = "Not Available";
                                        String ddModel = "Not Available";
                                        String ddSerialNo = "Not Available";
                                        Properties diskProps = new Properties();
                                        try {
                                            // Manufacturer, model and serial number come from the
                                            // drive's physical package, fetched with the same
                                            // client from the drive's path. On failure, diskProps
                                            // stays the empty Properties created above, so the
                                            // lookups below return null.
                                            diskProps = SMIArrayUtil.fetchPhysicalPackage(client,ddCOP, diskProps);
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Physical Package for the disk drive. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        out.info("[ IBMTSSVCModeller - modelData ] Disk Physical Package Properties = "+ diskProps);
                                        try {
                                            // getProperty returns null for a missing key, so
                                            // Manufacturer and Model fall back to 'Not Available'
                                            // explicitly. Properties is a Hashtable and rejects
                                            // null values, so a null stored in diskMOProps below
                                            // would throw.
                                            ddManufac = diskProps.getProperty("Manufacturer");
                                            if(ddManufac==null){
                                                ddManufac = "Not Available";
                                            }
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Manufacturer. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        try {
                                            ddModel = diskProps.getProperty("Model");
                                            if(ddModel==null){
                                                ddModel = "Not Available";
                                            }
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the Disk Drive Mode. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        try {
                                            ddSerialNo =diskProps.getProperty("SerialNumber");
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the disk serial number. Messsage = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        final Properties diskMOProps = new Properties();
                                        // Drive MO names join the parent device id and the drive's
                                        // device id; device 1001 with drive device id 5 gives
                                        // DISK_1001_5. If the device id could not be read, the
                                        // name ends in _Not Available.
                                        final String diskMOName = "DISK_" + deviceId + "_" + ddDeviceId;
                                        out.info("[ IBMTSSVCModeller - modelData ] Disk MO Name = " + diskMOName);
                                        // These keys describe the drive as a non-container child
                                        // MO of this cluster. It is linked both by the parent's
                                        // name and by the parent's numeric id; PARENT_ID is stored
                                        // as a Long object, which Properties accepts.
                                        diskMOProps.put("MO_PARENT_NAME", moName);
                                        diskMOProps.put("MO_NAME", diskMOName);
                                        diskMOProps.put("MO_DISPLAY_NAME", ddName);
                                        diskMOProps.put("MO_TYPE", "DISK");
                                        diskMOProps.put("MO_IS_CONTAINER", "false");
                                        diskMOProps.put("PARENT_ID", deviceId);
                                        diskMOProps.put("MANUFACTURER", ddManufac);
                                        diskMOProps.put("MODEL", ddModel);
                                        diskMOProps.put("FIRMWARE_VERSION", firmware);
                                        diskMOProps.put("FRU_PART_NUMBER", fruPartNumber);
                                        diskMOProps.put("SPEED", rpm);
                                        diskMOProps.put("UID", ddUID);
                                        diskMOProps.put("RAW_CAPACITY", ddCapacity);
                                        diskMOProps.put("ONLINE_STATE", ddStatus);
                                        // Online state and health state both take the single
                                        // status string mapped from the drive's OperationalStatus.
                                        diskMOProps.put("HEALTH_STATE", ddStatus);
                                        // The statistics key joins a fixed prefix and the drive
                                        // device id, for example DiskDriveStats 5.
                                        diskMOProps.put("STATS_KEY", "DiskDriveStats "+ddDeviceId);

                                        diskMOProps.put("MDISK_ID", ddMDiskId);
                                        diskMOProps.put("MDISK_NAME", ddMdiskName);
                                        diskMOProps.put("VENDOR_ID", ddVendorId);
                                        diskMOProps.put("FRU_ID", fruID);
                                        diskMOProps.put("DISK_DEVICE_ID", ddDeviceId);
                                        diskMOProps.put("MEMBER_ID", memberID);
                                        diskMOProps.put("ENCLOSURE_ID", enclosureID);
                                        diskMOProps.put("SLOT_ID", slotID);
                                        diskMOProps.put("PRODUCT_ID", productID);
                                        // Only drives whose property array was read reach the
                                        // list; the count above includes the others as well.
                                        diskList.add(diskMOProps);
                                    }else{
                                        out.warning("[ IBMTSSVCModeller - modelData ] Disk Drive Props is null");
                                    }
                                }else{
                                    out.warning("[ IBMTSSVCModeller - modelData ] Disk Drive Instance is null.");
                                }
                            }
                            try {
                                // Writes the collected drives and then the drive count. Both calls
                                // share one try, so if updateDiskDrives throws, the count is not
                                // updated either. The count comes from noOfDisks, not from the
                                // list size.
                                SANDiskUtil.updateDiskDrives(ibmTsSvcDO, "40", deviceId, diskList);
                                //Update the parent MO disk drive count
                                SANDBUtil.updateRaidDriveCount(ibmTsSvcDO, deviceId, noOfDisks);
                            } catch (Exception e) {
                                out.warning("[ IBMTSSVCStatusPoller ] Exception while updating disk drive information. Message = "+e.getMessage());
                                out.throwing(e);
                            }
                        }else{
                            out.warning("[ IBMTSSVCModeller - modelData ] Disk Drives enumeration is null");
                        }
                    } catch (Exception ex) {
                        out.warning("[ IBMTSSVCModeller - modelData ] Exception while getting disk instance from clusterCOP.Message = "+ ex.getMessage());
                        out.throwing(ex);
                    }


                    // Fetching the Controller instances
                    Enumeration nodeInstances = null;
                    try {
                        // IBMTSSVC_Node instances are the cluster's controllers. Each node's own
                        // path later anchors its Ethernet and FC port queries.
                        nodeInstances =SMICommonUtil.getAssociatedInstances(client,arrayCOP, null,"IBMTSSVC_Node", null, null, false, false, null);
                    } catch (Exception e) {
                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Node Instances. Message = "+e.getMessage());
                        out.throwing(e);
                    }

                    if (nodeInstances != null) {
                        while (nodeInstances.hasMoreElements()) {
                            CIMInstance nodePropInst = null;
                            try {
                                // A failed nextElement is logged without a stack trace and leaves
                                // nodePropInst null, so that element is skipped.
                                nodePropInst = (CIMInstance) nodeInstances.nextElement();
                            } catch (Exception e) {
                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Node Instance. Message = "+e.getMessage());
                            }
                            if(nodePropInst!=null){
                                CIMObjectPath nodeCOP = nodePropInst.getObjectPath();
                                String nodeState = "Not Available";
                                try {
                                    // The node state string feeds the stored node status, the
                                    // severity, the availability decision and the event message.
                                    nodeState = IBMTSSVCUtil.getOperationalStatus(SMICommonUtil.getVectorValue(nodePropInst, "OperationalStatus"));
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Node Status. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                out.info("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Node Status = " + nodeState);
                                String[] nodePropArr = null;
                                try {
                                    // Only ElementName is read for a node. Its raw value is reused
                                    // in the event text and in the port MO names, while the node
                                    // MO name below strips quotes from it first.
                                    nodePropArr = IBMTSSVCUtil
                                        .getPropertyValues(nodePropInst,new String[]{"ElementName"});
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Node Properties. Message = "+e.getMessage());
                                    out.throwing(e);
                                }

                                // Without the ElementName array the node gets no MO name, status
                                // update, event or port walk.
                                if (nodePropArr != null) {
                                    Long ctrlDeviceId = null;
                                    String ctlrMOName = null;
                                    try {
                                        // The node MO name is the cluster MO name, then _NODE_,
                                        // then the unquoted ElementName, passed through
                                        // checkAndTrimMOName. For example, svc_main and node1 give
                                        // svc_main_NODE_node1 before trimming. The device id is
                                        // then looked up by that final name.
                                        ctlrMOName = moName + "_NODE_"
                                        + nodePropArr[0].replaceAll("\"","");
                                        ctlrMOName = SANUtil.checkAndTrimMOName(ctlrMOName);
                                        ctrlDeviceId = SANDBUtil
                                        .getDeviceIdFromMOName(ctlrMOName);
                                        out.info("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Controller - MO Name = "+ctlrMOName+". Device Id = "+ctrlDeviceId);
                                    } catch (Exception e) {
                                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Controller Device Id. Message = "+e.getMessage());
                                        out.throwing(e);
                                    }
                                    // Starts as UP. It becomes DOWN only when a node MO name
                                    // exists and availabilityState rejects the node state. Unlike
                                    // the other components, the node event takes its status from
                                    // this check rather than from the severity.
                                    String controllerStatus = "UP";
                                    if (ctlrMOName != null) {
                                        if (IBMTSSVCUtil.availabilityState(nodeState)) {
                                            out.info(
                                                    "[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Setting Node as available.");
                                            controllerStatus = "UP";
                                        } else {
                                            out.info(
                                                    "[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Setting Node as unavailable.");
                                            controllerStatus = "DOWN";
                                        }
                                    }else{
                                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Controller MO Name is null");
                                    }
                                    // Every node action below, including both port walks, depends
                                    // on a resolved device id. If the name lookup found none, the
                                    // node is only logged.
                                    if (ctrlDeviceId != null) {
                                        String nodeIoGrp = "Not Available";
                                        try {
                                            // The IO group shown in the node message is the first
                                            // element of the node's OtherIdentifyingInfo; when
                                            // that read fails, the message says 'Not Available'.
                                            nodeIoGrp = SMICommonUtil.getVectorValue(nodePropInst, "OtherIdentifyingInfo").get(0).toString();
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Node IOGroup. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        try {
                                            // The node status row is keyed by the node's own
                                            // device id, not the cluster's, unlike the cluster,
                                            // volume and pool updates.
                                            IBMTSSVCUtil.updateNodeStatus(ibmTsSvcDO, ctrlDeviceId, nodeState);
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while updating the Node Status. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }

                                        int nodeSeverity = 5;
                                        try {
                                            nodeSeverity = IBMTSSVCUtil.getSeverityFromOperStatus(nodeState);
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Node Severity. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }
                                        final String message = "IoGroup :" + nodeIoGrp
                                                + " node :" + nodePropArr[0]
                                                        + " is on " + nodeState;
                                        // The node's severity key is its MO name plus _Poll,
                                        // stored under the cluster MO name. This lookup has no try
                                        // of its own. An exception here leaves the node and
                                        // cluster loops for the outermost catch, which skips the
                                        // rest of the poll.
                                        final int nodeOldSeverity = SANDBUtil
                                                .getOldSeverity(moName, ctlrMOName + "_Poll");
                                        if(((nodeOldSeverity==-1)&&(nodeSeverity!=5))||((nodeOldSeverity!=-1)&&(nodeSeverity!=nodeOldSeverity))){
                                            try{
                                            final HashMap<String, String> eventProps = new HashMap<String, String>();
                                            eventProps.put("category", "RAID");
                                            eventProps.put("severity",
                                                    String.valueOf(nodeSeverity));

                                            eventProps.put("sourceMoName", moName);
                                            // The event is attached to the node MO by name, while
                                            // sourceMoName and sourceDisplayName still identify
                                            // the cluster.
                                            eventProps.put("moName", ctlrMOName);
                                            eventProps.put("eventMsg", message);
                                            eventProps.put("sourceDisplayName",
                                                    mObj.getDisplayName());
                                            eventProps.put("status", controllerStatus);
                                            eventProps.put("componentName", "RaidController");
                                            generateEvent(eventProps);
                                            } catch (Exception e) {
                                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while generating statuspoll event. Message = "+e.getMessage());
                                                out.throwing(e);
                                            }
                                        }

                                        // The Ethernet walk has its own outer try. A failure
                                        // anywhere inside it, including the old-severity lookup,
                                        // ends only the Ethernet step for this node, and the FC
                                        // walk below still runs.
                                        try {
                                            Enumeration ethernetPortEn = null;
                                            try {
                                                // Ethernet ports are associated with the node, not
                                                // the cluster, so the node's path is the anchor
                                                // here.
                                                ethernetPortEn = SMICommonUtil.getAssociatedInstances(client,nodeCOP, null,
                                                        "IBMTSSVC_EthernetPort", null, null, false,false, null);
                                            } catch (Exception e) {
                                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Ethernet Port Instances. Message = "+e.getMessage());
                                                out.throwing(e);
                                            }
                                            if (ethernetPortEn != null) {
                                                while (ethernetPortEn.hasMoreElements()) {
                                                    CIMInstance ethernetPortInst = null;
                                                    try {
                                                        ethernetPortInst = (CIMInstance) ethernetPortEn
                                                                .nextElement();
                                                    } catch (Exception e) {
                                                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Ethernet Port Instance is null. Message = "+e.getMessage());
                                                        out.throwing(e);
                                                    }
                                                    // A failed nextElement leaves the instance null, and
                                                    // that port is skipped with a warning.
                                                    if(ethernetPortInst!=null){
                                                        String[] portProps = null;
                                                        try {
                                                            // Ports read three values by position: 0 DeviceID
                                                            // for the port name, 1 Speed for the status update,
                                                            // and 2 PermanentAddress for the WWN.
                                                            portProps = IBMTSSVCUtil.getPropertyValues(ethernetPortInst,
                                                                new String[]{"DeviceID", "Speed", "PermanentAddress"});
                                                        } catch (Exception e) {
                                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Port Props. Message = "+e.getMessage());
                                                            out.throwing(e);
                                                        }
                                                        String status = "Not Available";
                                                        try {
                                                            status = IBMTSSVCUtil.getOperationalStatus(SMICommonUtil.getVectorValue(ethernetPortInst, "OperationalStatus"));
                                                        } catch (Exception e) {
                                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception whilefetching the Port Status. Message = "+e.getMessage());
                                                        }
                                                        // Port MO names start from the raw node ElementName,
                                                        // not the node MO name, then add _ETHERNET_PORT_ and
                                                        // the DeviceID. For example, node1 and port 1 give
                                                        // node1_ETHERNET_PORT_1 before checkAndTrimMOName.
                                                        // The device-id lookup, the event moName and the
                                                        // severity key all use this string.
                                                        String portName = nodePropArr[0] 
                                                                      + "_ETHERNET_PORT_" + portProps[0];
                                                        portName = SANUtil.checkAndTrimMOName(portName);
                                                        Long portDeviceId = null;
                                                        try {
                                                            portDeviceId = SANDBUtil.getDeviceIdFromMOName(portName);
                                                        } catch (Exception e) {
                                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception whilefetching the Port Device Id. Message = "+e.getMessage());
                                                            out.throwing(e);
                                                        }
                                                        // Without a port device id the port's status row is
                                                        // not updated, but its severity check, event and WWN
                                                        // steps still run below.
                                                        if(portDeviceId!=null){
                                                            try {
                                                                IBMTSSVCUtil.updateCtrlPortStatus(ibmTsSvcDO, portDeviceId,
                                                                    status, portProps[1]);
                                                            } catch (Exception e) {
                                                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while updating the Port Status. Message = "+e.getMessage());
                                                                out.throwing(e);
                                                            }
                                                        }else{
                                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Port Device Id is null");
                                                        }

                                                        int ethernetPortSeverity = 5;
                                                        try {
                                                            // Port severity uses getOperationalStateSeverity, a
                                                            // different mapping from the
                                                            // getSeverityFromOperStatus used for the cluster,
                                                            // nodes, volumes, pools and backend controllers.
                                                            ethernetPortSeverity = IBMTSSVCUtil.getOperationalStateSeverity(status);
                                                        } catch (Exception e) {
                                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception whilefetching the Ethernet Port Severity. Message = "+e.getMessage());
                                                            out.throwing(e);
                                                        }

                                                        String ethernetPortMsg = "Ethernet Port Operational Status - "
                                                                + status;
                                                        // The severity key is the port MO name plus _Poll,
                                                        // for example node1_ETHERNET_PORT_1_Poll, stored
                                                        // under the cluster MO name.
                                                        String ethernetPortEntity = portName + "_Poll";
                                                        int ethernetPortOldSeverity = SANDBUtil.getOldSeverity(
                                                                    moName, ethernetPortEntity);
                                                        if (((ethernetPortOldSeverity==-1)&&(ethernetPortSeverity!=5))||((ethernetPortOldSeverity!=-1)&&(ethernetPortSeverity!=ethernetPortOldSeverity))) {
                                                            try{
                                                            final HashMap<String, String> eventProps = new HashMap<String, String>();
                                                            eventProps.put("category", "RAID");
                                                            eventProps.put("severity",
                                                                    String.valueOf(ethernetPortSeverity));
                                                            eventProps.put("sourceMoName",
                                                                    moName);
                                                            eventProps.put("moName",
                                                                    portName);
                                                            eventProps.put("eventMsg",
                                                                    ethernetPortMsg);
                                                            eventProps.put("sourceDisplayName",
                                                                    mObj.getDisplayName());
                                                            // Status is DOWN for every severity other than 5,
                                                            // including values above 5.
                                                            if (ethernetPortSeverity != 5) {
                                                                eventProps.put("status", "DOWN");
                                                            } else {
                                                                eventProps.put("status", "UP");
                                                            }
                                                            eventProps.put("componentName","RaidControllerPort");
                                                            generateEvent(eventProps);
                                                            } catch (Exception e) {
                                                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while generating the event for ethernet port. Message = "+e.getMessage());
                                                                out.throwing(e);
                                                            }
                                                        }

                                                        String wwn = "Not Available";
                                                        try {
                                                            // PermanentAddress is normalised by
                                                            // getFormattedWwnString before storage. If the
                                                            // positional read throws, wwn stays 'Not Available';
                                                            // if only the formatting throws, it keeps the raw
                                                            // address.
                                                            wwn = portProps[2];
                                                            out.info("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] formatting WWN for the ETHERNET port = "+ portName + ", wwn = " + wwn );
                                                            wwn = SMIArrayUtil.getFormattedWwnString(wwn);
                                                        } catch (Exception e) {
                                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching ETHERNET Port Node Permanent Address. Message = "+e.getMessage());
                                                            out.throwing(e);
                                                        }
                                                        try{
                                                            out.info("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] updating WWN for the ETHERNET port = "+ portName + ", portDeviceId = " +portDeviceId+ ", wwn = " + wwn );
                                                            // The WWN row is written on every poll, not only on
                                                            // change, and only when the port device id is known.
                                                            if(portDeviceId!=null){
                                                                SANDBUtil.updateFcInfoWWN(ibmTsSvcDO, portDeviceId, portName,wwn);
                                                            }
                                                        } catch (Exception e) {
                                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while adding the FCInfo row. Message = "+e.getMessage());
                                                            out.throwing(e);
                                                        }

                                                    }else{
                                                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Ethernet Port Instance is null");
                                                    }
                                                }
                                            }else{
                                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Ethernet Port Instances is null");
                                            }
                                        } catch (Exception ex) {
                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while updating ethernet port");
                                            out.throwing(ex);
                                        }

                                        // fetching the FCPort instances
                                        //This update the details of Port with controller in it
                                        Enumeration fcPortEn = null;
                                        try {
                                            // FC ports are fetched from the same node path and
                                            // follow the Ethernet pattern, but with _FC_PORT_
                                            // names. This walk has no outer try of its own. An
                                            // exception outside its inner try blocks, such as from
                                            // the old-severity lookup, therefore goes to the
                                            // outermost catch and ends the poll.
                                            fcPortEn = SMICommonUtil.getAssociatedInstances(client, nodeCOP, null,
                                                "IBMTSSVC_FCPort", null, null, false,false, null);
                                        } catch (Exception e) {
                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while enumerating the FC Port Instances. Message = "+e.getMessage());
                                            out.throwing(e);
                                        }

                                        if (fcPortEn != null) {
                                            while (fcPortEn.hasMoreElements()) {
                                                CIMInstance fcPortInst = null;
                                                try {
                                                    fcPortInst = (CIMInstance) fcPortEn.nextElement();
                                                } catch (Exception e) {
                                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching FC Port Instance. Message = "+e.getMessage());
                                                    out.throwing(e);
                                                }
                                                // A failed nextElement leaves fcPortInst null, and
                                                // that element is skipped with a warning.
                                                if(fcPortInst!=null){
                                                    String[] portProps = null;
                                                    try {
                                                        portProps = IBMTSSVCUtil.getPropertyValues(fcPortInst,
                                                            new String[]{"DeviceID", "Speed", "PermanentAddress"});
                                                    } catch (Exception e) {
                                                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Port Properties. Message = "+e.getMessage());
                                                        out.throwing(e);
                                                    }
                                                    // A null property array skips this port entirely: no
                                                    // status update, event or WWN.
                                                    if (portProps != null) {
                                                        String status = "Not Available";
                                                        try {
                                                            status = IBMTSSVCUtil
                                                                .getOperationalStatus(SMICommonUtil.getVectorValue(fcPortInst, "OperationalStatus"));
                                                        } catch (Exception e) {
                                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the FC Port Status. Message = "+e.getMessage());
                                                            out.throwing(e);
                                                        }
                                                        // For example, node1 and port 2 give node1_FC_PORT_2
                                                        // before checkAndTrimMOName. The same name keys the
                                                        // device-id lookup, the severity and the event.
                                                        String portName = nodePropArr[0] + "_FC_PORT_" + portProps[0];
                                                        portName = SANUtil.checkAndTrimMOName(portName);
                                                        Long portDeviceId = null;
                                                        try {
                                                            portDeviceId = SANDBUtil.getDeviceIdFromMOName(portName);
                                                        } catch (Exception e) {
                                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception whilefetching the Port Device Id. Message = "+e.getMessage());
                                                            out.throwing(e);
                                                        }
                                                        if(portDeviceId!=null){
                                                            try {
                                                                IBMTSSVCUtil.updateCtrlPortStatus(ibmTsSvcDO, portDeviceId,
                                                                    status, portProps[1]);
                                                            } catch (Exception e) {
                                                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while updating the FC Port Status. Message = "+e.getMessage());
                                                                out.throwing(e);
                                                            }
                                                        }else{
                                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Port Device Id is null");
                                                        }

                                                        int fcPortSeverity = 5;
                                                        try {
                                                            fcPortSeverity = IBMTSSVCUtil
                                                                .getOperationalStateSeverity(status);
                                                        } catch (Exception e) {
                                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the FC Port Severity. Message = "+e.getMessage());
                                                            out.throwing(e);
                                                        }
                                                        String fcPortMsg = "FC Port Operational Status - " + status;
                                                        String fcPortEntity = portName + "_Poll";
                                                        // The severity key is the FC port MO name plus
                                                        // _Poll, stored under the cluster MO name, for
                                                        // example node1_FC_PORT_2_Poll.
                                                        int fcPortOldSeverity = SANDBUtil.getOldSeverity(moName,fcPortEntity);
                                                        if (((fcPortOldSeverity==-1)&&(fcPortSeverity!=5))||((fcPortOldSeverity!=-1)&&(fcPortSeverity!=fcPortOldSeverity))) {
                                                            try{
                                                            final HashMap<String, String> eventProps = new HashMap<String, String>();
                                                            eventProps.put("category", "RAID");
                                                            eventProps.put("severity",
                                                                    String.valueOf(fcPortSeverity));
                                                            eventProps.put("sourceMoName",
                                                                moName);
                                                            eventProps.put("moName",
                                                                portName);
                                                            eventProps.put("eventMsg",
                                                                    fcPortMsg);
                                                            eventProps.put("sourceDisplayName",
                                                                mObj.getDisplayName());
                                                            // As for Ethernet ports, any severity other than 5,
                                                            // above or below, gives status DOWN.
                                                            if (fcPortSeverity != 5) {
                                                                eventProps.put("status", "DOWN");
                                                            } else {
                                                                eventProps.put("status", "UP");
                                                            }
                                                            eventProps.put(
                                                                "componentName","RaidControllerPort");
                                                            generateEvent(eventProps);
                                                            } catch (Exception e) {
                                                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while generating the Status Poll Event for FC Port. Message = "+e.getMessage());
                                                                out.throwing(e);
                                                            }
                                                            
                                                        }

                                                            String wwn = "Not Available";
                                                            try {
                                                                wwn = portProps[2];
                                                                out.info("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] formatting WWN for the FC port = "+ portName + ", wwn = " + wwn );
                                                                wwn = SMIArrayUtil.getFormattedWwnString(wwn);
                                                            } catch (Exception e) {
                                                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching FCPort Node Permanent Address. Message = "+e.getMessage());
                                                                out.throwing(e);
                                                            }
                                                            try{
                                                                out.info("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] updating WWN for the FC port = "+ portName + ", portDeviceId = " +portDeviceId+ ", wwn = " + wwn );
                                                                // The FC WWN update is called whatever portDeviceId
                                                                // holds. Any exception it raises is logged, and the
                                                                // loop moves on to the next port.
                                                                SANDBUtil.updateFcInfoWWN(ibmTsSvcDO, portDeviceId, portName,wwn);
                                                            } catch (Exception e) {
                                                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while adding the FCInfo row. Message = "+e.getMessage());
                                                                out.throwing(e);
                                                            }

                                                    }else{
                                                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] FC Port Props is null");
                                                    }
                                                }else{
                                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] FC Port Instance is null");
                                                }
                                            }
                                        }else{
                                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] FC Port Instances is null");

                                        }
                                    }else{
                                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Controller Device Id is null");
                                    }
                                }else{
                                    out.warning("[ IBMTSSVCStatusPoller - updateCtrlPortStatus ] Node Properties is null");
                                }
                            }else{
                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Node Instance is null");
                            }
                        }
                    }else{
                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Node Instances not available.");
                    }

                    //Updating the storagevolume details
                    final List<String> volumeNames = new ArrayList<String>();
                    // volumeNames gathers the names of volumes whose status row was updated. After
                    // the walk, the list goes to updateVolumeProperties together with the MO's
                    // user properties.
                    Enumeration stVolStatus = null;
                    try {
                        // IBMTSSVC_StorageVolume instances associated with the cluster are
                        // fetched; a null result skips both the volume walk and the capacity
                        // update after it.
                        stVolStatus = SMICommonUtil.getAssociatedInstances(client,arrayCOP, null,
                                "IBMTSSVC_StorageVolume", null, null, false,false, null);
                    } catch (Exception e) {
                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while enumerating Storage Volume Instances. Message = "+e.getMessage());
                        out.throwing(e);
                    }

                    if (stVolStatus != null) {
                        while (stVolStatus.hasMoreElements()) {
                            CIMInstance stVolPropInst = null;
                            try {
                                stVolPropInst = (CIMInstance) stVolStatus.nextElement();
                            } catch (Exception e) {
                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching storage volume instance. Message = "+e.getMessage());
                                out.throwing(e);
                            }
                            // A failed nextElement leaves stVolPropInst null, and that element is
                            // skipped with a warning.
                            if(stVolPropInst!=null){
                                String stVolState = "Not Available";
                                try {
                                    stVolState = IBMTSSVCUtil.getOperationalStatus(SMICommonUtil.getVectorValue(stVolPropInst, "OperationalStatus"));
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Volume State. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                String[] stVolPropArr = null;
                                try {
                                    // The code below reads these positions: 0 ElementName (used
                                    // for the volume name in keys, MO names and messages), 4
                                    // CacheMode, 5 CacheState and 6 UniqueID. The whole array goes
                                    // to updateStVolStatus.
                                    stVolPropArr = IBMTSSVCUtil.getPropertyValues(stVolPropInst,
                                        new String[]{"ElementName", "BlockSize", "ConsumableBlocks",
                                    "NumberOfBlocks", "CacheMode", "CacheState", "UniqueID"});
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching Storage Volume props.Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                String uniqueId = "Not Available";
                                try {
                                    // If the array is null, this read throws a
                                    // NullPointerException that the catch turns into 'Not
                                    // Available'. The cache-mode and cache-state reads behave the
                                    // same way.
                                    uniqueId = stVolPropArr[6];
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCModeller - modelData ] Exception while fetching the property Unique ID. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                out.warning("[ IBMTSSVCModeller - modelData ] Unique ID = " + uniqueId);
                                String cacheMode = "Not Available";
                                try {
                                    cacheMode = IBMTSSVCUtil.getCacheMode(stVolPropArr[4]);
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Cache Mode. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                String cacheState = "Not Available";
                                try {
                                    cacheState = IBMTSSVCUtil.getCacheState(stVolPropArr[5]);
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Cache State. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                try {
                                    // The name is added to volumeNames only after
                                    // updateStVolStatus returns. A volume whose update threw is
                                    // therefore left out of the later capacity update.
                                    IBMTSSVCUtil.updateStVolStatus(ibmTsSvcDO, deviceId,stVolPropArr, stVolState);
                                    out.info("IBMTSSVCStatusPoller.updateSanVolumeControllerStatus] Volume Name added to the list :"+stVolPropArr[0]);
                                    volumeNames.add(stVolPropArr[0]);
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while updating the Storage Volume Status. Message = "+e.getMessage());
                                    out.throwing(e);
                                }

                                int volumeStateSeverity = 5;
                                try {
                                    // Volume severity comes from the same
                                    // getSeverityFromOperStatus mapping as the cluster and nodes,
                                    // with 5 as the fallback.
                                    volumeStateSeverity = IBMTSSVCUtil.getSeverityFromOperStatus(stVolState);
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Storage Volume Severity. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                //Generate events
                                final String message = "StorageVolume : " + stVolPropArr[0]
                                        + " is on " + stVolState;
                                // Volume keys use VOLUME_ plus the ElementName. For example, vol01
                                // gives VOLUME_vol01_Poll for the stored severity and VOLUME_vol01
                                // as the event moName.
                                final String volumeStateEntity = "VOLUME_" + stVolPropArr[0]
                                        + "_Poll";
                                final int volumeStateOldSeverity = SANDBUtil
                                        .getOldSeverity(moName, volumeStateEntity);
                                if(((volumeStateOldSeverity==-1)&&(volumeStateSeverity!=5))||((volumeStateOldSeverity!=-1)&&(volumeStateSeverity!=volumeStateOldSeverity))){
                                    try{
                                    final HashMap<String, String> eventProps = new HashMap<String, String>();
                                    eventProps.put("category", "RAID");
                                    eventProps.put("severity",
                                            String.valueOf(volumeStateSeverity));
                                    eventProps.put("sourceMoName", moName);
                                    eventProps.put("moName",
                                            "VOLUME_" + stVolPropArr[0]);
                                    eventProps.put("eventMsg", message);
                                    eventProps.put("sourceDisplayName",
                                            mObj.getDisplayName());
                                    if (volumeStateSeverity != 5) {
                                        eventProps.put("status", "DOWN");
                                    } else {
                                        eventProps.put("status", "UP");
                                    }
                                    eventProps.put("componentName",
                                            "StorageVolume");
                                    generateEvent(eventProps);
                                    } catch (Exception e) {
                                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while generating status poll event for Volume. Message = "+e.getMessage());
                                        out.throwing(e);
                                    }
                                }
                                //Cache state Events Generation
                                final String cacheMessage = "StorageVolume :"
                                        + stVolPropArr[0] + " cache state " + cacheState;
                                // Cache severity is tracked separately from the volume's
                                // operational severity, under its own key of VOLUME_CACHE_, the
                                // name and _Poll. Both events use the StorageVolume component
                                // name.
                                int cacheSeverity = 5;
                                try {
                                    // The raw CacheState number picks the severity: 2 gives
                                    // severity 2, 3 gives severity 1, and every other number
                                    // leaves 5. A value that is not an integer throws inside this
                                    // try, so no cache event is raised for that volume.
                                    switch (Integer.parseInt(stVolPropArr[5])) {
                                    case 2:
                                        cacheSeverity = 2;
                                        break;
                                    case 3:
                                        cacheSeverity = 1;
                                        break;
                                    default:
                                        break;
                                    }

                                    final String volumeCacheEntity = "VOLUME_CACHE_"
                                            + stVolPropArr[0] + "_Poll";
                                    final int cacheOldSeverity = SANDBUtil
                                            .getOldSeverity(moName, volumeCacheEntity);

                                    // The same change test as everywhere else. For example, a
                                    // volume whose stored cache severity is 2 and whose CacheState
                                    // now gives 5 raises an UP event.
                                    if(((cacheOldSeverity==-1)&&(cacheSeverity!=5))||((cacheOldSeverity!=-1)&&(cacheSeverity!=cacheOldSeverity))){
                                        final HashMap<String, String> eventProps = new HashMap<String, String>();
                                        eventProps.put("category", "RAID");
                                        eventProps.put("severity",
                                                String.valueOf(cacheSeverity));
                                        eventProps.put("sourceMoName", moName);
                                        eventProps.put("moName",
                                                "VOLUME_CACHE_" + stVolPropArr[0]);
                                        eventProps.put("eventMsg", cacheMessage);
                                        eventProps.put("sourceDisplayName",
                                                mObj.getDisplayName());
                                        if (cacheSeverity != 5) {
                                            eventProps.put("status", "DOWN");
                                        } else {
                                            eventProps.put("status", "UP");
                                        }
                                        eventProps.put("componentName",
                                                "StorageVolume");
                                        generateEvent(eventProps);
                                    }
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while generating the status poll event for cache severity. Message = "+e.getMessage());
                                    out.throwing(e);
                                }

                            }else{
                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Storage Volume Instance is null");
                            }
                        }
                        out.info("[IBMTSSVCStatusPoller.updateSanVolumeControllerStatus] Updating the capacity inforamtion for the volume List :"+volumeNames);
                        // Runs once after all volumes with whatever names were collected, even an
                        // empty list. It has no try of its own, so an exception here goes to the
                        // outermost catch and ends the poll before pools, backend components and
                        // host mapping.
                        IBMTSSVCUtil.updateVolumeProperties(ibmTsSvcDO, volumeNames, mObj.getUserProperties(), deviceId);
                    }else{
                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Storage Volume Instances not available");
                    }


                    // Storage Pool
                    Enumeration stPoolStatus = null;
                    try {
                        // Storage pools are the IBMTSSVC_ConcreteStoragePool instances associated
                        // with the cluster.
                        stPoolStatus = SMICommonUtil.getAssociatedInstances(client,arrayCOP, null,"IBMTSSVC_ConcreteStoragePool", null, null, false,false, null);
                    } catch (Exception e) {
                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Storage Pool Instances. Message = "+e.getMessage());
                        out.throwing(e);
                    }

                    if (stPoolStatus != null) {
                        while (stPoolStatus.hasMoreElements()) {
                          CIMInstance stPoolPropInst = null;
                            try {
                                stPoolPropInst = (CIMInstance) stPoolStatus
                                        .nextElement();
                            } catch (Exception e) {
                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Storage Pool Instance. Message = "+e.getMessage());
                                out.throwing(e);
                            }
                            // A failed nextElement leaves stPoolPropInst null, and that pool is
                            // skipped with a warning.
                            if(stPoolPropInst!=null){
                                String stPoolState = "Not Available";
                                try {
                                    stPoolState = IBMTSSVCUtil.getOperationalStatus(SMICommonUtil.getVectorValue(stPoolPropInst, "OperationalStatus"));
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Pool Operational Status. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                String[] stPoolPropArr = null;
                                try {
                                    // This read with IBMTSSVCUtil.SP_PROPS decides whether the
                                    // pool is handled at all. Inside the branch, the array is read
                                    // again with the seven names below, and the later positions
                                    // refer to that second array.
                                    stPoolPropArr = IBMTSSVCUtil.getPropertyValues(stPoolPropInst,
                                        IBMTSSVCUtil.SP_PROPS);
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Storage Pool Props. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                if (stPoolPropArr != null) {
                                    try {
                                        // Positions used afterwards: 0 PoolID for keys and
                                        // messages, then 1 to 5 for remaining, total, virtual,
                                        // used and real capacity, and 6 Overallocation. If this
                                        // read throws, the array from SP_PROPS stays in place and
                                        // is used with these positions.
                                        stPoolPropArr = IBMTSSVCUtil.getPropertyValues(stPoolPropInst,
                                            new String[]{"PoolID", "RemainingManagedSpace", "TotalManagedSpace","VirtualCapacity", "UsedCapacity", "RealCapacity", "Overallocation"});
                                    } catch (Exception e) {
                                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Storage Pool Properties. Message = "+e.getMessage());
                                        out.throwing(e);
                                    }
                                    try {
                                        out.info("[ IBMTSSVCStatusPoller - updateSanVolumeControllerSP ]Properties of the Storage Pool :::  Remaining Space :"+stPoolPropArr[1]+" || Total Space :"+stPoolPropArr[2]+" || Virtual Capacity :"+stPoolPropArr[3]+" || Used Capacity :"+stPoolPropArr[4]+" || Real Capacity :"+stPoolPropArr[5]);
                                        // The log line and the pool update share one try. An array
                                        // too short for the log therefore throws before the
                                        // update, and the pool row is not updated.
                                        IBMTSSVCUtil.updateStPoolStatus(ibmTsSvcDO, deviceId,stPoolPropArr, stPoolState);                                      
                                    } catch (Exception e) {
                                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while updating the Storage Pool Status. Message = "+e.getMessage());
                                        out.throwing(e);
                                    }
                                    
                                    

                                    int spStateSeverity = 5;
                                    try {
                                        // Pool severity uses the same operational-status mapping
                                        // as volumes; 5 stays the fallback.
                                        spStateSeverity = IBMTSSVCUtil.getSeverityFromOperStatus(stPoolState);
                                    } catch (Exception e) {
                                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Storage Pool Severity. Message = "+e.getMessage());
                                        out.throwing(e);
                                    }
                                    try {
                                        final String message = "Storage Pool - " + stPoolPropArr[0]
                                                                                                                            + " is on " + stPoolState;
                                        // Pool keys use STORAGEPOOL_ plus the PoolID. For example,
                                        // pool 0 gives STORAGEPOOL_0_Poll for the stored severity
                                        // and STORAGEPOOL_0 as the event moName.
                                        final String spStateEntity = "STORAGEPOOL_" + stPoolPropArr[0]
                                                                                                                          + "_Poll";
                                        final int spStateOldSeverity = SANDBUtil
                                                .getOldSeverity(moName, spStateEntity);
                                        // The same change test as for the other components. Here
                                        // the lookup, the test and the event share one try, so a
                                        // failure skips only this pool's event.
                                        if(((spStateOldSeverity==-1)&&(spStateSeverity!=5))||((spStateOldSeverity!=-1)&&(spStateSeverity!=spStateOldSeverity))){
                                            final HashMap<String, String> eventProps = new HashMap<String, String>();
                                            eventProps.put("category", "RAID");
                                            eventProps.put("severity",
                                                    String.valueOf(spStateSeverity));
                                            eventProps.put("sourceMoName", moName);
                                            eventProps.put("moName",
                                                    "STORAGEPOOL_" + stPoolPropArr[0]);
                                            eventProps.put("eventMsg", message);
                                            eventProps.put("sourceDisplayName",
                                                    mObj.getDisplayName());
                                            if (spStateSeverity != 5) {
                                                eventProps.put("status", "DOWN");
                                            } else {
                                                eventProps.put("status", "UP");
                                            }
                                            eventProps.put("componentName",
                                                    "StoragePool");
                                            generateEvent(eventProps);
                                        }
                                    } catch (Exception e) {
                                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while generating the statuspoll event. Message = "+e.getMessage());
                                        out.throwing(e);
                                    }

                                }else{
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Storage Pool Instance properties is null");
                                }
                            }else{
                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Storage Pool Instance is null");
                            }
                        }

                    }else{
                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Storage Pool Instances not available");
                    }



                    //Backend Controller State                
                    try {
                        // The backend-controller step has an outer try, so any failure ends only
                        // this step, and the backend-volume step still runs.
                        Enumeration backendCtrlStatus = null;
                        try {
                            backendCtrlStatus = SMICommonUtil.getAssociatedInstances(client,arrayCOP, null,"IBMTSSVC_BackendController", null, null, false,false, null);
                        } catch (Exception e) {
                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Backend Controller Instances. Message = "+e.getMessage());
                        }

                        if(backendCtrlStatus != null){
                            while (backendCtrlStatus.hasMoreElements()){
                                CIMInstance backendCtrlPropInst = null;
                                try {
                                    // A failed nextElement leaves backendCtrlPropInst null. Each
                                    // later read then fails inside its own try, and the defaults
                                    // 'Not Available', null and 5 stand for that element.
                                    backendCtrlPropInst = (CIMInstance) backendCtrlStatus.nextElement();
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Backend Controller Instance. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                String backendCtrlState = "Not Available";
                                try {
                                    backendCtrlState = IBMTSSVCUtil.getOperationalStatus(SMICommonUtil.getVectorValue(backendCtrlPropInst,
                                            "OperationalStatus"));
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Backend Controller State. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                String[] backendCtrlPropArr = null;
                                try {
                                    backendCtrlPropArr = IBMTSSVCUtil.getPropertyValues(backendCtrlPropInst,
                                        new String[]{"ElementName"});
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Backend Controller Props. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                try {
                                    // The backend controller row is identified by its ElementName
                                    // at position 0 together with the cluster's device id.
                                    IBMTSSVCUtil.updateBackendCtrlStatus(ibmTsSvcDO,
                                        deviceId, backendCtrlPropArr[0], backendCtrlState);
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while updating the backend controller Status. Message = "+e.getMessage());
                                    out.throwing(e);
                                }

                                int beCtlrSeverity = 5;
                                try {
                                    beCtlrSeverity = IBMTSSVCUtil.getSeverityFromOperStatus(backendCtrlState);
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Backend Controller Severity. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                                try {
                                    final String message = "BackendController :" + backendCtrlPropArr[0]
                                            + " is on " + backendCtrlState;
                                    // Backend controller keys use BACKENDCONTROLLER_, the
                                    // ElementName and _Poll. The event's componentName is
                                    // Component rather than a backend-specific name.
                                    final String beCtlrEntity = "BACKENDCONTROLLER_"
                                            + backendCtrlPropArr[0] + "_Poll";
                                    final int beCtlrOldSeverity = SANDBUtil
                                            .getOldSeverity(moName, beCtlrEntity);
                                if(((beCtlrOldSeverity==-1)&&(beCtlrSeverity!=5))||((beCtlrOldSeverity!=-1)&&(beCtlrSeverity!=beCtlrOldSeverity))){
                                    final HashMap<String, String> eventProps = new HashMap<String, String>();
                                    eventProps.put("category", "RAID");
                                    eventProps.put("severity",
                                            String.valueOf(beCtlrSeverity));
                                    eventProps.put("sourceMoName", moName);
                                    eventProps.put("moName",
                                            "BACKENDCONTROLLER_" + backendCtrlPropArr[0]);
                                    eventProps.put("eventMsg", message);
                                    eventProps.put("sourceDisplayName",
                                            mObj.getDisplayName());
                                    if (beCtlrSeverity != 5) {
                                        eventProps.put("status", "DOWN");
                                    } else {
                                        eventProps.put("status", "UP");
                                    }
                                    eventProps.put("componentName", "Component");
                                    generateEvent(eventProps);
                                }
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while generating the Status Poll Event. Message = "+e.getMessage());
                                    out.throwing(e);
                                }

                            }
                        }else{
                            out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Backend Controller Instances is null");
                        }
                    } catch (Exception ex) {
                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while updating Backend Controller");
                        out.throwing(ex);
                    }

                    //Backend Volume State
                    Enumeration backendVolStatus = null;
                    try {
                        // Backend volumes are the IBMTSSVC_BackendVolume instances of the cluster.
                        // For each one, the OperationalStatus vector is read and mapped with
                        // getOperationalStatus. The log text here calls them LUNs.
                        backendVolStatus = SMICommonUtil.getAssociatedInstances(client,arrayCOP, null,
                                "IBMTSSVC_BackendVolume", null, null,
                                false,false, null);
                    } catch (Exception e) {
                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the LUN Instances. Message = "+e.getMessage());
                        out.throwing(e);
                    }

                    if (backendVolStatus != null) {
                        while (backendVolStatus.hasMoreElements()) {
                            CIMInstance backendVolPropInst = null;
                            try {
                                backendVolPropInst = (CIMInstance) backendVolStatus.nextElement();
                            } catch (Exception e) {
                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Backend VolumeInstance. Message = "+e.getMessage());
                                out.throwing(e);
                            }
                            // A failed nextElement leaves the instance null, and that element is
                            // only logged.
                            if(backendVolPropInst!=null){
                                String backendVolState = "Not Available";
                                try {
                                    backendVolState = IBMTSSVCUtil
                                        .getOperationalStatus(SMICommonUtil.getVectorValue(backendVolPropInst, "OperationalStatus"));
                                } catch (Exception e) {
                                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Exception while fetching the Backend VOlume State. Message = "+e.getMessage());
                                    out.throwing(e);
                                }
                            }else{
                                out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Backend Volume Instance is null");
                            }
                        }
                    }else{
                        out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] LUN Instance is null");
                    }
                }else{
                    out.warning("[ IBMTSSVCStatusPoller - updateSanVolumeControllerStatus ] Cluster Instance is null");
                }
                // ---- Mapping Luns to Host -----------
                try{
                    // LUN-to-host mapping runs once for each pass of the cluster loop that is not
                    // skipped by continue. It uses a new SMIArrayHostMapper over the same client.
                    // ibmTsSvcDO, the cluster path, the device id and the property name
                    // ElementName are passed to storeLunToHostMap.
                    out.info("[IBMTSSVCStatusPoller.updateSanVolumeControllerStatus] Fetching the Lun to Host Mapping using SMI-S");
                    SMIArrayHostMapper arrayHostMapper = new SMIArrayHostMapper(client);
                    arrayHostMapper.storeLunToHostMap(ibmTsSvcDO, clusterInst.getObjectPath(), deviceId, "ElementName"); 
                } catch (Exception e) {
                    out.warning("[IBMTSSVCStatusPoller.updateSanVolumeControllerStatus]Exception while fetching the lun to host mapping :: Message :"+e.getMessage());
                    out.throwing(e);
                }

            }
        } catch (Exception e) {
            // Catches anything that escapes the inner blocks, such as a failed client construction
            // or one of the lookups without its own try, and ends the poll. The method then
            // returns normally, so test still persists and notifies whatever was collected.
            out.warning("Exception while doing Status Poll for Array " + e.getMessage());
            out.throwing(e);
        }finally{
            // Runs on every exit from the try, including the early return when no cluster
            // instances exist. A failure to close is logged and not rethrown, so it cannot reach
            // test.
            if(client!=null){
                try{
                    client.close();
                }catch(Exception ce){
                    out.warning("Exception while trying to close CIMClient :"+ce.getMessage());
                    out.throwing(ce);
                }
            }
            out.info("Closing Client");
        }
        return;
    }

}
