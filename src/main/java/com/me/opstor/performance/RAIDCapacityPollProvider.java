/*
 * Produces capacity monitor values for a RAID array from its stored database row, without
 * contacting the device. collectData(Vector) schedules the two-argument overload, which resolves
 * the managed object and skips it if missing or unmanaged. handlePollData builds one
 * StorageDataCollectionObject per matching entry. The list, request time and agent are then passed
 * to StorageAPIUtil.processCollectedData. Stored capacities are read as terabytes and turned into
 * whole gigabytes by multiplying by 1024 and truncating. Utilization is used over configured
 * capacity as a percentage.
 */
package com.me.opstor.performance;

import com.adventnet.me.opmanager.server.StorageScheduler;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.ProtocolProvider;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.Row;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.storageapi.StorageAPIUtil;
import com.me.opstor.utils.storageapi.StorageDataCollectionObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RAIDCapacityPollProvider implements ProtocolProvider {

    public static SANLogger out = new SANLogger(RAIDCapacityPollProvider.class.getName());
    /**
     * Shared StorageAPIUtil singleton that receives the finished list in collectData.
     */
    private StorageAPIUtil storageApiUtil = StorageAPIUtil.getInstance();

    public RAIDCapacityPollProvider() {
        super();
    }

    public void collectData(Vector pds) {
        out.fine("In CollectData : ");
        final long timeVal = System.currentTimeMillis();
        final Vector pdatas = pds;
        if (pdatas == null || pdatas.size() == 0) {
            return;
        }
        try {
            StorageScheduler.getInstance().scheduleNow(new Runnable() {

                public void run() {
                    collectData(pdatas, timeVal);
                }
            });
        } catch (Exception ex) {
            out.throwing(ex);
        }
    }


    public void collectData(Vector pdatas, long timeVal) {
        TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        if (api == null) {
            return;
        }
        // Only the first entry's parent names the device; the vector must be non-empty.
        PolledData pdata = (PolledData) pdatas.elementAt(0);
        String agent = pdata.getParentObj();
        out.fine("RAIDCapacityPollProvider --> Poll starts for[" + agent + "] at :" + System.currentTimeMillis());
        ManagedObject raidMo = null;
        try {
            raidMo = api.getByName(agent);
            if (raidMo == null) {
                out.warning("Poll : No raidMo available for agent " + agent);
                return;
            }
            if (!raidMo.getManaged()) {
                return;
            }
            // An exception in handlePollData, such as a missing capacity column, drops the whole
            // batch. That is because processCollectedData is then skipped.
            List<StorageDataCollectionObject> sdcoList = handlePollData(raidMo, pdatas);
            storageApiUtil.processCollectedData(sdcoList, timeVal, agent);
        } catch (Exception ex) {
            out.throwing(ex);
        }
        out.fine("RAIDCapacityPollProvider --> Poll ends for[" + agent + "] at :" + System.currentTimeMillis());
    }

    public List<StorageDataCollectionObject> handlePollData(ManagedObject mo, Vector pdatas) {
        List<StorageDataCollectionObject> sdcoList = new ArrayList<StorageDataCollectionObject>();
        Iterator iter = pdatas.iterator();
        // Caches the RAID row's capacities by MO id so the database is read once per call, not
        // once per entry. Since mo is fixed for the call, the map holds at most one entry.
        Map<Long, Map<String, Object>> dataMap = new HashMap<Long, Map<String, Object>>();
        while (iter.hasNext()) {
            PolledData pd = (PolledData) iter.next();
            String monitor = pd.getName();
            StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);
            if (!dataMap.containsKey(mo.getMoID())) {
                Row row = SANDBUtil.getRaidRow(mo.getMoID());
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("SYSTEM_CAPACITY", row.get("SYSTEM_CAPACITY"));
                map.put("CONFIG_CAPACITY", row.get("CONFIG_CAPACITY"));
                map.put("USED_CAPACITY", row.get("USED_CAPACITY"));
                map.put("FREE_CAPACITY", row.get("FREE_CAPACITY"));
                dataMap.put(mo.getMoID(), map);
            }
            Map capacityMap = dataMap.get(mo.getMoID());
            // The first matching branch wins. The four RAID_ keys do not contain one another, so
            // each reaches its own branch. A name matching none gives an empty object that is
            // dropped below.
            if (monitor.contains("RAID_CAPACITY")) {
                // System capacity goes through the String overload, which strips "TB" and commas,
                // e.g. "1,024 TB" gives 1024 and then 1048576 GB. The other fields are parsed with
                // Double.valueOf and must be plain numbers.
                sdco.addMapToList(mo.getDisplayName(), getCapacityInGB(capacityMap.get("SYSTEM_CAPACITY").toString()));
            } else if (monitor.contains("RAID_CONFIGURED_CAPACITY")) {
                sdco.addMapToList(mo.getDisplayName(), getCapacityInGB(Double.valueOf(capacityMap.get("CONFIG_CAPACITY").toString())));
            } else if (monitor.contains("RAID_USED_CAPACITY")) {
                sdco.addMapToList(mo.getDisplayName(), getCapacityInGB(Double.valueOf(capacityMap.get("USED_CAPACITY").toString())));
            } else if (monitor.contains("RAID_FREE_CAPACITY")) {
                sdco.addMapToList(mo.getDisplayName(), getCapacityInGB(Double.valueOf(capacityMap.get("FREE_CAPACITY").toString())));
            } else if (monitor.contains("Capacity Utilization")) {
                // Both values are whole gigabytes, widened to double so the division below is not
                // integer division.
                double configCapacity = getCapacityInGB(Double.valueOf(capacityMap.get("CONFIG_CAPACITY").toString()));
                double usedCapacity = getCapacityInGB(Double.valueOf(capacityMap.get("USED_CAPACITY").toString()));
                // Value written only when configured capacity is positive and used does not exceed
                // it. This keeps the result within 0 to 100 and excludes the -1 error return.
                // Example: configured 2 TB gives 2048 and used 0.5 TB gives 512, so utilization is
                // 25.0.
                if (usedCapacity <= configCapacity && configCapacity > 0) {
                    double util = usedCapacity / configCapacity * 100;
                    sdco.addMapToList(mo.getDisplayName(), util);
                }
            }

            // Objects with no value, from an unknown monitor or a failed utilization guard, are
            // left out of the list.
            if (!sdco.getDataList().isEmpty()) {
                sdco.setSaveAbsolutes(Boolean.TRUE);
                sdcoList.add(sdco);
            }
        }
        return sdcoList;
    }

    /**
     * Multiplies terabytes by 1024 and truncates toward zero: 1.5 gives 1536 and 0.0009 gives 0.
     * Returns -1 for null or on any exception.
     */
    public static long getCapacityInGB(Double capacityInTB) {

        out.info("[ RAIDCapacityPollProvider - getCapacityInGB ] Capacity In TB = " + capacityInTB);
        try {
            if (capacityInTB == null) {
                return -1;
            }
            out.info("[ RAIDCapacityPollProvider - getCapacityInGB ] Capacity In GB = " + (new Double(capacityInTB.doubleValue() * 1024).longValue()));
            return (new Double(capacityInTB.doubleValue() * 1024)).longValue();
        } catch (Exception ex) {
            out.warning("[ RAIDCapacityPollProvider - getCapacityInGB ] Exception while converting Capacity from TB = " + capacityInTB + " to GB. Message = " + ex.getMessage());
            return -1;
        }
    }

    /**
     * Removes every "TB" and comma, then parses and scales by 1024, e.g. "2.5TB" gives 2560.
     * Returns -1 for null or text that does not parse.
     */
    public static long getCapacityInGB(String capacityInTB) {

        out.info("[ RAIDCapacityPollProvider - getCapacityInGB ] Capacity In TB = " + capacityInTB);
        try {
            if (capacityInTB == null) {
                return -1;
            }
            // replaceAll takes a regular expression, but "TB" and "," have no special meaning in
            // one, so they match literally.
            capacityInTB = capacityInTB.replaceAll("TB", "").trim();
            capacityInTB = capacityInTB.replaceAll(",", "").trim();
            Double dbCapacityInTB = new Double(Double.parseDouble(capacityInTB) * 1024);
            return dbCapacityInTB.longValue();
        } catch (Exception ex) {
            out.warning("[ RAIDCapacityPollProvider - getCapacityInGB ] Exception while converting String Capacity from TB = " + capacityInTB + " to GB. Message = " + ex.getMessage());
            return -1;
        }
    }
}
