/*
 * Models a tape library agent over SNMP. It creates a container managed object for the agent,
 * reads a row count, and for each row reads seven table columns to create a child tape-library
 * managed object and its database rows. Every row goes into one DataObject, which is added and
 * sent through MonitorNotifier at the end, after a best-effort SNMP set on five further OIDs. The
 * agent's SAN device id is also mapped to the credential named in the properties. Exceptions from
 * the helper propagate to modelData, which logs them and returns false.
 */
package com.me.opstor.modelling.tapelibrary;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.ATLUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SnmpUtil;

import java.util.HashMap;
import java.util.Properties;

public class ATLDataModeller extends AbstractStorageStatusPoller implements SANDeviceModeller {

    private String errorMessage = "";
    static SANLogger out = new SANLogger(ATLDataModeller.class.getName());
    /**
     * The response values at indexes 0 to 6 are read below as name, assigned name, location,
     * vendor, product, revision and status. Reordering this array therefore reorders those fields.
     */
    private static final String TAPELIBRARY_ATTRIBUTES[] = {".1.3.6.1.4.1.2036.1.1.2.1.2", ".1.3.6.1.4.1.2036.1.1.2.1.3", ".1.3.6.1.4.1.2036.1.1.2.1.4",
        ".1.3.6.1.4.1.2036.1.1.2.1.5", ".1.3.6.1.4.1.2036.1.1.2.1.6", ".1.3.6.1.4.1.2036.1.1.2.1.7", ".1.3.6.1.4.1.2036.1.1.2.1.8"
    };
    /**
     * Each of these OIDs is set in the trap step, and the SnmpVar array there is built with one
     * entry per OID, five in all.
     */
    private static final String[] TRAP_LIST = {".1.3.6.1.4.1.2036.1.3.1.0", ".1.3.6.1.4.1.2036.1.3.2.0", ".1.3.6.1.4.1.2036.1.3.3.0", ".1.3.6.1.4.1.2036.1.3.4.0",
        ".1.3.6.1.4.1.2036.1.3.5.0"
    };
    
    @Override
    public boolean modelData(Properties moProps,TopoAPI topoApi) {
        out.info("[ATLDataModeller-modelData] Modelling started..");
        boolean modelled = false;
        try {
            /**
             * 1.Create parent tapelibrary container 
             * 2.getSNMPTarget
             * 3. get .1.3.6.1.4.1.2036.1.1.1.0
             * 4. get its index
             * 5. create separate tapelibrary
             * 6. create separate container nodes for tapelibrary
             */
            modelled = modelATLTapeLibrary(moProps,topoApi);
        } catch (Exception ex) {
            out.warning("[ATLDataModeller-modelData] Exception occured while modelling ATL library");
            out.throwing(ex);
        }
        out.info("[ATLDataModeller-modelData] Modelling completed successfully :: "+modelled);
        return modelled;
    }    
    
    /**
     * This returns true whenever no exception escapes. A missing or NULL row count still creates
     * the container and persists it with no child libraries.
     */
    private boolean modelATLTapeLibrary(Properties moProps,TopoAPI topoApi) throws Exception {
        String moName = moProps.getProperty("name");
        String ipAddress = moProps.getProperty("ipAddress");
        out.info("[ATLDataModeller-modelATLTapeLibrary] moName- "+moName+"  &&  ipAddress- "+ipAddress);
        String modelId = ((String) moProps.getProperty("modelId"));
        int rowCount = 0;
        // One target serves the count read, the table walk and the final set. Its OID list is
        // replaced before each of these phases.
        SnmpTarget target = new SANUtil().buildSNMPTarget(moProps);
        target.setObjectID(".1.3.6.1.4.1.2036.1.1.1.0");
        Properties moObjProps = new Properties();
        //creating parent tapelibrary container here
        moObjProps.put("name", moName);
        moObjProps.put("displayName", moName);
        moObjProps.put("type", "TapeLibraryAgent");
        moObjProps.put("isContainer", "true");
        ManagedObject tlMO = SANUtil.createMO(moObjProps);
        // The name actually given to the created object replaces the requested one. The SAN row,
        // parentMObj and each child's parentKey all use that name.
        moName = tlMO.getName();
        moProps.setProperty("parentMObj", tlMO.getName());
        DataObject atlObject = DataAccess.constructDataObject();
        long modiscoveredTime = System.currentTimeMillis();
        // The container row and every library row land in atlObject. Nothing is written to the
        // database until the single add near the end.
        long atlSanDeviceId = SANDBUtil.addSanManagedObjectRow(atlObject, moName, "NULL", "Not Available", modiscoveredTime + "");
        //get credential details
        FillCredentialDetails fillCredentDetails = new FillCredentialDetails(); 
        // The credential is looked up by the credentialName property and tied to the container's
        // SAN device id.
        Long credentialID = fillCredentDetails.getCredentialID((String)moProps.get("credentialName"));
        DiscoveryUtil.getInstance().addToStorageSNMPCredentialMap(atlSanDeviceId,credentialID);
        String result = target.snmpGet();
        out.info("[ATLDataModeller-modelATLTapeLibrary] Result for OID- .1.3.6.1.4.1.2036.1.1.1.0  is :: " + result);
        if (result != null && !result.equals("NULL")) {
            // A non-numeric result throws NumberFormatException here. It escapes to modelData, so
            // nothing gathered so far is persisted.
            rowCount = Integer.parseInt(result);
            target.setAttemptPartial(true);
            target.setObjectIDList(TAPELIBRARY_ATTRIBUTES);
            // The loop makes one get-next call per counted row. A null response skips that row,
            // but the counter still advances, so atlIndex stays i + 1; for example, the third pass
            // gives index 3.
            for (int i = 0; i < rowCount; i++) {
                SnmpVar[] varArr = target.snmpGetNextVariables();
                if(varArr != null) {    
                    String[] resultArr = SnmpUtil.processResponse(varArr);
                    int atlIndex = i + 1;
                    // This assumes the response yields at least seven values, one per column OID.
                    String atlDeviceName = resultArr[0];
                    String atlAssignedName = resultArr[1];
                    String atlLocation = resultArr[2];
                    String atlVendorID = resultArr[3];
                    String atlProdID = resultArr[4];
                    String atlProdRev = resultArr[5];
                    // The status string is mapped to a severity. That severity, not the raw
                    // status, picks the state text stored in the tape-library row.
                    int libSeverity = ATLUtil.getATLSeverityFromStatus(resultArr[6]);
                    String libState = ATLUtil.getATLLibraryState(libSeverity);
                    moObjProps = new Properties();
                    moObjProps.put("dnsName",WatchUtil.getDNSName(ipAddress));
                    moObjProps.put("name", atlDeviceName);
                    moObjProps.put("displayName", atlAssignedName);
                    // The child takes its type and poll interval from the agent's properties and
                    // points at the container through parentKey.
                    moObjProps.put("type", moProps.getProperty("type"));
                    moObjProps.put("category", "TapeLibrary");
                    moObjProps.put("pollInterval", moProps.getProperty("pollInterval"));
                    moObjProps.put("status", libSeverity);
                    moObjProps.put("parentKey", moName);
                    moObjProps.put("isContainer", "true");
                    moObjProps.put("modelId", modelId);
                    moObjProps.put("ipAddress", ipAddress);
                    SANUtil.createMO(moObjProps);
                    long discoveredTime = System.currentTimeMillis();
                    long atlDeviceId = SANDBUtil.addSanManagedObjectRow(atlObject, atlDeviceName, "NULL", atlLocation, discoveredTime + "");
                    if (libSeverity != 5) {
                        String eventMessage = "ATL TAPE LIBRARY STATE : " + libState;
                        HashMap<String, String> eventProps = new HashMap<String, String>();
                        eventProps.put("category", "TapeLibrary");
                        eventProps.put("severity", String.valueOf(libSeverity));
                        eventProps.put("sourceMoName", atlDeviceName);
                        eventProps.put("moName", atlDeviceName);
                        eventProps.put("eventMsg", eventMessage);
                        eventProps.put("sourceDisplayName", atlAssignedName);
                        eventProps.put("status", "DOWN");
                        eventProps.put("componentName", "RaidControllerPort");
                    }

                    // Fixed placeholder text fills most of the product, support, tape-library and
                    // web-interface rows. Only the vendor, product id, revision and state come
                    // from SNMP.
                    SANDBUtil.addProductInfoRow(atlObject, atlDeviceId, atlVendorID, atlProdID, "Quantum ATL", atlProdRev, "Quantum ATL", "Not Available");
                    SANDBUtil.addTechSupportInfoRow(atlObject, atlDeviceId, "Not Available", "Not Available", "Not Available", "Not Available", "Not Available");
                    SANDBUtil.addTapeLibraryRow(atlObject, atlDeviceId, "LTO Ultrium,SDLT 320", "0", "0", "0", "0", "SCSI", libState);
                    SANDBUtil.addDeviceAppInterfaceRow(atlObject, atlDeviceId, "1", "http://" + ipAddress, "TapeLibrary Web Application");
                    ATLUtil.addATLTapeLibraryRow(atlObject, atlDeviceId, atlIndex);
                    out.info("[ATLDataModeller-modelATLTapeLibrary] Successfully added TapeLibrary "+atlDeviceName+" attributes to the DO");
                }
            }
        }
        // Errors from the set below are logged and swallowed, so a device that rejects it is still
        // persisted.
        target.setObjectIDList(TRAP_LIST);
        try {
            SnmpVar[] var = new SnmpVar[5];
            var[0] = SnmpVar.createVariable("2", (byte) 2);
            var[1] = SnmpVar.createVariable("2", (byte) 2);
            var[2] = SnmpVar.createVariable("2", (byte) 2);
            var[3] = SnmpVar.createVariable("2", (byte) 2);
            var[4] = SnmpVar.createVariable("2", (byte) 2);
            target.snmpSetVariables(var);
            out.finest("[ATLDataModeller-modelATLTapeLibrary] Traps enabled successfully for "+moName);
        } catch (Exception ex) {
            out.throwing(ex);
        }
        // The SNMP resources are released before the database work, which does not use the target.
        target.releaseResources();
        
        DataAccess.add(atlObject);
        MonitorNotifier.sendData(atlObject, 318, 0, 2);
        return true;
    }
    
    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
    
}
