/*
 * Builds a JSON map of one storage device and the virtual infrastructure that depends on it, plus
 * small lookups between WWNs and device IDs. getStorageMap walks the topology children of the
 * named device to collect controller and port WWNs, reads its LUNs, then runs four SQL queries in
 * a fixed chain: LUNs to datastores, datastores to VMs, VMs to hosts, and hosts to vCenters. Each
 * query's result IDs become the bind values of the next query's IN list, so the steps cannot be
 * reordered. The WWN helpers read the FcInfo and SanLink tables through DataAccess, and every
 * method logs failures through the shared logger instead of throwing them.
 */
package com.me.opstor.maps;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.SANLUNUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SanMapUtil {
    
    /**
     * Shared by all methods; each catch block reports through it rather than propagating, so
     * callers see null or empty results instead of exceptions.
     */
    static SANLogger out = new SANLogger(SanMapUtil.class.getName());
    
    /**
     * Returns a one-element array holding a single object with controller, LUN and link entries;
     * any exception is logged and null is returned.
     */
    public static JSONArray getStorageMap(String storageName, int offset, int limit, boolean isAscendingOrder) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            JSONArray jsonArr = new JSONArray();
            JSONObject raidObj = new JSONObject();
            TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            ManagedObject raidMO = topoAPI.checkOut(storageName);
            // Children are topology keys, so each one must be checked out again to read its type,
            // name and MO ID.
            String[] childMOsOfRaid = raidMO.getChildrenKeys();
            JSONObject raidControllerObj = new JSONObject();
            // One port object is shared across all controllers, so ports from every controller
            // accumulate together, and a port name seen twice keeps only the last WWN.
            JSONObject raidControllerPortObj = new JSONObject();
            for (int i = 0; i < childMOsOfRaid.length; i++) {
                ManagedObject childMOOfRaid = topoAPI.checkOut(childMOsOfRaid[i]);
                // Tape drives are recorded under the controller keys as well. getWWNFromDeviceID
                // returns null when there is no FcInfo row, and org.json's put with a null value
                // removes the key, so such a controller does not appear.
                if (childMOOfRaid.getType().equalsIgnoreCase("raidcontroller") || childMOOfRaid.getType().equalsIgnoreCase("librarytapedrive")) {
                    String raidControllerName = childMOOfRaid.getName();
                    String raidControllerWWN = getWWNFromDeviceID(childMOOfRaid.getMoID());
                    raidControllerObj.put(raidControllerName, raidControllerWWN);
                    String[] childMOsOfRaidController = childMOOfRaid.getChildrenKeys();
                    for (int j = 0; j < childMOsOfRaidController.length; j++) {
                        ManagedObject childMOOfRaidController = topoAPI.checkOut(childMOsOfRaidController[j]);
                        if (childMOOfRaidController.getType().equalsIgnoreCase("raidcontrollerport") || childMOOfRaidController.getType().equalsIgnoreCase("tapelibrarydriveport")) {
                            String raidControllerPortName = childMOOfRaidController.getName();
                            String raidControllerPortWWN = getWWNFromDeviceID(childMOOfRaidController.getMoID());
                            raidControllerPortObj.put(raidControllerPortName, raidControllerPortWWN);
                        }
                    }
                    // The same shared object is stored again for each controller, so the final
                    // entry holds every port; the key is absent when no controller or tape drive
                    // child exists.
                    raidObj.put("RAID_CONTROLLER_PORT",raidControllerPortObj);
                }
            }
            raidObj.put("RAID_CONTROLLER",raidControllerObj) ;
            List<String> luns = new ArrayList<>();
            // Keys are LUN WWNs, and this key array fixes the order used both for the LUN name
            // list and for binding the placeholders below.
            Map<String, Row> lunList = SANLUNUtil.getLUNDetail(storageName);
            Object[] lunWWNKeys = lunList.keySet().toArray();
            for (int i = 0; i < lunWWNKeys.length; i++) {
                Row row = lunList.get((String) lunWWNKeys[i]);
                luns.add((String) row.get("LUN_NAME"));
            }
            raidObj.put("RAID_LUNS",luns);
            StringBuilder lunParam = new StringBuilder();
            for (int i = 0; i < lunWWNKeys.length; i++) {
                lunParam.append("?,");
            }
            // With no LUNs the list becomes "IN(NULL)", which still parses and matches nothing, so
            // every later query also gets empty input. With three LUNs it is "?,?,?," and the
            // trailing comma is removed when the statement is built.
            if (lunParam.length() == 0) {
                lunParam.append("NULL,");
            }
            List<String> dataStoreIDList = new ArrayList<>();
            String stmt = "SELECT VwLUNProps.CANONICAL_NAME, VwENTITYMOMAPPING.ENTITY_NAME AS DATASTORE_NAME,VwDataStoreExtents.VDATASTORE_ID FROM VwLUNProps"
                    + " JOIN VwDataStoreExtents ON VwLUNProps.LUN_ID=VwDataStoreExtents.LUN_ID "
                    + " JOIN VwENTITYMOMAPPING ON VwENTITYMOMAPPING.ENTITY_ID = VwDataStoreExtents.VDATASTORE_ID"
                    + " WHERE ENTITY_TYPE='DataStore' AND VwLUNProps.CANONICAL_NAME in(" + lunParam.deleteCharAt(lunParam.length() - 1).toString()+")";
            pstmt = NmsUtil.relapi.getPreparedStatement(stmt);
            int index = 1;
            for (Object lunWWN : lunWWNKeys) {
                // CANONICAL_NAME values carry a "naa." prefix, so each bare WWN is prefixed to
                // match; bind order follows lunWWNKeys.
                pstmt.setObject(index++, "naa." + (String) lunWWN);
            }
            // Each row becomes its own single-entry map, so a LUN backing several datastores
            // appears once per datastore instead of being overwritten.
            List<Map<String, String>> lunToDataStoreMapList = new ArrayList<>();
            rs = NmsUtil.relapi.executeQuery(pstmt);
            while (rs.next()) {
                Map<String, String> lunToDataStoreMap = new HashMap<>();
                // Takes the text after the first dot, turning "naa.X" back into "X", so the key
                // matches the WWNs used in RAID_LUNS.
                String lunName = rs.getString("CANONICAL_NAME").split("\\.")[1];
                lunToDataStoreMap.put(lunName, rs.getString("DATASTORE_NAME"));
                lunToDataStoreMapList.add(lunToDataStoreMap);
                // Duplicate datastore IDs are kept, and each one adds a placeholder and bind value
                // to the next query.
                dataStoreIDList.add(rs.getString("VDATASTORE_ID"));
            }
            raidObj.put("LUN_TO_DATASTORE_LINK", lunToDataStoreMapList);
            // Closed before the variables are reassigned, because the finally block can only close
            // the last statement and result set.
            rs.close();
            pstmt.close();
            
            StringBuilder dataStoreIDParam = new StringBuilder();
            for (int i = 0; i < dataStoreIDList.size(); i++) {
                dataStoreIDParam.append("?,");
            }
            if (dataStoreIDParam.length() == 0) {
                dataStoreIDParam.append("NULL,");
            }
            // Finds VMs through the hosts mapped to the collected datastores, not through a direct
            // VM-to-datastore link.
            stmt = "select VwVMProps.VM_ID, VwENTITYMOMAPPING.ENTITY_NAME AS VM_NAME from VwHostDatastoreMap "
                    + "JOIN VwVMProps ON VwVMProps.VHOST_ID = VwHostDatastoreMap.VHOST_ID "
                    + "JOIN VwENTITYMOMAPPING ON  VwENTITYMOMAPPING.ENTITY_ID = VwVMProps.VM_ID "
                    + "WHERE ENTITY_TYPE='VirtualMachine' AND VwHostDatastoreMap.VDATASTORE_ID in(" + dataStoreIDParam.deleteCharAt(dataStoreIDParam.length() - 1) + ")";
            pstmt = NmsUtil.relapi.getPreparedStatement(stmt);
            index = 1;
            for (Object dataStoreID : dataStoreIDList) {
                pstmt.setObject(index++, dataStoreID);
            }
            List<Map<String, String>> dataStoreToVMMapList = new ArrayList<>();
            rs = NmsUtil.relapi.executeQuery(pstmt);
            List<String> vmIDList = new ArrayList<>();
            while (rs.next()) {
                Map<String, String> dataStoreToVMMap = new HashMap<>();
                String vmID = rs.getString("VM_ID");
                dataStoreToVMMap.put(vmID, rs.getString("VM_NAME"));
                dataStoreToVMMapList.add(dataStoreToVMMap);
                vmIDList.add(vmID);
            }
            raidObj.put("DATASTORE_VM_LINK", dataStoreToVMMapList);
            rs.close();
            pstmt.close();
            StringBuilder vMIDParam = new StringBuilder();
            for (int i = 0; i < vmIDList.size(); i++) {
                vMIDParam.append("?,");
            }
            // Same empty-list guard as for LUNs: no VMs yields "IN(NULL)" and an empty host list.
            if (vMIDParam.length() == 0) {
                vMIDParam.append("NULL,");
            }
            // Host names are taken from VwENTITYMOMAPPING through VHOST_ID, while the vCenter ID
            // of each VM row is kept for the last query.
            stmt = "SELECT VwVMProps.VHOST_ID, VwENTITYMOMAPPING.ENTITY_NAME AS HOST_NAME, VwVMProps.VCENTER_ID FROM VwVMProps JOIN VwENTITYMOMAPPING "
                    + " ON VwVMProps.VHOST_ID = VwENTITYMOMAPPING.ENTITY_ID WHERE ENTITY_TYPE='HostSystem' AND VwVMProps.VM_ID in(" + vMIDParam.deleteCharAt(vMIDParam.length() - 1) + ")";
            pstmt = NmsUtil.relapi.getPreparedStatement(stmt);
            index = 1;
            for (Object vmID : vmIDList) {
                pstmt.setObject(index++, vmID);
            }
            List<Map<String, String>> vMToHostMapList = new ArrayList<>();
            rs = NmsUtil.relapi.executeQuery(pstmt);
            List<String> vCenterIDList = new ArrayList<>();
            while (rs.next()) {
                Map<String, String> VMToHostMap = new HashMap<>();
                String hostID = rs.getString("VHOST_ID");
                VMToHostMap.put(hostID, rs.getString("HOST_NAME"));
                vMToHostMapList.add(VMToHostMap);
                // One vCenter ID is added per matching VM row, so it repeats when several VMs
                // share a vCenter.
                vCenterIDList.add(rs.getString("VCENTER_ID"));
            }
            raidObj.put("VM_TO_HOST_LINK", vMToHostMapList);
            rs.close();
            pstmt.close();
            // The placeholder count follows vCenterIDList, one "?" per collected vCenter ID.
            StringBuilder hostIDParam = new StringBuilder();
            for (int i = 0; i < vCenterIDList.size(); i++) {
                hostIDParam.append("?,");
            }
            if (hostIDParam.length() == 0) {
                hostIDParam.append("NULL,");
            }
            stmt = "SELECT VwVCenterProps.VCENTER_ID, VwENTITYMOMAPPING.ENTITY_NAME AS VCENTER_NAME FROM VwVCenterProps JOIN VwENTITYMOMAPPING "
                    + " ON VwVCenterProps.VCENTER_ID = VwENTITYMOMAPPING.ENTITY_ID WHERE VwVCenterProps.VCENTER_ID in(" + hostIDParam.deleteCharAt(hostIDParam.length() - 1) + ")";
            pstmt = NmsUtil.relapi.getPreparedStatement(stmt);
            index = 1;
            for (Object vCenterID : vCenterIDList) {
                pstmt.setObject(index++, vCenterID);
            }
            List<Map<String, String>> hostToVCenterMapList = new ArrayList<>();
            rs = NmsUtil.relapi.executeQuery(pstmt);
            while (rs.next()) {
                Map<String, String> hostToVCenterMap = new HashMap<>();
                String vCenterID = rs.getString("VCENTER_ID");
                hostToVCenterMap.put(vCenterID, rs.getString("VCENTER_NAME"));
                hostToVCenterMapList.add(hostToVCenterMap);
            }
            raidObj.put("HOST_TO_VCENTER_LINK", hostToVCenterMapList);
            // The last statement is not closed here and is left to the finally block.
            rs.close();

            jsonArr.put(raidObj);
            return jsonArr;
        } catch (Exception e) {
            // Logged and swallowed; control falls through to the final return null.
            out.throwing(e);
        } finally {
            // Closes whatever was assigned last; JDBC treats close on an already closed object as
            // a no-op, so the earlier explicit closes are harmless.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    out.throwing(e);
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception e) {
                    out.throwing(e);
                }
            }
        }
        return null;
    }

    /**
     * Looks up FcInfo rows by DEVICE_ID; with several rows the last one read wins, and null is
     * returned when none match or the lookup fails.
     */
    public static String getWWNFromDeviceID(long deviceID) {
        String wwn = null;
        try {
            Column col = new Column("FcInfo", "DEVICE_ID");
            Criteria criteria = new Criteria(col, deviceID, 0);
            DataObject dObj = DataAccess.get("FcInfo", criteria);
            Iterator<Row> iter = dObj.getRows("FcInfo");
            while (iter.hasNext()) {
                Row row = iter.next();
                wwn = (String) row.get("WWN");
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return wwn;
    }

    /**
     * Collects the DESTINATION of every SanLink row whose SOURCE matches; the list is empty when
     * nothing matches or the query fails.
     */
    public static List getDestinationWWNFromSource(String sourceWWN) {
        List destinationWWNs = new ArrayList<>();
        try {
            Column col = new Column("SanLink", "SOURCE");
            Criteria criteria = new Criteria(col, sourceWWN, 0);
            DataObject dObj = DataAccess.get("SanLink", criteria);
            Iterator<Row> iter = dObj.getRows("SanLink");
            while (iter.hasNext()) {
                Row row = iter.next();
                destinationWWNs.add((String) row.get("DESTINATION"));
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return destinationWWNs;
    }
    /**
     * The WWN is trimmed before matching, and a null argument raises an exception that is caught,
     * so null is returned; with several FcInfo rows the last DEVICE_ID wins.
     */
    public static Long getDeviceIDFromWWN(String wwn) {
        Long devId = null;
        try {
            Column wwnColumn = new Column("FcInfo", "WWN");
            Criteria wwnCriteria = new Criteria(wwnColumn, wwn.trim(), 0);
            DataObject dObj = DataAccess.get("FcInfo", wwnCriteria);
            Iterator iter = dObj.getRows("FcInfo");
            while (iter.hasNext()) {
                Row wwnRow = (Row) iter.next();
                devId = (Long) wwnRow.get("DEVICE_ID");
            }
        } catch (Exception e) {
            out.throwing(e);
        }
        return devId;
    }
}
