/*
 * Applies one status poll of a VNXe array to the database and to the event and statistics systems.
 * Health states become per-source string statistics plus an UP or DOWN event. Component lists are
 * compared with the keys stored from the last poll: vanished rows are deleted, known rows get
 * their mapped columns rewritten and new ones go to EMCVNXeDao, and each addition and removal
 * raises an event. Event severities come from a properties file loaded once when the class loads
 * and shared by every instance. RAID and disk updates pass straight to the DAO, keyed by the
 * device id derived from the managed object name.
 */
package com.me.opstor.utils.vnxe;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.event.util.EventModel;
import com.me.opstor.common.event.util.EventUtilImpl;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.UpdateUtil;
import com.me.opstor.utils.statistics.StatisticsModel;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class EMCVNXeStatusPollHelperImpl extends AbstractStorageStatusPoller implements EMCVNXeStatusPollHelper {

    /**
     * Shared by all instances and filled only by the static block. Lookups return null for any key
     * the file lacks, which means every key if loading failed.
     */
    private static Properties eventProperties = new Properties();
    private String moName = null;
    private String modelId = null;
    private StatisticsPollUtil statisticsUtil = null;
    private static SANLogger out = new SANLogger(EMCVNXeStatusPollHelperImpl.class.getName());
    private TopoAPI topoAPI = null;
    private long deviceId = -1;
    private EMCVNXeDao emcvnXeDao = null;
    private EventUtilImpl eventUtilImpl = new EventUtilImpl();
    /**
     * Models that pushAlerts sends; the constructor creates it empty.
     */
    private List<EventModel> eventList = null;

    static {
        //initialize event properties 
        final String path = PureUtils.rootDir.replace("./", "conf/events/VNXe/event.properties");
        // The path is rootDir with its "./" replaced by the conf-relative location, so a rootDir
        // of "./" yields "conf/events/VNXe/event.properties". An IOException is only logged, which
        // leaves the properties empty and every severity lookup null.
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            eventProperties.load(inputStream);
        } catch (IOException e) {
            out.info("EMCVNXeStatusPollHelperImpl Exception while loading the event properties");
            out.throwing(e);
        }
        out.info("EMCVNXeStatusPollHelperImpl.Event Properties ::" + eventProperties);
    }

    /**
     * The device id derived from the managed object name keys every DAO call and row update, and
     * modelId from deviceProps selects the statistics model. If the statistics helper cannot be
     * created it stays null, and updateHealthInfo then stores no statistics and raises no events.
     */
    public EMCVNXeStatusPollHelperImpl(String moName, Properties deviceProps) {
        this.moName = moName;
        this.modelId = (String) deviceProps.get("modelId");
        this.deviceId = SANDBUtil.getDeviceIdFromMOName(moName);
        this.emcvnXeDao = new EMCVNXeDaoImpl(deviceProps, topoAPI);
        this.eventList = new ArrayList<EventModel>();
        try {
            this.statisticsUtil = new StatisticsPollUtil(this.modelId, "EMC_VNXe_STATS");
        } catch (Exception e) {
            out.warning("EMCVNXeStatusPollHelperImpl.EMCVNXeStatusPollHelperImpl] Exception while initiating the statistics poll object");
            out.throwing(e);
        }
    }

    @Override
    public void updateHealthInfo(DataObject dataObject, List<Map<String, String>> raidHealthList, String componentName) {
        Map<String, String> raidHealthMap = null;
        String key = null;
        String value = null;
        StatisticsModel model = null;
        if (this.statisticsUtil != null) {
            for (final Iterator<Map<String, String>> iterator = raidHealthList.iterator(); iterator.hasNext();) {
                raidHealthMap = iterator.next();
                // Each entry gets its own model named after the component, e.g.
                // "DISK_HEALTH_STATE", holding one string value keyed by the entry's sourceName.
                model = new StatisticsModel(componentName + "_HEALTH_STATE", null, new HashMap(), null);
                out.info("EMCVNXeStatusPollHelperImpl.updateHealthInfo] Key for the string data ::" + raidHealthMap.get("sourceName"));
                key = raidHealthMap.get("sourceName");
                value = raidHealthMap.get("healthstate");
                // Severity comes from matching the health text: "Major failure" looks up the
                // Major_failure property, and a null health value gives "5". Severity "1" or "2"
                // marks the component DOWN; any other value marks it UP.
                final String severity = getSeverityFromEventProps(value);
                final HashMap<String, String> eventProps = new HashMap<String, String>();
                eventProps.put("category", "RAID");
                eventProps.put("severity", String.valueOf(severity));
                eventProps.put("sourceMoName", this.moName);
                eventProps.put("moName", "Component_"+componentName);
                eventProps.put("eventMsg", "Raid :" + this.moName + " "+componentName+" "+key+" Status :" + value);
                eventProps.put("sourceDisplayName", SANUtil.getDisplayName(this.moName));
                eventProps.put("componentName", "Component");
                if (severity.equals("2") || severity.equals("1")) {
                    eventProps.put("status", "DOWN");
                } else {
                    eventProps.put("status", "UP");
                }
                // The event is raised before the statistic is stored, once per entry, so N health
                // entries give N events and N store calls.
                generateEvent(eventProps);
                model.getStringValueMap().put(key, value);

                out.info("[EMCVNXeStatusPollHelperImpl.updateHealthInfo]Stats name :" + model.getStatisticsName() + " || Value Map :" + model.getStringValueMap());
                this.statisticsUtil.storeStatistcisInfo(this.moName, model);
            }
        } else {
            out.info("EMCVNXeStatusPollHelperImpl.updateHealthInfo] statistics Util is null , problem while initializing");
        }
    }

    @Override
    public void updateComponentInfo(DataObject dataObject, Map<String, String> raidMap, String[] newTableColumns, List<Map<String, String>> otherInfo) {
        out.info("EMCVNXeStatusPollHelperImpl.updateComponentInfo] To Udpate the component in the table ::" + raidMap);
        // The DEVICE_ID value must parse as a long, or Long.valueOf throws NumberFormatException
        // out of this method.
        final Long raidDeviceId = Long.valueOf(raidMap.get("DEVICE_ID"));
        final String componentName = raidMap.get("COMPONENT_NAME");
        final String tableName = raidMap.get("TABLE_NAME");
        final String whereKey = raidMap.get("KEY_NAME");
        // Keys already stored for this device stand for the previous poll. Current keys are built
        // from the device id and each record's KEY_NAME in the same resync-key form, so the two
        // lists can be compared.
        final ArrayList lastPolledData = UpdateUtil.getPKList(raidDeviceId, tableName, whereKey, newTableColumns);
        final ArrayList currentPolledData = new ArrayList();
        String tempKey = null;
        for (final Iterator<Map<String, String>> iterator = otherInfo.iterator(); iterator.hasNext();) {
            final Map<String, String> record = iterator.next();
            tempKey = UpdateUtil.getResyncKey(new String[] { raidDeviceId + "", record.get("KEY_NAME") });
            currentPolledData.add(tempKey);
        }
        // The three key lists drive the steps below: deleted keys remove rows, added keys are
        // stored as new components, and existing keys have their columns rewritten.
        final UpdateUtil.ResyncKeys resyncKeys = new UpdateUtil().getResyncKeys(lastPolledData, currentPolledData);
        out.info("EMCVNXeStatusPollHelperImpl.updateComponentInfo]Added Key ::" + resyncKeys.addedKeys);
        out.info("EMCVNXeStatusPollHelperImpl.updateComponentInfo]Existing Key ::" + resyncKeys.existingKeys);
        out.info("EMCVNXeStatusPollHelperImpl.updateComponentInfo]Deleted Key ::" + resyncKeys.deletedKeys);
        List<Map<String, String>> componentToBeAdded = null;
        List<Map<String, String>> existingComponents = null;
        // Deletion runs first and for any component kind. The add and update steps run only for
        // the five names matched case-insensitively below, so an unmatched name deletes rows but
        // adds and updates none.
        deleteComponentFromTable(dataObject, tableName, newTableColumns, resyncKeys.deletedKeys, componentName);
        componentToBeAdded = getComponentListFromKey(true, componentName, otherInfo, resyncKeys.addedKeys);
        existingComponents = getComponentListFromKey(false, componentName, otherInfo, resyncKeys.existingKeys);

        // Each kind pairs a column map from EMCVNXeConstant, used to rewrite existing rows, with
        // the DAO method that inserts new ones. Either list may be null when its key list is
        // empty.
        if (componentName.equalsIgnoreCase("volume")) {
            updatePropForComponent(dataObject, tableName, newTableColumns, EMCVNXeConstant.VDISK_PROPS, existingComponents);
            this.emcvnXeDao.storeVirtualDisInfo(dataObject, componentToBeAdded, this.deviceId);
        } else if (componentName.equalsIgnoreCase("nfsShare")) {
            updatePropForComponent(dataObject, tableName, newTableColumns, EMCVNXeConstant.NFS_SHARE_PATH_PROPS, existingComponents);
            this.emcvnXeDao.storeNfsSharesInfo(dataObject, componentToBeAdded, this.deviceId);
        } else if (componentName.equalsIgnoreCase("cifsShare")) {
            updatePropForComponent(dataObject, tableName, newTableColumns, EMCVNXeConstant.CIFS_SHARE_PATH_PROPS, existingComponents);
            this.emcvnXeDao.storeCifsSharesInfo(dataObject, componentToBeAdded, this.deviceId);
        } else if (componentName.equalsIgnoreCase("iscsiStorage")) {
            updatePropForComponent(dataObject, tableName, newTableColumns, EMCVNXeConstant.ISCSI_STORAGE_PROPS, existingComponents);
            this.emcvnXeDao.storeISCIInfo(dataObject, componentToBeAdded, this.deviceId);
        } else if (componentName.equalsIgnoreCase("storagePool")) {
            updatePropForComponent(dataObject, tableName, newTableColumns, EMCVNXeConstant.STORAGE_POOL_PROPS, existingComponents);
            this.emcvnXeDao.storeStoragePoolInfo(dataObject, componentToBeAdded, this.deviceId);
        }

    }

    /**
     * Each deleted key raises a removal event at the configured DELETE_EVENT_SEVERITY. It then
     * deletes the row that has this device id in column keyNames[0] and the key's second part in
     * column keyNames[1].
     */
    private void deleteComponentFromTable(final DataObject dataObject, final String tableName, final String[] keyNames, final List<String> deletedKeys, final String entityName) {
        out.info("EMCVNXeStatusPollHelperImpl.deleteComponentFromTable] Table Name :" + tableName + " || Deleted Keys ::" + deletedKeys);
        for (final String key : deletedKeys) {
            // Each key has its own try, so a failing key is logged and the rest are still
            // processed. An event already raised stays raised even if the row delete then fails.
            try {
                final String[] keyArr = UpdateUtil.getKeyValues(key);
                final String value = keyArr[1];
                final HashMap<String, String> eventProps = new HashMap<String, String>();
                eventProps.put("category", "RAID");
                eventProps.put("severity", eventProperties.getProperty("DELETE_EVENT_SEVERITY"));
                eventProps.put("sourceMoName", this.moName);
                eventProps.put("moName", "Component_"+entityName);
                eventProps.put("eventMsg", "Raid :" + this.moName + " || Component : " + keyNames[1] + " Removed From the VNXe Storage Array");
                eventProps.put("sourceDisplayName", SANUtil.getDisplayName(this.moName));
                eventProps.put("componentName", "Component");
                if (eventProperties.getProperty("DELETE_EVENT_SEVERITY").equals("2") || eventProperties.getProperty("DELETE_EVENT_SEVERITY").equals("1")) {
                    eventProps.put("status", "DOWN");
                } else {
                    eventProps.put("status", "UP");
                }
                generateEvent(eventProps);
                out.info("[EMCVNXeStatusPollHelperImpl.deleteComponentFromTable] Deleting the record ::" + this.deviceId + " || Value :" + value);
                // The criteria use this.deviceId, derived from the managed object name, rather
                // than the DEVICE_ID given in raidMap.
                final HashMap criteriaMap = new HashMap();
                criteriaMap.put(keyNames[0], this.deviceId);
                criteriaMap.put(keyNames[1], value);
                SANDBUtil.deleteRow(tableName, criteriaMap);
            } catch (final DataAccessException e) {
                out.warning("EMCVNXeStatusPollHelperImpl.deleteComponentFromTable] Data Access Excpetion while deleting the entity from ::" + tableName);
                out.throwing(e);
            } catch (final Exception e) {
                out.warning("EMCVNXeStatusPollHelperImpl.deleteComponentFromTable] Excpetion while deleting the entity from ::" + tableName);
                out.throwing(e);
            }
        }

    }

    /**
     * Collects the records of otherInfo whose KEY_NAME matches, ignoring case, the second part of
     * any given key; with isNewComponentCheck set, it raises an add event for each match. Returns
     * null, not an empty list, when the key list is null or empty.
     */
    private List<Map<String, String>> getComponentListFromKey(final boolean isNewComponentCheck, final String componentName, final List<Map<String, String>> otherInfo, final List<String> key) {
        out.info("EMCVNXeStatusPollHelperImpl.getComponentListFromKey] Adding the new Data to the table :: " + key);
        String[] keyArr = null;
        List<Map<String, String>> componentToAdd = null;
        String keyValue = null;
        Map<String, String> record = null;
        if (key != null && key.size() > 0) {
            componentToAdd = new ArrayList<Map<String, String>>();
            for (final String s : key) {
                try {
                    keyArr = UpdateUtil.getKeyValues(s);
                    keyValue = keyArr[1];
                    // Every record is scanned for every key, so a KEY_NAME appearing twice in
                    // otherInfo is returned twice with two events. A record whose KEY_NAME is null
                    // throws here, and the catch below skips the rest of that key.
                    for (final Iterator<Map<String, String>> iterator = otherInfo.iterator(); iterator.hasNext();) {
                        record = iterator.next();
                        out.info("EMCVNXeStatusPollHelperImpl.getComponentListFromKey] Key Name ::" + keyValue + " || Component Name :" + record.get("KEY_NAME"));
                        if (record.get("KEY_NAME").equalsIgnoreCase(keyValue)) {
                            componentToAdd.add(record);
                            if (isNewComponentCheck) {
                                final HashMap<String, String> eventProps = new HashMap<String, String>();
                                eventProps.put("category", "RAID");
                                eventProps.put("severity", eventProperties.getProperty("ADD_EVENT_SEVERITY"));
                                eventProps.put("sourceMoName", this.moName);
                                eventProps.put("moName", "Component_"+componentName);
                                eventProps.put("eventMsg", "Raid :" + this.moName + " || Component : " + componentName + " " + keyValue + " Added to the VNXe Storage Array");
                                eventProps.put("sourceDisplayName", SANUtil.getDisplayName(this.moName));
                                eventProps.put("componentName", "Component");
                                if (eventProperties.getProperty("ADD_EVENT_SEVERITY").equals("2") || eventProperties.getProperty("ADD_EVENT_SEVERITY").equals("1")) {
                                    eventProps.put("status", "DOWN");
                                } else {
                                    eventProps.put("status", "UP");
                                }
                                generateEvent(eventProps);
                            }
                        }
                    }
                } catch (Exception ex) {
                    out.warning("EMCVNXeStatusPollHelperImpl.getComponentListFromKey] Exception while getting the value from key ::" + s);
                }
            }
        }
        out.info("EMCVNXeStatusPollHelperImpl.getComponentListFromKey] Component About to return ::" + componentToAdd);
        return componentToAdd;
    }

    /**
     * Method updates the dynamic compnent internal properties in the device table
     */
    private void updatePropForComponent(final DataObject dataObject, final String tableName, final String[] keyProp, final Map<String, String> propColumnMap, final List<Map<String, String>> currentComponents) {
        out.info("EMCVNXeStatusPollHelperImpl.updatePropForComponent] Table Name ::" + tableName);
        out.info("EMCVNXeStatusPollHelperImpl.updatePropForComponent] prop Column Map ::" + propColumnMap);
        out.info("EMCVNXeStatusPollHelperImpl.updatePropForComponent] Current Component Map ::" + currentComponents);

        // keyColumns holds the device id under keyProp[0] and, for each component in turn, its
        // KEY_NAME under keyProp[1]; the one table is reused and the name overwritten on each
        // pass. Only component fields with an entry in propColumnMap are copied, under the mapped
        // column name. For example, if the map held sizeGB to CAPACITY, the record {KEY_NAME=vol1,
        // sizeGB=100, x=y} sets CAPACITY to 100 on the vol1 row.
        final Hashtable keyColumns = new Hashtable();
        keyColumns.put(keyProp[0], deviceId);
        // getComponentListFromKey returns null when there were no keys, and a null list means
        // there are no rows to update.
        if (currentComponents == null) {
            return;
        }
        for (final Iterator<Map<String, String>> iterator = currentComponents.iterator(); iterator.hasNext();) {
            final Map<String, String> component = iterator.next();
            final Properties props = new Properties();
            keyColumns.put(keyProp[1], component.get("KEY_NAME"));
            for (final Map.Entry<String, String> componentEntry : component.entrySet()) {
                if (propColumnMap.get(componentEntry.getKey()) != null) {
                    Object value = componentEntry.getValue();
                    if (componentEntry.getKey().toLowerCase().indexOf("gb") != -1) {
                        value = componentEntry.getValue();
                    }
                    props.put(propColumnMap.get(componentEntry.getKey()), value);
                }
            }
            out.info("EMCVNXeStatusPollHelperImpl.updatePropForComponent] Properties to be updated ::" + props + " || Table name ::" + tableName);
            // A component with no mapped fields leaves its row untouched.
            if (props.size() > 0) {
                SANDBUtil.updateRowBasedOnDeviceId(dataObject, keyColumns, tableName, props);
            }else{
                out.info("EMCVNXeStatusPollHelperImpl.updateRaidInfo] Update Proeprties are null");
            }
        }
    }

    @Override
    public void updateRaidInfo(DataObject dataObject, Map<String, String> raidInfoMap) {
        out.info("EMCVNXeStatusPollHelperImpl.updateRaidInfo] Update Raid Information Called");
        // Delegates to the DAO, keyed by the device id derived in the constructor.
        this.emcvnXeDao.updateRaidInformation(dataObject, raidInfoMap, deviceId);
    }

    /**
     * Maps health text to a severity string by case-insensitive substring search in a fixed order,
     * so the first phrase found wins: "OK but degraded/warning" picks OK_BUT. The input is
     * trimmed. Null or unmatched text returns "5"; a matched phrase returns the property value,
     * which is null if the file lacks it. Being static and synchronized, it locks on the class.
     */
    public synchronized static String getSeverityFromEventProps(String healthValue) {
        String severity = "5";
        if (healthValue != null) {
            healthValue = healthValue.trim();
            if (healthValue.toLowerCase().indexOf("ok but") != -1) {
                severity = eventProperties.getProperty("OK_BUT");
            } else if (healthValue.toLowerCase().indexOf("degraded/warning") != -1) {
                severity = eventProperties.getProperty("Degraded/Warning");
            } else if (healthValue.toLowerCase().indexOf("minor failure") != -1) {
                severity = eventProperties.getProperty("Minor_failure");
            } else if (healthValue.toLowerCase().indexOf("major failure") != -1) {
                severity = eventProperties.getProperty("Major_failure");
            } else if (healthValue.toLowerCase().indexOf("critical failure") != -1) {
                severity = eventProperties.getProperty("Critical_failure");
            } else if (healthValue.toLowerCase().indexOf("non-recoverable error") != -1) {
                severity = eventProperties.getProperty("Non_recoverable_error");
            } else if (healthValue.toLowerCase().indexOf("unkown") != -1) {
                severity = eventProperties.getProperty("Unknown");
            }

        }

        return severity;
    }

    @Override
    public void pushAlerts() {
        // Sends every model in eventList through EventUtilImpl, in list order. The list is not
        // cleared, so a second call sends the same models again.
        out.info("EMCVNXeStatusPollHelperImpl.updateHealthInfo] Event Model Size ::" + this.eventList.size());
        for (final EventModel event : this.eventList) {
            this.eventUtilImpl.generateEvent(event);
        }
    }

    @Override
    public void updateDiskInfo(DataObject dataObject, List<Map<String, String>> diskInfo) {
        out.info("EMCVNXeStatusPollHelperImpl.updateDiskInfo] Update Disk Information Started");
        // Any exception from the DAO update is logged and swallowed, so the rest of the poll
        // continues.
        try {
            this.emcvnXeDao.updateDiskInfo(dataObject, diskInfo, this.deviceId, true);
        } catch (Exception e) {
            out.warning("EMCVNXeStatusPollHelperImpl.updateDiskInfo] Exception while updating the disk information");
            out.throwing(e);
        }

    }

}
