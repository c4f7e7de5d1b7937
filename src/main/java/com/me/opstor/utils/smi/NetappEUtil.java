/*
 * Connects to an SMI-S (CIM-XML) provider, picks out the storage-array instances among
 * CIM_ComputerSystem, and walks their parts. For each array it visits enclosures, controllers with
 * their ports, disks with their extents, fans, power supplies, sensors, and storage pools with
 * their volumes, and writes each one to database tables through the component maps of the model
 * XML. getInstance builds the object: it opens the connection and sets the shared state
 * (isModeller, moName, moid, dataObject, xml) that every model method reads. isModeller has three
 * states: true creates rows and managed objects from scratch; false syncs against stored rows,
 * inserting new ones, updating those seen and deleting those gone; null skips inventory and
 * gathers statistics and pool utilization into the inherited dataCollectionList. modelRaid drives
 * the whole walk, and moid and moName must be set before any child walk, because every child row
 * is keyed by them.
 */
package com.me.opstor.utils.smi;

import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.persistence.DataObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SMICommonUtil;
import com.me.opstor.utils.TopoUtil;
import com.me.opstor.utils.cli.SANCliUtil;
import com.me.opstor.utils.cli.XmlParserForModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;

/**
 * SMI-S worker for one array provider; inherits the CIM helpers (enumerateInstance, the fetch*
 * association walks, the property getters and state mappers) plus dataObject and
 * dataCollectionList from SMISBLIMUtil.
 */
public class NetappEUtil extends SMISBLIMUtil {

    /**
     * Class-wide logger; component failures are passed to out.throwing so that a walk can carry on
     * after logging them.
     */
    private static SANLogger out = new SANLogger(NetappEUtil.class.getName());

    /**
     * Three-state mode read by every model method: true means first-time modelling that creates
     * managed objects, false means syncing with rows already stored, and null means statistics
     * polling only. It stays null if the caller passes null.
     */
    private Boolean isModeller = null;
    /**
     * Name of the array's managed object. It is read from the properties outside modeller mode, or
     * set by setRaidNameAndMOID once modelRaid creates the MO. Child MOs use it as parentKey and
     * as the suffix of their names.
     */
    private String moName = null;
    /**
     * Id of the array's managed object, stored as RAID_ID, DEVICE_ID or PARENT_ID on every child
     * row. It stays -1 until getInstance or modelRaid sets it.
     */
    private long moid = -1;

    /**
     * Connection and device properties given to getInstance. They are kept for the vendor, type,
     * timeout, credential and poll interval used when the array MO is built.
     */
    private Properties deviceProps = null;

    /**
     * Topology handle, set only outside modeller mode and only when the properties carry a
     * "topoApi" entry.
     */
    public TopoAPI topoApi;

    /**
     * Parser built from modelId. For each component id list it gives the ordered component map and
     * the source table used by the store and delete calls.
     */
    private XmlParserForModel xml = null;

    private String modelId = null;
    private String moDisplayName = null;

    private String ipAddress = null;

    /**
     * Records the newly created array MO, so that every child component written afterwards carries
     * its id and name.
     */
    private void setRaidNameAndMOID(String name, long id) {
        this.moName = name;
        this.moid = id;
    }

    /**
     * Reports success as soon as one CIM_ComputerSystem instance has a non-empty ElementName. A
     * null enumeration, or instances that all lack that name, give false. Exceptions from the
     * enumeration reach the caller.
     */
    @Override
    public boolean testConnection() throws Exception {
        boolean isConnected = false;
        Enumeration<CIMInstance> instances = enumerateInstance(new CIMObjectPath("CIM_ComputerSystem"), true, false, false, false, null);
        if (instances != null) {
            while (instances.hasMoreElements()) {
                CIMInstance inst = instances.nextElement();
                String elementName = getCIMPropertyValue(inst, "ElementName");
                if (elementName != null && !elementName.isEmpty()) {
                    isConnected = true;
                    break;
                }
            }
        }
        return isConnected;
    }


    /**
     * Factory that opens the CIM connection from the provider settings in deviceProps and copies
     * the model id, mode, dataObject and IP onto the new object. Outside modeller mode it also
     * takes the array identity from the properties, so that the model methods can key rows without
     * creating the array MO.
     */
    public static NetappEUtil getInstance(Properties deviceProps, DataObject dataObject, Boolean isModeller) throws Exception {
        NetappEUtil util = new NetappEUtil();
        String smiServerIP = (String) deviceProps.get("smiServerIP");
        String ssl = (String) deviceProps.get("ssl");
        String namespace = (String) deviceProps.get("namespace");
        String port = (String) deviceProps.get("port");
        String protocol = "https";
        // "ssl" must be present, because equalsIgnoreCase is called on it. Only "Disabled", in any
        // case, switches to plain http; every other value keeps https.
        if (ssl.equalsIgnoreCase("Disabled")) {
            protocol = "http";
        }
        // The credentials go through String.valueOf, so a missing username or password reaches
        // establishConnection as the text "null" instead of failing here.
        util.establishConnection(protocol, smiServerIP, port,
                String.valueOf(deviceProps.get("smiusername")),
                String.valueOf(deviceProps.get("smipassword")),
                namespace);

        util.modelId = deviceProps.getProperty("modelId");
        // modelId is assigned first because the parser is built for that model and supplies every
        // component map used later.
        util.xml = new XmlParserForModel(util.modelId);
        util.isModeller = isModeller;
        util.dataObject = dataObject;
        util.ipAddress = deviceProps.getProperty("ipAddress");
        util.deviceProps = deviceProps;

        // In modeller mode the array MO does not exist yet; modelRaid creates it and fills moName
        // and moid. For false or null the identity has to come from the caller's properties.
        if (util.isModeller == null || !util.isModeller) {
            util.moName = deviceProps.getProperty("moName");
            // Falls back to -1 when "moid" is absent; a non-numeric value throws
            // NumberFormatException out of getInstance.
            util.moid = Long.parseLong(deviceProps.getProperty("moid", "-1"));
            if (util.deviceProps.containsKey("name")) {
                util.moDisplayName = deviceProps.getProperty("name");
            }
            if (util.deviceProps.containsKey("topoApi")) {
                util.topoApi = (TopoAPI) deviceProps.get("topoApi");
            }
        }
        return util;
    }


    /**
     * Walks every CIM_ComputerSystem instance and handles only those whose CreationClassName
     * matches the array class. For a match in modeller mode it first creates the array MO. Then,
     * in either inventory mode, it updates capacity, raises a state event and runs each component
     * walk. In null mode it collects statistics instead. Storage pools are visited in all three
     * modes.
     */
    @Override
    public void modelRaid() throws Exception {
        Enumeration<CIMInstance> instances = enumerateInstance(new CIMObjectPath("CIM_ComputerSystem"), true, false, false, false, null);
        SANUtil sanUtil = new SANUtil();
        // A null enumeration ends the loop at once, so a provider that returns no instances leaves
        // everything untouched.
        while (instances != null && instances.hasMoreElements()) {
            CIMInstance arrayInst = instances.nextElement();
            out.fine(arrayInst.toString());

            CIMObjectPath arrayCOP = arrayInst.getObjectPath();
            String name = getCIMPropertyValue(arrayInst, "Name");

            String creationClassName = getCIMPropertyValue(arrayInst, "CreationClassName");
            // Other computer systems the provider reports, such as controllers, are skipped here.
            // Only the array instance drives the rest of the walk.
            if (!creationClassName.equals("NETAPP_StorageSystem")) {
                out.info("This instance is not matching the creationclass NETAPP_StorageSystem -- "
                        + "creationClass From instance " + creationClassName);
                continue;
            }
            // The CIM Name is turned into an MO name that is tied to the device IP. The same
            // conversion, with "." + moName appended, names the array's children.
            name = SANUtil.convertToMoName(name, ipAddress);
            Properties clusterProps = new Properties();
            // Component map for list "1,2" from the model XML. It decides which tables and columns
            // clusterProps fills when the array is stored.
            LinkedHashMap arrayCompMap = xml.getComponentMapforList("1,2");

            String displayName = getCIMPropertyValue(arrayInst, "ElementName");
            String description = getCIMPropertyValue(arrayInst, "Caption");
            // Both CIM state numbers are turned into text by the inherited mappers. The health
            // text becomes the MO availability; the enabled text goes into the event below.
            String enabledState = getEnabledState(getCIMPropertyIntValue(arrayInst, "EnabledState"));
            String healthState = getHealthState(getCIMPropertyIntValue(arrayInst, "HealthState"));

            clusterProps.setProperty("description", description);
            clusterProps.setProperty("Manufacturer", "NetApp");
            clusterProps.setProperty("Vendor", "NetApp");

            // Only the null mode skips inventory. Both true and false go on to capacity, the event
            // and the component walks.
            if (isModeller != null) {
                if (isModeller) {
                    Properties moProps = new Properties();
                    moProps.setProperty("displayName", displayName);
                    moProps.setProperty("name", name);
                    moProps.setProperty("Vendor", deviceProps.getProperty("vendor"));
                    moProps.setProperty("modelId", modelId);
                    moProps.setProperty("ipAddress", ipAddress);
                    moProps.setProperty("type", deviceProps.getProperty("type"));
                    moProps.setProperty("category", "RAID");
                    moProps.setProperty("isContainer", "true");
                    // Uses put rather than setProperty, so the value stored is a Boolean object,
                    // not the text "false".
                    moProps.put("isSNMP", false);
                    moProps.setProperty("timeout", deviceProps.getProperty("timeout"));
                    // The DNS name is resolved from the configured IP through WatchUtil at the
                    // moment the MO is modelled.
                    moProps.setProperty("dnsName", WatchUtil.getDNSName(deviceProps.getProperty("ipAddress")));
                    moProps.setProperty("credentialName", deviceProps.getProperty("credentialName"));
                    moProps.setProperty("availability", healthState);
                    moProps.put("isContainer", "true");
                    // The poll interval falls back to "30" when the device properties do not carry
                    // one.
                    moProps.put("pollInterval", deviceProps.getProperty("pollInterval", "30"));

                    clusterProps.setProperty("RAIDPROVIDER", "SMI");
                    clusterProps.put("moProps", moProps);

                    // Stores the array row and creates its MO. The returned Properties hold the
                    // ManagedObject under "mo", whose name and id become moName and moid for every
                    // later step.
                    Properties prop = (Properties) SANCliUtil.storeComponentsAndCreateMO(dataObject, clusterProps, arrayCompMap, isModeller);
                    ManagedObject mo = (ManagedObject) prop.get("mo");
                    out.info("moname : " + mo.getName() + " moid : " + mo.getMoID());
                    setRaidNameAndMOID(mo.getName(), mo.getMoID());
                }

                // Runs after moid is known. In modeller mode moid comes from the MO just created;
                // in sync mode it comes from getInstance.
                updateArrayCapacity(dataObject, moid, arrayCOP, isModeller);

                // A state event is raised on every inventory run. It carries the enabled-state
                // text and the array's RAID_ID and MO name.
                Properties eventProps = new Properties();
                eventProps.put("state", enabledState);
                eventProps.put("RAID_ID", String.valueOf(moid));
                eventProps.put("moName", moName);
                eventProps.put("componentType", "RAID");
                eventProps.put("eventMsg", "The Storage device " + SANUtil.getDisplayName(moName) + "is in the " + enabledState + "state");
                SANCliUtil.eventManager(eventProps);

                // Each component walk sits in its own try block, so a CIM or database failure in
                // one of them is logged and the following walks still run. The order is
                // enclosures, controllers with ports, disks with extents, fans, power supplies,
                // then sensors.
                try {
                    modelEnclosure(arrayCOP);
                } catch (Exception e) {
                    out.throwing(e);
                }
                try {
                    modelController(sanUtil, arrayCOP);
                } catch (Exception e) {
                    out.throwing(e);
                }
                try {
                    modelDisk(sanUtil, arrayCOP); // model disk drives and their extents
                } catch (Exception e) {
                    out.throwing(e);
                }
                try {
                    modelFan(arrayCOP);
                } catch (Exception e) {
                    out.throwing(e);
                }
                try {
                    modelPowerSupply(sanUtil, arrayCOP);
                } catch (Exception e) {
                    out.throwing(e);
                }
                try {
                    modelSensors(sanUtil, arrayCOP);
                } catch (Exception e) {
                    out.throwing(e);
                }
            } else {
                try {
                    // In null mode the only work here is statistics collection. It runs once for
                    // each matching array instance and appends to dataCollectionList.
                    collectStatisticsData();
                } catch (Exception e) {
                    out.throwing(e);
                }
            }
            try {
                // Runs in every mode. In null mode modelStoragePool only records a utilization
                // percentage for each pool.
                modelStoragePool(sanUtil, arrayCOP);
            } catch (Exception e) {
                out.throwing(e);
            }
        }
    }

    /**
     * Syncs the array's enclosures. In sync mode it loads a map of Name to Type from the table for
     * this RAID_ID. Each enclosure found on the device is then either inserted, if its Name is not
     * in the map, or updated by RAID_ID and Name and removed from the map. Names still in the map
     * at the end are deleted. In modeller mode every enclosure is simply stored with the create
     * flag.
     */
    private void modelEnclosure(CIMObjectPath arrayCOP) throws Exception {
        LinkedHashMap compMap = xml.getComponentMapforList("3");
        Map<String, String> enclosureNameandTypeFromDB = null;
        String tableName = xml.getSourceTableForComponent("3");
        if (isModeller != null && !isModeller) {
            Map conditionsMap = new HashMap();
            conditionsMap.put("RAID_ID", moid);
            // Loaded only in sync mode; in the other modes it stays null, which also turns off the
            // delete pass at the end.
            enclosureNameandTypeFromDB = SANCliUtil.getDataBasedOnCriteria(conditionsMap, tableName, "Name", "Type");
        }

        Enumeration<CIMInstance> enclosureIterator = fetchPhysicalPackage(arrayCOP);
        while (enclosureIterator != null && enclosureIterator.hasMoreElements()) {
            CIMInstance enclosureInstance = enclosureIterator.nextElement();
            out.fine(enclosureInstance.toString());
            Properties enclosureProps = new Properties();

            String name = getCIMPropertyValue(enclosureInstance, "Name");

            // Nothing is stored when isModeller is null. The enumeration is still walked, but the
            // loop body does no work.
            if (isModeller != null) {
                int chassisPackageType = getCIMPropertyIntValue(enclosureInstance, "ChassisPackageType");
                String manufacturer = getCIMPropertyValue(enclosureInstance, "Manufacturer");
                String model = getCIMPropertyValue(enclosureInstance, "Model");
                String partNumber = getCIMPropertyValue(enclosureInstance, "PartNumber");
                String serialNumber = getCIMPropertyValue(enclosureInstance, "SerialNumber");

                enclosureProps.setProperty("RAID_ID", String.valueOf(moid));
                enclosureProps.setProperty("Name", name);
                enclosureProps.setProperty("manufacturer", manufacturer);
                enclosureProps.setProperty("model", model);
                enclosureProps.setProperty("partNumber", partNumber);
                enclosureProps.setProperty("serialNumber", serialNumber);
                // ChassisPackageType is turned into text by the inherited getChassisType mapper
                // before it is stored.
                enclosureProps.setProperty("type", getChassisType(chassisPackageType));

                if (!isModeller) {
                    // Not null here, because it was loaded above under the same condition
                    // (isModeller not null and false).
                    if (!enclosureNameandTypeFromDB.containsKey(name)) {
                        // An enclosure that is new in sync mode is stored with true, the flag the
                        // modeller path uses, and continue skips the update call below.
                        SANCliUtil.storeComponentsAndCreateMO(dataObject, enclosureProps, compMap, true);
                        continue;
                    } else {
                        // Removing every name seen on the device leaves only the stored rows that
                        // the provider no longer reports.
                        enclosureNameandTypeFromDB.remove(name);
                        Map<String, String> primaryKeyColumns = new HashMap<>();
                        primaryKeyColumns.put("RAID_ID", String.valueOf(moid));
                        primaryKeyColumns.put("Name", name);
                        // RAID_ID and Name of the stored row are attached, so the store call
                        // below, given false, has the keys of the row it is writing.
                        enclosureProps.put("primaryKeyColumns", primaryKeyColumns);
                    }
                }
                SANCliUtil.storeComponentsAndCreateMO(dataObject, enclosureProps, compMap, isModeller);
            }
        }
        // Deletes the remaining enclosures one at a time. The same map is reused, with RAID_ID
        // fixed and Name overwritten on each pass. A failed delete is logged, and the loop goes on
        // to the next name.
        if (enclosureNameandTypeFromDB != null && !enclosureNameandTypeFromDB.isEmpty()) {
            HashMap map = new HashMap();
            map.put("RAID_ID", moid);
            for (String enclosureName : enclosureNameandTypeFromDB.keySet()) {
                map.put("Name", enclosureName);
                try {
                    SANDBUtil.deleteRow(tableName, map);
                } catch (Exception e) {
                    out.warning("Exception while deleting the Enclosure = " + enclosureNameandTypeFromDB.get(enclosureName) + ". Message = " + e.getMessage());
                    out.throwing(e);
                }
            }
        }
    }

    /**
     * Syncs the controllers under the array, following the same insert, update and delete pattern
     * as the enclosures, keyed by the controller's ElementName. Each controller gets its own MO.
     * Its ports are walked through modelPort, and the port count is written back to the
     * RaidController row. In sync mode, controllers gone from the device lose their MO and raise a
     * non-recoverable event.
     */
    private void modelController(SANUtil util, CIMObjectPath arrayCOP) throws Exception {
        LinkedHashMap compMap = xml.getComponentMapforList("4,2");
        Map<String, String> controllerNameFromDB = null;
        String tableName = xml.getSourceTableForComponent("4");
        if (isModeller != null && !isModeller) {
            // Looked up by controller display name. Its values are parsed as MO ids in the delete
            // pass at the end.
            controllerNameFromDB = SANCliUtil.getIdAndName(moid, "RAID_ID", tableName, "CONTROLLER_NAME", "DEVICE_ID");
        }

        Enumeration<CIMInstance> controllerEnumeration = fetchComponentCS(arrayCOP);
        while (controllerEnumeration != null && controllerEnumeration.hasMoreElements()) {
            CIMInstance controllerInstance = controllerEnumeration.nextElement();
            CIMObjectPath ctrlCOP = controllerInstance.getObjectPath();
            Properties controllerProps = new Properties();

            String Name = getCIMPropertyValue(controllerInstance, "Name");
            // Builds the MO name as Name + "." + array MO name through convertToMoName. For
            // example, "ctrlA" under "array1" passes "ctrlA.array1" together with the IP.
            Name = SANUtil.convertToMoName(Name + "." + moName, ipAddress);
            String displayName = getCIMPropertyValue(controllerInstance, "ElementName");

            if (isModeller != null) {
                String healthState = getHealthState(getCIMPropertyIntValue(controllerInstance, "HealthState"));
                String operStatus = SMICommonUtil.getOperationalStatus(getVectorValue(controllerInstance, "OperationalStatus"));
                String description = getCIMPropertyValue(controllerInstance, "Description");

                String model = "", manufacturer = "", SerialNumber = "";
                // Model, manufacturer and serial are taken from the first physical package under
                // the array path, not under the controller, so every controller of the array gets
                // the same three values. They are left unset when no package comes back.
                Enumeration<CIMInstance> physicalPackage = fetchPhysicalPackage(arrayCOP);
                if (physicalPackage != null && physicalPackage.hasMoreElements()) {
                    CIMInstance ppInstance = physicalPackage.nextElement();
                    model = getCIMPropertyValue(ppInstance, "Model");
                    manufacturer = getCIMPropertyValue(ppInstance, "Manufacturer");
                    SerialNumber = getCIMPropertyValue(ppInstance, "SerialNumber");

                    controllerProps.setProperty("model",
                            model);
                    controllerProps.setProperty("serialnumber",
                            SerialNumber);
                    controllerProps.setProperty("Manufacturer",
                            manufacturer);
                }

                controllerProps.setProperty("RAID_ID", String.valueOf(moid));
                // The stored Name is the ElementName, which is also the key compared against
                // controllerNameFromDB.
                controllerProps.setProperty("Name", displayName);
                controllerProps.setProperty("healthState", healthState);
                controllerProps.setProperty("operStatus", operStatus);
                controllerProps.setProperty("description", description);

                Properties moProps = new Properties();
                moProps.setProperty("displayName", displayName);
                moProps.setProperty("name", Name);
                moProps.setProperty("parentKey", moName);
                moProps.setProperty("type", "RAIDController");
                moProps.setProperty("isContainer", "true");

                controllerProps.put("moProps", moProps);

                if (!isModeller) {
                    if (!controllerNameFromDB.containsKey(displayName)) {
                        // A controller that is new in sync mode is created first. Its ports are
                        // then counted with modelPort, which stores no port rows in this mode. The
                        // count is written to RaidController, keyed by RAID_ID alone. A failure
                        // while counting is logged, and continue skips the update path.
                        Properties prop = (Properties) SANCliUtil.storeComponentsAndCreateMO(dataObject, controllerProps, compMap, true);
                        try {
                            ManagedObject mo = (ManagedObject) prop.get("mo");
                            int no_of_ports = modelPort(util, ctrlCOP, mo);
                            Hashtable keyCols = new Hashtable();
                            keyCols.put("RAID_ID", moid);
                            Properties props = new Properties();
                            props.setProperty("NO_OF_PORTS", String.valueOf(no_of_ports));
                            SANCliUtil.updateRowBasedOnPrimaryKeys(keyCols, "RaidController", props);
                        } catch (Exception e) {
                            out.throwing(e);
                        }
                        continue;
                    } else {
                        controllerNameFromDB.remove(displayName);
                        Map<String, String> primaryKeyColumns = new HashMap<>();
                        primaryKeyColumns.put("RAID_ID", String.valueOf(moid));
                        primaryKeyColumns.put("CONTROLLER_NAME", displayName);
                        controllerProps.put("primaryKeyColumns", primaryKeyColumns);
                    }
                }
                // In sync mode this updates the existing controller row by its primary key
                // columns. In modeller mode it creates the row and the MO.
                Properties prop = (Properties) SANCliUtil.storeComponentsAndCreateMO(dataObject, controllerProps, compMap, isModeller);
                try {
                    // Only in modeller mode are the ports stored as well as counted. The count is
                    // then written through updateRowBasedOnDeviceId with the dataObject.
                    if (isModeller != null && isModeller) {
                        ManagedObject mo = (ManagedObject) prop.get("mo");
                        int no_of_ports = modelPort(util, ctrlCOP, mo);
                        Hashtable keyCols = new Hashtable();
                        keyCols.put("RAID_ID", moid);
                        Properties props = new Properties();
                        props.setProperty("NO_OF_PORTS", String.valueOf(no_of_ports));
                        SANDBUtil.updateRowBasedOnDeviceId(dataObject, keyCols, "RaidController", props);
                    }
                } catch (Exception e) {
                    out.throwing(e);
                }
            }
        }
        // For each controller still in the map, the MO name is looked up from its stored id. Then
        // the topology object is deleted, the ManagedObjectID row is removed, and a
        // non-recoverable "deleted" event is raised. The name lookup sits outside the try block,
        // so a value that does not parse ends the method.
        if (controllerNameFromDB != null && !controllerNameFromDB.isEmpty()) {
            for (String controllerName : controllerNameFromDB.keySet()) {
                String controllerMOName = MODBUtil.getInstance().getMONameForId(Long.parseLong(controllerNameFromDB.get(controllerName)));
                try {

                    TopoUtil.deleteObject(controllerMOName);
                    SANDBUtil.deleteRow("ManagedObjectID", "MOID", controllerNameFromDB.get(controllerName));
                    Properties eventProps = new Properties();
                    eventProps.put("state", "non-recoverable error");
                    eventProps.put("RAID_ID", String.valueOf(moid));
                    eventProps.put("moName", controllerMOName);
                    eventProps.put("componentType", "RAIDController");
                    eventProps.put("eventMsg", "Controller " + controllerName + " is deleted");
                    SANCliUtil.eventManager(eventProps);
                } catch (Exception e) {
                    out.warning("Exception while deleting the RAIDController = " + controllerMOName + ". Message = " + e.getMessage());
                    out.throwing(e);
                }
            }
        }
    }

    /**
     * Returns how many logical ports the provider reports under one controller path. Every port is
     * counted whenever isModeller is not null, but rows and MOs are written only in modeller mode;
     * in null mode the result is always 0.
     */
    private int modelPort(SANUtil util, CIMObjectPath ctrlCOP, ManagedObject parentMO) throws Exception {
        int no_of_ports = 0;
        LinkedHashMap compMap = xml.getComponentMapforList("5");

        Enumeration<CIMInstance> logicalPort = fetchLogicalPort(ctrlCOP);
        while (logicalPort != null && logicalPort.hasMoreElements()) {
            CIMInstance portInstance = logicalPort.nextElement();
            out.fine(portInstance.toString());
            portInstance.getObjectPath();
            Properties portProps = new Properties();

            String displayName = getCIMPropertyValue(portInstance, "ElementName");
            if (isModeller != null) {
                if (isModeller) {
                    String id = getCIMPropertyValue(portInstance, "DeviceID");
                    String speed = getCIMPropertyValue(portInstance, "Speed");
                    String wwn = getCIMPropertyValue(portInstance, "PermanentAddress");
                    String type = getPortType(getCIMPropertyIntValue(portInstance, "PortType"));
                    String status = SMICommonUtil.getOperationalStatus(getVectorValue(portInstance, "OperationalStatus"));

                    portProps.setProperty("RAID_ID", String.valueOf(moid));
                    portProps.setProperty("id", id);
                    portProps.setProperty("Name", displayName);
                    portProps.setProperty("parentname", parentMO.getDisplayName());
                    portProps.setProperty("status", status);
                    portProps.setProperty("type", type);
                    // The provider's Speed is converted from bits per second to Gbps text before
                    // it is stored.
                    portProps.setProperty("speed", SANCliUtil.bpsToGbps(speed));
                    portProps.setProperty("wwn", wwn);

                    Properties moProps = new Properties();
                    moProps.setProperty("displayName", displayName);
                    // The port MO name is DeviceID + "." + controller MO name, which keeps port
                    // names unique across controllers. parentKey is still the array MO name.
                    moProps.setProperty("name", SANUtil.convertToMoName(id + "." + parentMO.getName(), ipAddress));
                    moProps.setProperty("parentKey", moName);
                    moProps.setProperty("type", "RAIDControllerPort");
                    portProps.put("moProps", moProps);

                    SANCliUtil.storeComponentsAndCreateMO(dataObject, portProps, compMap, true);
                }
                // The increment sits outside the isModeller check, so sync-mode callers get the
                // count without any rows being written.
                no_of_ports++;
            }
        }
        return no_of_ports;
    }

    /**
     * Syncs the array's storage pools, keyed by InstanceID. New pools get an MO, and their volumes
     * are walked at once. Existing pools are updated, and stale ones are removed along with their
     * MO and a deletion event. In null mode it only appends each pool's used percentage to
     * dataCollectionList.
     */
    private void modelStoragePool(SANUtil util, CIMObjectPath arrayCOP) throws Exception {
        LinkedHashMap compMap = xml.getComponentMapforList("6");
        Map<String, String> storagePoolIdandNameFromDB = null;
        String tableName = xml.getSourceTableForComponent("6");
        if (isModeller != null && !isModeller) {
            // Filtered by the DEVICE_ID column equal to the array moid and looked up by pool
            // InstanceID. The values are the pool names used to rebuild MO names when deleting.
            storagePoolIdandNameFromDB = SANCliUtil.getIdAndName(moid, "DEVICE_ID", tableName, "POOL_ID", "POOL_NAME");
        }

        Enumeration<CIMInstance> spIterator = fetchStoragePool(arrayCOP);
        while (spIterator != null && spIterator.hasMoreElements()) {
            CIMInstance spInstance = spIterator.nextElement();
            CIMObjectPath spCOP = spInstance.getObjectPath();
            Properties storagePoolProps = new Properties();

            String Name = getCIMPropertyValue(spInstance, "ElementName");
            // Name and displayName both come from ElementName. Name is then turned into the MO
            // name poolName.arrayMOName.
            Name = SANUtil.convertToMoName(Name + "." + moName, ipAddress);
            String displayName = getCIMPropertyValue(spInstance, "ElementName");
            // Both capacities are converted to GB in every mode, because the null-mode branch
            // needs them for utilization.
            double totalSpace = SANCliUtil.covertToGB(String.valueOf(getCIMPropertyLongValue(spInstance, "TotalManagedSpace")));
            double freeSpace = SANCliUtil.covertToGB(String.valueOf(getCIMPropertyLongValue(spInstance, "RemainingManagedSpace")));
            // Used percentage is 100 minus the truncated free share. For example, 50 GB free of
            // 200 gives 0.25 × 100 = 25 and so 75; 33.3 free of 100 truncates 33.3 to 33 and gives
            // 67.
            int used_percent = 100 - (int) ((freeSpace / totalSpace) * 100);

            if (isModeller != null) {
                String operStatus = SMICommonUtil.getOperationalStatus(getVectorValue(spInstance, "OperationalStatus"));
                String instance_id = getCIMPropertyValue(spInstance, "InstanceID");
                String primordial = getCIMPropertyValue(spInstance, "Primordial");

                storagePoolProps.setProperty("RAID_ID",
                        String.valueOf(moid));
                storagePoolProps.setProperty("Name",
                        displayName);
                storagePoolProps.setProperty("TOTAL_SPACE",
                        String.valueOf(SANCliUtil.roundDouble(totalSpace, 2)));
                storagePoolProps.setProperty("REMAINING_SPACE",
                        String.valueOf(SANCliUtil.roundDouble(freeSpace, 2)));
                storagePoolProps.setProperty("primordial", primordial);
                storagePoolProps.setProperty("status", operStatus);
                storagePoolProps.setProperty("id", instance_id);

                Properties moProps = new Properties();
                moProps.setProperty("displayName", displayName);
                moProps.setProperty("name", Name);
                moProps.setProperty("parentKey", moName);
                moProps.setProperty("type", "StoragePool");

                storagePoolProps.put("moProps", moProps);

                if (!isModeller) {
                    // A pool that is new in sync mode is created, and its volumes are walked under
                    // the new pool MO. continue skips the update call below.
                    if (!storagePoolIdandNameFromDB.containsKey(instance_id)) {
                        Properties prop = (Properties) SANCliUtil.storeComponentsAndCreateMO(dataObject, storagePoolProps, compMap, true);
                        try {
                            if (isModeller != null) {
                                ManagedObject mo = (ManagedObject) prop.get("mo");
                                modelStorageVolume(util, spCOP, mo);
                            }
                        } catch (Exception e) {
                            out.throwing(e);
                        }
                        continue;
                    } else {
                        storagePoolIdandNameFromDB.remove(instance_id);
                        Map<String, String> primaryKeyColumns = new HashMap<>();
                        primaryKeyColumns.put("DEVICE_ID", String.valueOf(moid));
                        primaryKeyColumns.put("POOL_ID", instance_id);
                        // The key of an existing pool row is DEVICE_ID plus POOL_ID, matching the
                        // columns used to load storagePoolIdandNameFromDB.
                        storagePoolProps.put("primaryKeyColumns", primaryKeyColumns);
                    }
                }

                Properties prop = (Properties) SANCliUtil.storeComponentsAndCreateMO(dataObject, storagePoolProps, compMap, isModeller);
                try {
                    // Volumes are walked here only in modeller mode. In sync mode an existing pool
                    // is updated, but this method does not revisit its volumes.
                    if (isModeller != null && isModeller) {
                        ManagedObject mo = (ManagedObject) prop.get("mo");
                        try {
                            modelStorageVolume(util, spCOP, mo);
                        } catch (Exception e) {
                            out.throwing(e);
                        }
                    }
                } catch (Exception e) {
                    out.throwing(e);
                }
            } else {
                // Null-mode record: a single-entry map of pool display name to used percentage,
                // filed under the pool utilization metric name and appended to the shared
                // collection list.
                Map<String, Map<String, String>> dataCollected = new HashMap();
                Map<String, String> utilization = new HashMap();
                utilization.put(displayName, String.valueOf(used_percent));
                dataCollected.put("NETAPP_E_STORAGE_POOL_UTILIZATION", utilization);
                dataCollectionList.add(dataCollected);
            }
        }

        // Each stale pool's MO name is rebuilt exactly as on creation, from its stored name plus
        // "." + moName. Then its topology object and ManagedObjectID row are deleted and a
        // non-recoverable event is raised. A failure for one pool is logged, and the loop goes on.
        if (storagePoolIdandNameFromDB != null && !storagePoolIdandNameFromDB.isEmpty()) {
            for (String spID : storagePoolIdandNameFromDB.keySet()) {
                String spMOName = SANUtil.convertToMoName(storagePoolIdandNameFromDB.get(spID) + "." + moName, ipAddress);
                try {

                    TopoUtil.deleteObject(spMOName);
                    SANDBUtil.deleteRow("ManagedObjectID", "MOID", storagePoolIdandNameFromDB.get(spID));
                    Properties eventProps = new Properties();
                    eventProps.put("state", "non-recoverable error");
                    eventProps.put("RAID_ID", String.valueOf(moid));
                    eventProps.put("moName", spMOName);
                    eventProps.put("componentType", "StoragePool");
                    eventProps.put("eventMsg", "Storage Pool " + spID + " is deleted");
                    SANCliUtil.eventManager(eventProps);
                } catch (Exception e) {
                    out.warning("Exception while deleting the Storage Pool  = " + spMOName + ". Message = " + e.getMessage());
                    out.throwing(e);
                }
            }
        }
    }

    /**
     * Syncs the volumes of one storage pool, whose MO is passed as mo. Volume MO names are Name +
     * "." + pool MO name, and rows carry both the array id (RAID_ID) and the pool MO id
     * (PARENT_ID). Insert, update and delete follow the same pattern as the other components,
     * keyed by DeviceID.
     */
    private void modelStorageVolume(SANUtil util, CIMObjectPath spCOP, ManagedObject mo) throws Exception {
        LinkedHashMap compMap = xml.getComponentMapforList("7");
        Map<String, String> storageVolumeIdandNameFromDB = null;
        String tableName = xml.getSourceTableForComponent("7");
        if (isModeller != null && !isModeller) {
            // Stored volumes are looked up by ID and filtered by the PARENT_ID column against the
            // array moid.
            storageVolumeIdandNameFromDB = SANCliUtil.getIdAndName(moid, "PARENT_ID", tableName, "ID", "NAME");
        }

        Enumeration<CIMInstance> svIterator = fetchStorageVolume(spCOP);
        while (svIterator != null && svIterator.hasMoreElements()) {
            CIMInstance svInstance = svIterator.nextElement();
            svInstance.getObjectPath();
            Properties storageVolumeProps = new Properties();

            String Name = getCIMPropertyValue(svInstance, "Name");
            String displayName = getCIMPropertyValue(svInstance, "ElementName");
            String blockSize = getCIMPropertyValue(svInstance, "BlockSize");
            String consumableBlocks = String.valueOf(getCIMPropertyLongValue(svInstance, "ConsumableBlocks"));

            // The configured capacity comes from ConsumableBlocks and BlockSize. It is worked out
            // before the mode check, but it is used only when isModeller is not null.
            double configCapacityinGB = SMICommonUtil.convertBytesIntoGB(consumableBlocks, blockSize);

            if (isModeller != null) {
                Name = SANUtil.convertToMoName(Name + "." + mo.getName(), ipAddress);
                String healthState = getHealthState(getCIMPropertyIntValue(svInstance, "HealthState"));
                String id = getCIMPropertyValue(svInstance, "DeviceID");
                String primordial = getCIMPropertyValue(svInstance, "Primordial");
                String purpose = getCIMPropertyValue(svInstance, "Purpose");
                String raidLevel = getCIMPropertyValue(svInstance, "RaidLevel");
                String thinlyProvisioned = getCIMPropertyValue(svInstance, "ThinlyProvisioned");
                String operStatus = SMICommonUtil.getOperationalStatus(getVectorValue(svInstance, "OperationalStatus"));
                String totalBlocks = String.valueOf(getCIMPropertyLongValue(svInstance, "NumberOfBlocks"));
                // The total capacity uses NumberOfBlocks with the same BlockSize, so configured
                // capacity and total capacity differ only in the block count.
                double totalCapacityinGB = SMICommonUtil.convertBytesIntoGB(totalBlocks, blockSize);

                storageVolumeProps.setProperty("RAID_ID",
                        String.valueOf(moid));
                storageVolumeProps.setProperty("PARENT_ID",
                        String.valueOf(mo.getMoID()));
                storageVolumeProps.setProperty("Name",
                        displayName);
                storageVolumeProps.setProperty("purpose", purpose);
                storageVolumeProps.setProperty("raidLevel", raidLevel);
                storageVolumeProps.setProperty("primordial", primordial);
                storageVolumeProps.setProperty("status",
                        operStatus);
                storageVolumeProps.setProperty("healthstate", healthState);
                storageVolumeProps.setProperty("thinlyProvisioned", thinlyProvisioned);
                storageVolumeProps.setProperty("id", id);
                storageVolumeProps.setProperty("totalCapacityinGB",
                        String.valueOf(SANCliUtil.roundDouble(totalCapacityinGB, 2)));
                storageVolumeProps.setProperty("configCapacityinGB",
                        String.valueOf(SANCliUtil.roundDouble(configCapacityinGB, 2)));


                Properties moProps = new Properties();
                moProps.setProperty("displayName", displayName);
                moProps.setProperty("name", Name);
                moProps.setProperty("parentKey", moName);
                moProps.setProperty("type", "StorageVolume");

                storageVolumeProps.put("moProps", moProps);

                if (!isModeller) {
                    // A volume that is new in sync mode is created and continue skips the update.
                    // An existing one is updated by RAID_ID, PARENT_ID and id.
                    if (!storageVolumeIdandNameFromDB.containsKey(id)) {
                        SANCliUtil.storeComponentsAndCreateMO(dataObject, storageVolumeProps, compMap, true);
                        continue;
                    } else {
                        storageVolumeIdandNameFromDB.remove(id);
                        Map<String, String> primaryKeyColumns = new HashMap<>();
                        primaryKeyColumns.put("RAID_ID", String.valueOf(moid));
                        primaryKeyColumns.put("PARENT_ID", String.valueOf(mo.getMoID()));
                        primaryKeyColumns.put("id", id);
                        storageVolumeProps.put("primaryKeyColumns", primaryKeyColumns);
                    }
                }

                SANCliUtil.storeComponentsAndCreateMO(dataObject, storageVolumeProps, compMap, isModeller);
            }
        }

        if (storageVolumeIdandNameFromDB != null && !storageVolumeIdandNameFromDB.isEmpty()) {
            // A second lookup maps each volume ID to its VOLUME_ID, which is parsed as the MO id
            // for the name lookup. If an ID has no entry there, parseLong fails outside the try
            // block and ends the method.
            Map<String, String> volumeMOIDFromDB = SANCliUtil.getIdAndName(moid, "PARENT_ID", tableName, "ID", "VOLUME_ID");

            for (String spID : storageVolumeIdandNameFromDB.keySet()) {
                String spMOName = MODBUtil.getInstance().getMONameForId(Long.parseLong(volumeMOIDFromDB.get(spID)));
                try {

                    TopoUtil.deleteObject(spMOName);
                    SANDBUtil.deleteRow("ManagedObjectID", "MOID", storageVolumeIdandNameFromDB.get(spID));
                    Properties eventProps = new Properties();
                    eventProps.put("state", "non-recoverable error");
                    eventProps.put("RAID_ID", String.valueOf(moid));
                    eventProps.put("moName", spMOName);
                    eventProps.put("componentType", "StorageVolume");
                    eventProps.put("eventMsg", "Storage Volume" + spID + " is deleted");
                    SANCliUtil.eventManager(eventProps);
                } catch (Exception e) {
                    out.warning("Exception while deleting the Storage Volume = " + spMOName + ". Message = " + e.getMessage());
                    out.throwing(e);
                }
            }
        }
    }

    /**
     * Walks the disk drives under the array. For each one it builds a fixed set of disk
     * properties, with raw capacity summed over its storage extents. In modeller mode each disk is
     * added and its extents modelled at once. In sync mode the disks are collected and passed to
     * SANDiskUtil in one call after the loop.
     */
    private void modelDisk(SANUtil util, CIMObjectPath arrayCOP) throws Exception {
        Enumeration<CIMInstance> ddIterator = fetchDDInstances(arrayCOP);
        ArrayList diskListForStatusPoll = new ArrayList();
        while (ddIterator != null && ddIterator.hasMoreElements()) {
            CIMInstance ddInstance = ddIterator.nextElement();
            CIMObjectPath diskCOP = ddInstance.getObjectPath();
            // The CIM Name serves as the display name, the STATS_KEY, the parent name of the
            // disk's extents, and the base of the MO name diskName.arrayMOName.
            String displayName = getCIMPropertyValue(ddInstance, "Name");
            if (isModeller != null) {
                Properties diskProps = new Properties();
                String id = getCIMPropertyValue(ddInstance, "DeviceID");
                String Name = displayName;
                Name = SANUtil.convertToMoName(Name + "." + moName, ipAddress);
                String healthState = getHealthState(getCIMPropertyIntValue(ddInstance, "HealthState"));
                String enabledState = getEnabledState(getCIMPropertyIntValue(ddInstance, "EnabledState"));
                String type = getDiskType(getCIMPropertyIntValue(ddInstance, "DiskType"));
                String speed = getCIMPropertyValue(ddInstance, "RPM");
                String serialNumber = getCIMPropertyValue(ddInstance, "SerialNumber");
                CIMObjectPath ddPath = ddInstance.getObjectPath();
                Enumeration<CIMInstance> extentInstances = fetchStorageExtent(ddPath);

                double totalCapacityinGB = 0;
                // Raw capacity is the sum over every extent of the disk. For example, extents of
                // 100 GB and 50 GB give 150, which is rounded to two places below.
                while (extentInstances != null && extentInstances.hasMoreElements()) {
                    CIMInstance extentInstance = extentInstances.nextElement();
                    String blockSize = getCIMPropertyValue(extentInstance, "BlockSize");
                    String totalBlocks = String.valueOf(getCIMPropertyLongValue(extentInstance, "NumberOfBlocks"));
                    double extentCapacityinGB = SMICommonUtil.convertBytesIntoGB(totalBlocks, blockSize);
                    totalCapacityinGB += extentCapacityinGB;
                }

                diskProps.put("MO_PARENT_NAME", moName);
                diskProps.put("MO_NAME", Name);
                diskProps.put("MO_DISPLAY_NAME", displayName);
                diskProps.put("MO_TYPE", "DISK");
                diskProps.put("MO_IS_CONTAINER", "false");
                // Fields this provider walk does not fill are set to "Not Available", so the disk
                // table always receives a complete set of keys.
                diskProps.put("MO_LOCATION", "Not Available");
                diskProps.put("MANUFACTURER", "Not Available");
                diskProps.put("MODEL", "Not Available");
                diskProps.put("FIRMWARE_VERSION", "Not Available");
                diskProps.put("SERIAL_NUMBER", serialNumber);
                diskProps.put("DISK_TYPE", type);
                // Stored with put as a long, the array moid, not as text.
                diskProps.put("PARENT_ID", moid);
                diskProps.put("ONLINE_STATE", enabledState);
                diskProps.put("HEALTH_STATE", healthState);
                diskProps.put("SPEED", speed);
                diskProps.put("RAW_CAPACITY", SANCliUtil.roundDouble(totalCapacityinGB, 2));
                diskProps.put("CONFIGURED_CAPACITY", "Not Available");
                diskProps.put("PRIMORDIAL", "Not Available");
                diskProps.put("ACCESS", "Not Available");
                diskProps.put("REMOVAL_CONDITIONS", "Not Available");
                diskProps.put("UID", id);
                diskProps.put("STATS_KEY", displayName);
                diskProps.put("WWN", "Not Available");
                diskProps.put("ASSOCIATED_POOL", "Not Available");

                if (isModeller) {
                    SANDiskUtil.addDiskDrive(dataObject, modelId, diskProps);
                    try {
                        // Extents are modelled only after the disk itself has been added, so their
                        // rows can name an existing parent disk.
                        modelDiskExtent(diskCOP, displayName);
                    } catch (Exception e) {
                        out.throwing(e);
                    }
                } else {
                    // In sync mode the extents are not walked here. The disk is only collected for
                    // the bulk update after the loop.
                    diskListForStatusPoll.add(diskProps);
                }
            } else {
                try {
                    // With isModeller null, modelDiskExtent walks the extents but stores and
                    // deletes nothing.
                    modelDiskExtent(diskCOP, displayName);
                } catch (Exception e) {
                    out.throwing(e);
                }
            }
        }
        if (isModeller != null && !isModeller) {
            try {
                // One call hands over every disk seen in this pass, in enumeration order. An empty
                // list is still passed when the provider reports no disks.
                SANDiskUtil.updateDiskDrives(dataObject, modelId, moid, diskListForStatusPoll);
            } catch (Exception e) {
                out.throwing(e);
            }
        }
    }

    /**
     * Syncs the storage extents of one disk, named by diskName. In sync mode the stored rows are
     * filtered by RAID_ID and PARENT_NAME and keyed by extent ID. New extents are inserted, seen
     * ones updated by RAID_ID, PARENT_NAME and id, and the rest deleted.
     */
    private void modelDiskExtent(CIMObjectPath diskCOP, String diskName) throws Exception {
        LinkedHashMap compMap = xml.getComponentMapforList("9");
        Map<String, String> extentIdandNameFromDB = null;
        String tableName = xml.getSourceTableForComponent("9");
        if (isModeller != null && !isModeller) {
            Map conditionsMap = new HashMap();
            conditionsMap.put("RAID_ID", moid);
            conditionsMap.put("PARENT_NAME", diskName);
            extentIdandNameFromDB = SANCliUtil.getDataBasedOnCriteria(conditionsMap, tableName, "ID", "RAID_ID");
        }

        Enumeration<CIMInstance> extentIterator = fetchStorageExtent(diskCOP);
        while (extentIterator != null && extentIterator.hasMoreElements()) {
            CIMInstance extentInstance = extentIterator.nextElement();
            out.fine(extentInstance.toString());
            extentInstance.getObjectPath();
            Properties extentProps = new Properties();

            if (isModeller != null) {
                String healthState = getHealthState(getCIMPropertyIntValue(extentInstance, "HealthState"));
                String id = getCIMPropertyValue(extentInstance, "DeviceID");
                String primordial = getCIMPropertyValue(extentInstance, "Primordial");
                String operStatus = SMICommonUtil.getOperationalStatus(getVectorValue(extentInstance, "OperationalStatus"));
                String blockSize = getCIMPropertyValue(extentInstance, "BlockSize");
                String totalBlocks = String.valueOf(getCIMPropertyLongValue(extentInstance, "NumberOfBlocks"));
                String consumableBlocks = String.valueOf(getCIMPropertyLongValue(extentInstance, "ConsumableBlocks"));

                // Total and configured capacity come from NumberOfBlocks and ConsumableBlocks with
                // the same BlockSize, each rounded to two places when stored.
                double totalCapacityinGB = SMICommonUtil.convertBytesIntoGB(totalBlocks, blockSize);
                double configCapacityinGB = SMICommonUtil.convertBytesIntoGB(consumableBlocks, blockSize);

                extentProps.setProperty("RAID_ID",
                        String.valueOf(moid));
                extentProps.setProperty("parentName",
                        diskName);
                extentProps.setProperty("primordial",
                        primordial);
                extentProps.setProperty("status",
                        operStatus);
                extentProps.setProperty("healthstate",
                        healthState);
                extentProps.setProperty("id", id);
                extentProps.setProperty("totalCapacityinGB",
                        String.valueOf(SANCliUtil.roundDouble(totalCapacityinGB, 2)));
                extentProps.setProperty("configCapacityinGB",
                        String.valueOf(SANCliUtil.roundDouble(configCapacityinGB, 2)));

                if (!isModeller) {
                    // Inserted with the create flag when the extent ID is not among the rows
                    // stored for this disk; continue skips the update call.
                    if (!extentIdandNameFromDB.containsKey(id)) {
                        SANCliUtil.storeComponentsAndCreateMO(dataObject, extentProps, compMap, true);
                        continue;
                    } else {
                        extentIdandNameFromDB.remove(id);
                        Map<String, String> primaryKeyColumns = new HashMap<>();
                        primaryKeyColumns.put("RAID_ID", String.valueOf(moid));
                        primaryKeyColumns.put("PARENT_NAME", diskName);
                        primaryKeyColumns.put("id", id);
                        extentProps.put("primaryKeyColumns", primaryKeyColumns);
                    }
                }

                SANCliUtil.storeComponentsAndCreateMO(dataObject, extentProps, compMap, isModeller);
            }
        }

        // The delete keys are RAID_ID and ID only; PARENT_NAME is not part of them. One map is
        // reused, with ID overwritten on each pass, and a failed delete is logged before the next
        // ID is tried.
        if (extentIdandNameFromDB != null && !extentIdandNameFromDB.isEmpty()) {
            HashMap map = new HashMap();
            map.put("RAID_ID", moid);
            for (String extentId : extentIdandNameFromDB.keySet()) {
                map.put("ID", extentId);
                try {
                    SANDBUtil.deleteRow(tableName, map);
                } catch (Exception e) {
                    out.warning("Exception while deleting the Disk Extent = " + extentId + ". Message = " + e.getMessage());
                    out.throwing(e);
                }
            }
        }
    }

    /**
     * Turns the CIM DiskType number into text: 1 to 4 map to Other, Hard Disk Drive, Solid State
     * Drive and Hybrid. Every other value, 0 included, gives "Unknown". For example, 3 gives
     * "Solid State Drive".
     */
    private String getDiskType(int index) {
        String type = "Unknown";
        switch (index) {
            case 1:
                type = "Other";
                break;
            case 2:
                type = "Hard Disk Drive";
                break;
            case 3:
                type = "Solid State Drive";
                break;
            case 4:
                type = "Hybrid";
                break;
        }
        return type;
    }

    /**
     * Null-mode statistics pass over every CIM_BlockStorageStatisticalData instance. For each
     * named element it builds six single-entry maps (element name to value) for MB read, written
     * and transferred and for total, write and read IO counts. These are filed under metric names
     * chosen by the element type, and the bundle is appended to dataCollectionList.
     */
    private void collectStatisticsData() throws Exception {
        Enumeration<CIMInstance> statisticsIterator = enumerateInstance(new CIMObjectPath("CIM_BlockStorageStatisticalData"), true, false, false, false, null);
        while (statisticsIterator != null && statisticsIterator.hasMoreElements()) {
            CIMInstance statsInstance = statisticsIterator.nextElement();
            String elementName = getCIMPropertyValue(statsInstance, "ElementName");
            // Instances with no usable element name are skipped, because every metric map is keyed
            // by that name.
            if (elementName == null || elementName.isEmpty() || elementName.equalsIgnoreCase("Not Available")) {
                continue;
            }
            // The ElementType number is turned into a type name by the inherited
            // getStatisticsType. Only Disk, Volume, Port, Controller and Array, in any case, lead
            // to metrics below.
            String type = getStatisticsType(getCIMPropertyIntValue(statsInstance, "ElementType"));

            double mbRead = SANCliUtil.convertKBToMB(getCIMPropertyLongValue(statsInstance, "KBytesRead"));
            Map<String, String> bytesRead = new HashMap();
            // The cast to long drops the fraction, so a conversion result of 1.75 MB is recorded
            // as "1".
            bytesRead.put(elementName, String.valueOf((long) mbRead));

            double mbTransferred = SANCliUtil.convertKBToMB(getCIMPropertyLongValue(statsInstance, "KBytesTransferred"));
            Map<String, String> bytestrans = new HashMap();
            bytestrans.put(elementName, String.valueOf((long) mbTransferred));

            double mbWritten = SANCliUtil.convertKBToMB(getCIMPropertyLongValue(statsInstance, "KBytesWritten"));
            Map<String, String> bytewrit = new HashMap();
            bytewrit.put(elementName, String.valueOf((long) mbWritten));

            // The IO counts are stored as the raw counters the provider reports, with no unit
            // conversion.
            long totalIOs = getCIMPropertyLongValue(statsInstance, "TotalIOs");
            Map<String, String> totalios = new HashMap();
            totalios.put(elementName, String.valueOf(totalIOs));

            long writeIOs = getCIMPropertyLongValue(statsInstance, "WriteIOs");
            Map<String, String> writeIO = new HashMap();
            writeIO.put(elementName, String.valueOf(writeIOs));

            long readIOs = getCIMPropertyLongValue(statsInstance, "ReadIOs");
            Map<String, String> readIO = new HashMap();
            readIO.put(elementName, String.valueOf(readIOs));

            Map<String, Map<String, String>> dataCollectedMap = new HashMap();
            if (type.equalsIgnoreCase("Disk")) {
                dataCollectedMap.put("NETAPP_E_DISK_BYTES_READ", bytesRead);
                dataCollectedMap.put("NETAPP_E_DISK_BYTES_WRITTEN", bytewrit);
                dataCollectedMap.put("NETAPP_E_DISK_BYTES_TRANSFERRED", bytestrans);
                dataCollectedMap.put("NETAPP_E_Disk Reads/sec", readIO);
                dataCollectedMap.put("NETAPP_E_Disk Writes/sec", writeIO);
                dataCollectedMap.put("NETAPP_E_Disk Throughput", totalios);
            } else if (type.equalsIgnoreCase("Volume")) {
                dataCollectedMap.put("NETAPP_E_VOLUME_BYTES_READ", bytesRead);
                dataCollectedMap.put("NETAPP_E_VOLUME_BYTES_WRITTEN", bytewrit);
                dataCollectedMap.put("NETAPP_E_VOLUME_BYTES_TRANSFERRED", bytestrans);
                dataCollectedMap.put("NETAPP_E_VOLUME_Reads/sec", readIO);
                dataCollectedMap.put("NETAPP_E_VOLUME_Writes/sec", writeIO);
                dataCollectedMap.put("NETAPP_E_VOLUME_THROUGHPUT", totalios);
            } else if (type.equalsIgnoreCase("Port")) {
                dataCollectedMap.put("NETAPP_E_PORT_BYTES_READ", bytesRead);
                dataCollectedMap.put("NETAPP_E_PORT_BYTES_WRITTEN", bytewrit);
                dataCollectedMap.put("NETAPP_E_PORT_BYTES_TRANSFERRED", bytestrans);
                dataCollectedMap.put("NETAPP_E_PORT_Reads/sec", readIO);
                dataCollectedMap.put("NETAPP_E_PORT_Writes/sec", writeIO);
                dataCollectedMap.put("NETAPP_E_PORT_Throughput", totalios);
            } else if (type.equalsIgnoreCase("Controller")) {
                dataCollectedMap.put("NETAPP_E_CONTROLLER_BYTES_READ", bytesRead);
                dataCollectedMap.put("NETAPP_E_CONTROLLER_BYTES_WRITTEN", bytewrit);
                dataCollectedMap.put("NETAPP_E_CONTROLLER_BYTES_TRANSFERRED", bytestrans);
                dataCollectedMap.put("NETAPP_E_Controller Reads/sec", readIO);
                dataCollectedMap.put("NETAPP_E_Controller Writes/sec", writeIO);
                dataCollectedMap.put("NETAPP_E_Controller Throughput", totalios);
            } else if (type.equalsIgnoreCase("Array")) {
                dataCollectedMap.put("NETAPP_E_RAID_BYTES_READ", bytesRead);
                dataCollectedMap.put("NETAPP_E_RAID_BYTES_WRITTEN", bytewrit);
                dataCollectedMap.put("NETAPP_E_RAID_BYTES_TRANSFERRED", bytestrans);
                dataCollectedMap.put("NETAPP_E_Raid Reads/sec", readIO);
                dataCollectedMap.put("NETAPP_E_Raid Writes/sec", writeIO);
                dataCollectedMap.put("NETAPP_E_Storage Throughput", totalios);
            }
            // Types outside the five handled ones leave the map empty, and nothing is appended for
            // them.
            if (!dataCollectedMap.isEmpty()) {
                dataCollectionList.add(dataCollectedMap);
            }
        }
    }

    /**
     * Syncs the array's fans, keyed by DeviceID. Each fan is stored with its name, health and
     * operational status. The variable controllerProps holds the fan's fields here, and the
     * insert, update and delete pattern matches the other components.
     */
    private void modelFan(CIMObjectPath arrayCOP) throws Exception {
        LinkedHashMap compMap = xml.getComponentMapforList("10");
        Map<String, String> FanIdAndNameFromDB = null;
        String tableName = xml.getSourceTableForComponent("10");
        if (isModeller != null && !isModeller) {
            // In sync mode the stored fans are read for this RAID_ID and looked up by ID. The map
            // is null otherwise, which turns off the delete pass.
            FanIdAndNameFromDB = SANCliUtil.getIdAndName(moid, "RAID_ID", tableName, "ID", "NAME");
        }

        Enumeration<CIMInstance> fanEnumeration = fetchFan(arrayCOP);
        while (fanEnumeration != null && fanEnumeration.hasMoreElements()) {
            CIMInstance fanInstance = fanEnumeration.nextElement();
            Properties controllerProps = new Properties();
            String id = getCIMPropertyValue(fanInstance, "DeviceID");
            if (isModeller != null) {
                String healthState = getHealthState(getCIMPropertyIntValue(fanInstance, "HealthState"));
                String operStatus = SMICommonUtil.getOperationalStatus(getVectorValue(fanInstance, "OperationalStatus"));
                String displayName = getCIMPropertyValue(fanInstance, "ElementName");

                controllerProps.setProperty("RAID_ID", String.valueOf(moid));
                controllerProps.setProperty("name", displayName);
                controllerProps.setProperty("healthstate", healthState);
                controllerProps.setProperty("status", operStatus);
                controllerProps.setProperty("id", id);

                if (!isModeller) {
                    // A fan that is new in sync mode is inserted with the create flag. An existing
                    // one gets RAID_ID and ID as its row keys and is updated below.
                    if (!FanIdAndNameFromDB.containsKey(id)) {
                        SANCliUtil.storeComponentsAndCreateMO(dataObject, controllerProps, compMap, true);
                        continue;
                    } else {
                        FanIdAndNameFromDB.remove(id);
                        Map<String, String> primaryKeyColumns = new HashMap<>();
                        primaryKeyColumns.put("RAID_ID", String.valueOf(moid));
                        primaryKeyColumns.put("ID", id);
                        controllerProps.put("primaryKeyColumns", primaryKeyColumns);
                    }
                }

                SANCliUtil.storeComponentsAndCreateMO(dataObject, controllerProps, compMap, isModeller);
            }

        }

        // Stale fans are deleted by RAID_ID and ID, one at a time, reusing one criteria map. A
        // failure is logged, and the loop goes on.
        if (FanIdAndNameFromDB != null && !FanIdAndNameFromDB.isEmpty()) {
            HashMap map = new HashMap();
            map.put("RAID_ID", moid);
            for (String fanId : FanIdAndNameFromDB.keySet()) {
                map.put("ID", fanId);
                try {
                    SANDBUtil.deleteRow(tableName, map);
                } catch (Exception e) {
                    out.warning("Exception while deleting the Fan = " + fanId + ". Message = " + e.getMessage());
                    out.throwing(e);
                }
            }
        }
    }

    /**
     * Syncs the array's power supplies, keyed by DeviceID, storing name, health, operational
     * status and output power. It follows the same insert, update and delete pattern as the fans.
     */
    private void modelPowerSupply(SANUtil util, CIMObjectPath arrayCOP) throws Exception {
        LinkedHashMap compMap = xml.getComponentMapforList("11");
        Map<String, String> powerIdAndNameFromDB = null;
        String tableName = xml.getSourceTableForComponent("11");
        if (isModeller != null && !isModeller) {
            powerIdAndNameFromDB = SANCliUtil.getIdAndName(moid, "RAID_ID", tableName, "ID", "NAME");
        }

        Enumeration<CIMInstance> powerSupplyEnumeration = fetchPowerSupply(arrayCOP);
        while (powerSupplyEnumeration != null && powerSupplyEnumeration.hasMoreElements()) {
            CIMInstance powerSupplyInstance = powerSupplyEnumeration.nextElement();
            Properties powerSupplyProps = new Properties();
            String id = getCIMPropertyValue(powerSupplyInstance, "DeviceID");
            if (isModeller != null) {
                String healthState = getHealthState(getCIMPropertyIntValue(powerSupplyInstance, "HealthState"));
                // TotalOutputPower is read as an int and converted by SANUtil.milliwattstoWatts
                // before it is stored as text.
                int power = util.milliwattstoWatts(getCIMPropertyIntValue(powerSupplyInstance, "TotalOutputPower"));
                String operStatus = SMICommonUtil.getOperationalStatus(getVectorValue(powerSupplyInstance, "OperationalStatus"));
                String displayName = getCIMPropertyValue(powerSupplyInstance, "ElementName");

                powerSupplyProps.setProperty("RAID_ID", String.valueOf(moid));
                powerSupplyProps.setProperty("name", displayName);
                powerSupplyProps.setProperty("healthstate", healthState);
                powerSupplyProps.setProperty("status", operStatus);
                powerSupplyProps.setProperty("power", String.valueOf(power));
                powerSupplyProps.setProperty("id", id);

                if (!isModeller) {
                    // A supply that is new in sync mode is inserted with the create flag. An
                    // existing one is updated below by RAID_ID and ID.
                    if (!powerIdAndNameFromDB.containsKey(id)) {
                        SANCliUtil.storeComponentsAndCreateMO(dataObject, powerSupplyProps, compMap, true);
                        continue;
                    } else {
                        powerIdAndNameFromDB.remove(id);
                        Map<String, String> primaryKeyColumns = new HashMap<>();
                        primaryKeyColumns.put("RAID_ID", String.valueOf(moid));
                        primaryKeyColumns.put("ID", id);
                        powerSupplyProps.put("primaryKeyColumns", primaryKeyColumns);
                    }
                }
                SANCliUtil.storeComponentsAndCreateMO(dataObject, powerSupplyProps, compMap, isModeller);
            }

        }
        // Supplies the provider no longer reports are deleted by RAID_ID and ID. A failed delete
        // is logged, and the next ID is tried.
        if (powerIdAndNameFromDB != null && !powerIdAndNameFromDB.isEmpty()) {
            HashMap map = new HashMap();
            map.put("RAID_ID", moid);
            for (String powerId : powerIdAndNameFromDB.keySet()) {
                map.put("ID", powerId);
                try {
                    SANDBUtil.deleteRow(tableName, map);
                } catch (Exception e) {
                    out.warning("Exception while deleting the Power Supply = " + powerId + ". Message = " + e.getMessage());
                    out.throwing(e);
                }
            }
        }
    }

    /**
     * Syncs the array's sensors, keyed by DeviceID. Each sensor is stored with its type, health,
     * current state and a reading scaled by its unit modifier and followed by its unit name.
     * Insert, update and delete follow the same pattern as the fans.
     */
    private void modelSensors(SANUtil util, CIMObjectPath arrayCOP) throws Exception {
        LinkedHashMap compMap = xml.getComponentMapforList("12");
        Map<String, String> sensorIdAndNameFromDB = null;
        String tableName = xml.getSourceTableForComponent("12");
        if (isModeller != null && !isModeller) {
            sensorIdAndNameFromDB = SANCliUtil.getIdAndName(moid, "RAID_ID", tableName, "ID", "NAME");
        }

        Enumeration<CIMInstance> sensorEnumeration = fetchSensors(arrayCOP);
        while (sensorEnumeration != null && sensorEnumeration.hasMoreElements()) {
            CIMInstance sensorInstance = sensorEnumeration.nextElement();
            Properties sensorProps = new Properties();
            String id = getCIMPropertyValue(sensorInstance, "DeviceID");
            if (isModeller != null) {
                String healthState = getHealthState(getCIMPropertyIntValue(sensorInstance, "HealthState"));
                String type = getSensorType(getCIMPropertyIntValue(sensorInstance, "SensorType"));
                String baseUnits = getSensorUnitType(getCIMPropertyIntValue(sensorInstance, "BaseUnits"));
                int val = getCIMPropertyIntValue(sensorInstance, "CurrentReading");
                // The stored status is the provider's CurrentState text, not the OperationalStatus
                // array the other components use.
                String operStatus = getCIMPropertyValue(sensorInstance, "CurrentState");
                int unitMod = getCIMPropertyIntValue(sensorInstance, "UnitModifier");
                // The reading is scaled by ten to the power UnitModifier before rounding. For
                // example, CurrentReading 2500 with UnitModifier -2 gives 25.0, and a modifier of
                // 0 leaves the reading unchanged.
                String value = String.valueOf(SANCliUtil.roundDouble(val * Math.pow(10, unitMod)));
                String displayName = getCIMPropertyValue(sensorInstance, "ElementName");

                sensorProps.setProperty("RAID_ID", String.valueOf(moid));
                sensorProps.setProperty("name", displayName);
                sensorProps.setProperty("healthstate", healthState);
                sensorProps.setProperty("status", operStatus);
                // The value column holds the scaled number, a space and the unit text from
                // getSensorUnitType, for example "25.0" followed by that unit name.
                sensorProps.setProperty("value", value + " " + baseUnits);
                sensorProps.setProperty("id", id);
                sensorProps.setProperty("type", type);

                if (!isModeller) {
                    // A sensor that is new in sync mode is inserted with the create flag. An
                    // existing one is removed from the map and updated by RAID_ID and ID.
                    if (!sensorIdAndNameFromDB.containsKey(id)) {
                        SANCliUtil.storeComponentsAndCreateMO(dataObject, sensorProps, compMap, true);
                        continue;
                    } else {
                        sensorIdAndNameFromDB.remove(id);
                        Map<String, String> primaryKeyColumns = new HashMap<>();
                        primaryKeyColumns.put("RAID_ID", String.valueOf(moid));
                        primaryKeyColumns.put("ID", id);
                        sensorProps.put("primaryKeyColumns", primaryKeyColumns);
                    }
                }

                SANCliUtil.storeComponentsAndCreateMO(dataObject, sensorProps, compMap, isModeller);
            }
        }

        // Sensors the provider no longer reports are deleted by RAID_ID and ID, reusing one
        // criteria map. A failed delete is logged, and the loop goes on to the next ID.
        if (sensorIdAndNameFromDB != null && !sensorIdAndNameFromDB.isEmpty()) {
            HashMap map = new HashMap();
            map.put("RAID_ID", moid);
            for (String powerId : sensorIdAndNameFromDB.keySet()) {
                map.put("ID", powerId);
                try {
                    SANDBUtil.deleteRow(tableName, map);
                } catch (Exception e) {
                    out.warning("Exception while deleting the Sensors = " + powerId + ". Message = " + e.getMessage());
                    out.throwing(e);
                }
            }
        }
    }

}
