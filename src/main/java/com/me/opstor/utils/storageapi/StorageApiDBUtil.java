/*
 * Persists one storage array's collected inventory into the persistence layer. The array, its
 * controllers and its ports become topology managed objects. Chassis, pools, volumes, hosts, LUNs
 * and the other components become rows tagged with the array's device id held in builder.moid. New
 * rows are added to a caller-supplied DataObject, while updates and deletes are issued directly
 * through DataAccess and, when NmsUtil reports server role 2, also passed to MonitorNotifier. Raid
 * processing must run first because it sets builder.moid, which every later step writes as
 * RAID_ID. Each add method records a source id to stored id pair in typeVsNameIdMap, and later
 * components resolve their parent through that map, so parents must be processed before their
 * children.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.db.adapter.Ansi92SQLGenerator;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.me.opmanager.server.report.ReportUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.SANSeedAPI;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.cli.SANCliUtil;
import com.me.opstor.utils.storageapi.StorageObject.AggregateObject;
import com.me.opstor.utils.storageapi.StorageObject.ChassisObject;
import com.me.opstor.utils.storageapi.StorageObject.DiskObject;
import com.me.opstor.utils.storageapi.StorageObject.DiskPoolObject;
import com.me.opstor.utils.storageapi.StorageObject.FileSystemObject;
import com.me.opstor.utils.storageapi.StorageObject.FolderObject;
import com.me.opstor.utils.storageapi.StorageObject.HardwareObject;
import com.me.opstor.utils.storageapi.StorageObject.HostGroupObject;
import com.me.opstor.utils.storageapi.StorageObject.HostObject;
import com.me.opstor.utils.storageapi.StorageObject.LunGroupObject;
import com.me.opstor.utils.storageapi.StorageObject.LunObject;
import com.me.opstor.utils.storageapi.StorageObject.MappingViewObject;
import com.me.opstor.utils.storageapi.StorageObject.MemoryObject;
import com.me.opstor.utils.storageapi.StorageObject.NodeObject;
import com.me.opstor.utils.storageapi.StorageObject.PortConnectionObject;
import com.me.opstor.utils.storageapi.StorageObject.PortObject;
import com.me.opstor.utils.storageapi.StorageObject.QtreeObject;
import com.me.opstor.utils.storageapi.StorageObject.RaidControllerObject;
import com.me.opstor.utils.storageapi.StorageObject.RaidInfoObject;
import com.me.opstor.utils.storageapi.StorageObject.SharedObject;
import com.me.opstor.utils.storageapi.StorageObject.ShelfObject;
import com.me.opstor.utils.storageapi.StorageObject.SnapshotObject;
import com.me.opstor.utils.storageapi.StorageObject.StorageComponentMapping;
import com.me.opstor.utils.storageapi.StorageObject.StoragePool;
import com.me.opstor.utils.storageapi.StorageObject.VServerObject;
import com.me.opstor.utils.storageapi.StorageObject.VolumeGroupObject;
import com.me.opstor.utils.storageapi.StorageObject.VolumeObject;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class StorageApiDBUtil {
   private static SANLogger out;
   /**
    * Per-device context shared with the caller. Its moid is read as RAID_ID by every row builder,
    * and processRaidDetails and addRaidDetails overwrite moid, moName and moDisplayName. Changes
    * made here are therefore visible to the caller after the raid step.
    */
   private StorageInstanceBuilder builder;
   private APIUtil apiUtil;
   /**
    * Set once in the static initialiser and shared by all instances. Used only to look up an
    * existing managed object by MO name, which decides whether a raid, controller or port is added
    * or updated.
    */
   private static TopoAPI topoApi;
   private HashMap<String, Object> chassisNameIdMap;
   /**
    * Controller source id to controller device id, filled by both the add path and the update path
    * of controller processing.
    */
   private HashMap<String, Object> controllerNameIdMap;
   /**
    * Host name, after validateString, to the ID of its STORAGEHOSTNAME row. A name reported
    * several times gets one host row, and addHostGroupDetails links only hosts found here.
    */
   private HashMap<String, Object> hostNameIdMap;
   private HashMap<String, Object> volumeNameIdMap;
   /**
    * Host ID to the parent names for which a STORAGEHOSTDETAILS row has already been added. It
    * stops a second detail row for the same host and parent pair within one instance.
    */
   private HashMap<Object, ArrayList<String>> hostIdParentNameMap;
   /**
    * Component type key to a map of source component id to stored id. Each add method registers
    * under its own integer key, and getStorageComponentDetailID reads it back to fill
    * PARENTCOMPONENTDETAILID. A parent processed later than its child is not found, so the child
    * gets -1.
    */
   private Map<Integer, HashMap<String, Object>> typeVsNameIdMap;
   /**
    * Port WWN to the ID of its STORAGEPORTWWN row. processPortDetails preloads it from existing
    * rows, port adds extend it, and port connection rows read their PORTWWN_ID from it.
    */
   private HashMap<String, Object> portWWNIdMap;
   /**
    * Host WWN to the ID of its STORAGEHOSTWWN row, filled while hosts are processed. Port
    * connections whose host WWN is missing here are skipped.
    */
   private HashMap<String, Object> hostWWNIdMap;
   /**
    * SQL generator used only by printSelectQuery to log the SQL text of lookups.
    */
   private Ansi92SQLGenerator gen;

   /**
    * Leaves builder, apiUtil and gen null, so only the static helpers and members that touch none
    * of them, such as the map helpers and arrayToString, can run on such an instance. The lookup
    * maps start empty and are never cleared in this class, so they grow over the life of the
    * instance.
    */
   public StorageApiDBUtil() {
      this.builder = null;
      this.apiUtil = null;
      this.chassisNameIdMap = new HashMap<>();
      this.controllerNameIdMap = new HashMap<>();
      this.hostNameIdMap = new HashMap<>();
      this.volumeNameIdMap = new HashMap<>();
      this.hostIdParentNameMap = new HashMap<>();
      this.typeVsNameIdMap = new HashMap<>();
      this.portWWNIdMap = new HashMap<>();
      this.hostWWNIdMap = new HashMap<>();
      this.gen = null;
   }

   /**
    * Applies the same empty defaults as the no-argument constructor, then replaces the nulls with
    * the given builder, the APIUtil singleton and a new SQL generator. The process and add methods
    * need all three.
    */
   public StorageApiDBUtil(StorageInstanceBuilder builder) {
      this.builder = null;
      this.apiUtil = null;
      this.chassisNameIdMap = new HashMap<>();
      this.controllerNameIdMap = new HashMap<>();
      this.hostNameIdMap = new HashMap<>();
      this.volumeNameIdMap = new HashMap<>();
      this.hostIdParentNameMap = new HashMap<>();
      this.typeVsNameIdMap = new HashMap<>();
      this.portWWNIdMap = new HashMap<>();
      this.hostWWNIdMap = new HashMap<>();
      this.gen = null;
      this.builder = builder;
      this.apiUtil = APIUtil.getInstance();
      this.gen = new Ansi92SQLGenerator();
   }

   /**
    * Finds or creates the array's managed object. When no MO exists under the derived name, a new
    * one is created along with its Raid and ProductInfo rows. Otherwise builder is pointed at the
    * existing MO and its rows are updated in place. There is no per-entry catch, so a failure
    * stops the loop and propagates to the caller. With several entries, builder ends up describing
    * whichever one the map yields last.
    */
   public void processRaidDetails(DataObject dataObject, HashMap<String, RaidInfoObject> raidInfoObject) throws Exception {
      Iterator<String> keyIterator = raidInfoObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();
         RaidInfoObject raidInfo = raidInfoObject.get(name);
         if (raidInfo != null) {
            // The collected moName is tried first. Only when that conversion returns null is a
            // name derived from the display name together with the builder's IP address.
            String moName = SANUtil.convertToMoName(raidInfo.moName);
            if (moName == null) {
               moName = SANUtil.convertToMoName(raidInfo.name, this.builder.ipAddress);
            }

            // An MO that already exists means the array was discovered before, so its existing id
            // is reused rather than a new device row being created.
            ManagedObject mojb = topoApi.getByName(moName);
            if (mojb == null) {
               this.addRaidDetails(dataObject, raidInfo, moName);
            } else {
               // builder must describe the existing MO before anything else runs, because every
               // later process step writes builder.moid as RAID_ID.
               this.builder.moid = mojb.getMoID();
               this.builder.moName = mojb.getName();
               this.builder.moDisplayName = mojb.getDisplayName();
               this.updateRaidDetails(raidInfo, mojb.getMoID());
            }
         }
      }

   }

   /**
    * Replaces the device's STORAGECHASSIS rows with the current set. If rows for this RAID_ID
    * already exist, the first non-null entry deletes all of them and flips operation to "add", so
    * every later entry only inserts. An empty map, or one holding only nulls, leaves the old rows
    * in place. Chassis rows are registered under type key 4. A failing entry is logged and the
    * rest continue.
    */
   public void processChassisDetails(DataObject dataObject, HashMap<String, ChassisObject> chassisObject) {
      // Selects every chassis row of the current device. The same criteria drive both the
      // existence check and the delete.
      Criteria criteria = new Criteria(new Column("STORAGECHASSIS", "RAID_ID"), this.builder.moid, 0);
      // The lookup returns "add" both when no rows match and when the lookup itself fails, because
      // getDOForCriteria turns errors into null.
      String operation = this.getOperationType("STORAGECHASSIS", criteria);
      Iterator<String> keyIterator = chassisObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            ChassisObject chassisInfo = chassisObject.get(name);
            if (chassisInfo != null) {
               // The delete runs at most once per call because operation is switched to "add"
               // straight after it.
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addChassisRow(dataObject, chassisInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Handles controllers one by one through topology lookup instead of using the
    * delete-and-reinsert pattern. An unknown MO name creates a new controller MO with its rows. A
    * known one goes to updateControllerDetails, which may still insert rows if the controller
    * table has none for it. Errors are logged per entry.
    */
   public void processControllerDetails(DataObject dataObject, HashMap<String, RaidControllerObject> raidControllerObject) {
      Iterator<String> keyIterator = raidControllerObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            RaidControllerObject controllerInfo = raidControllerObject.get(name);
            if (controllerInfo != null) {
               // Same naming rule as for raids: the collected moName first, then the display name
               // combined with the builder's IP address.
               String moName = SANUtil.convertToMoName(controllerInfo.moName);
               if (moName == null) {
                  moName = SANUtil.convertToMoName(controllerInfo.name, this.builder.ipAddress);
               }

               ManagedObject mojb = topoApi.getByName(moName);
               if (mojb == null) {
                  this.addControllerDetails(dataObject, controllerInfo, moName);
               } else {
                  this.updateControllerDetails(dataObject, controllerInfo, mojb.getMoID());
               }
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Preloads the WWNs already stored for this device, then adds or updates each port according to
    * whether its MO exists. The preload lets addportRowDetails skip WWNs that already have a
    * STORAGEPORTWWN row, so repeated runs do not insert the same WWN again. An error during the
    * preload stops the whole method, while an error on a single port skips only that port.
    */
   public void processPortDetails(DataObject dataObject, HashMap<String, PortObject> portObject) {
      try {
         Criteria wwnCrit = new Criteria(new Column("STORAGEPORTWWN", "RAID_ID"), this.builder.moid, 0);
         // A null result means either no WWN rows exist for the device or the lookup failed; both
         // cases simply leave the map as it was.
         DataObject wwnObj = this.getDOForCriteria("STORAGEPORTWWN", wwnCrit);
         if (wwnObj != null) {
            Iterator<Row> iter = wwnObj.getRows("STORAGEPORTWWN");

            while(iter.hasNext()) {
               Row wwnRow = iter.next();
               // The key is the text form of PORT_WWN, matching the plain strings the port and
               // connection objects carry.
               this.portWWNIdMap.put(String.valueOf((Object) wwnRow.get("PORT_WWN")), wwnRow.get("ID"));
            }
         }

         Iterator<String> keyIterator = portObject.keySet().iterator();

         while(keyIterator.hasNext()) {
            String name = keyIterator.next();

            try {
               PortObject portInfo = portObject.get(name);
               if (portInfo != null) {
                  String moName = SANUtil.convertToMoName(portInfo.moName);
                  if (moName == null) {
                     // The fallback joins the port name and parent name with a dot, so ports with
                     // the same name under different parents get distinct MO names.
                     moName = SANUtil.convertToMoName(portInfo.name + "." + portInfo.parentName, this.builder.ipAddress);
                  }

                  ManagedObject mojb = topoApi.getByName(moName);
                  if (mojb == null) {
                     this.addPortDetails(dataObject, portInfo, moName);
                  } else {
                     this.updatePortDetails(dataObject, portInfo, mojb.getMoID());
                  }
               }
            } catch (Exception e) {
               out.throwing(e);
            }
         }
      } catch (Exception e) {
         out.throwing(e);
      }

   }

   /**
    * Builds one property set per disk and passes the whole list to SANDiskUtil.updateDiskDrives,
    * which writes them. A null map does nothing. Unlike the other component steps, no rows are
    * deleted or added here.
    */
   public void processDiskDetails(DataObject dataObject, Map<String, DiskObject> diskObjectMap) throws Exception {
      if (diskObjectMap != null) {
         ArrayList diskList = new ArrayList();
         Iterator<String> keyIterator = diskObjectMap.keySet().iterator();

         while(keyIterator.hasNext()) {
            String name = keyIterator.next();
            DiskObject diskObject = diskObjectMap.get(name);
            // For model ids "34" and "51" the collected MO name is a template. Here
            // "$raiddeviceid$" is replaced with the device id, and for "34" "$arrayname$" is also
            // replaced with the array MO name. For example, with moid 1200, "disk.$raiddeviceid$"
            // becomes "disk.1200". The DiskObject is modified in place.
            if (this.builder.modelId.equals("34")) {
               diskObject.moName = diskObject.moName.replace("$raiddeviceid$", this.builder.moid + "").replace("$arrayname$", this.builder.moName);
            } else if (this.builder.modelId.equals("51")) {
               diskObject.moName = diskObject.moName.replace("$raiddeviceid$", this.builder.moid + "");
            }

            String moName = SANUtil.convertToMoName(diskObject.moName);
            if (moName == null) {
               moName = SANUtil.convertToMoName(diskObject.name, this.builder.ipAddress);
            }

            // The properties carry the live typeVsNameIdMap and the resolved parent detail id, so
            // disks should be handled after their parent components have been registered.
            Properties diskProps = this.handleDiskDetails(diskObject, moName);
            diskList.add(diskProps);
         }

         SANDiskUtil.updateDiskDrives(dataObject, this.builder.modelId, this.builder.moid, diskList);
      }
   }

   /**
    * Replaces the STORAGEPORTINITIATOR rows of the device with the current connections. Each row
    * stores the IDs of a port WWN and a host WWN rather than the WWNs themselves, so
    * processPortDetails and processHostDetails must run earlier on the same instance. Without them
    * every connection is skipped.
    */
   public void processPortConnectionDetails(DataObject dataObject, HashMap<String, PortConnectionObject> portConnectionObject) {
      Criteria criteria = new Criteria(new Column("STORAGEPORTINITIATOR", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGEPORTINITIATOR", criteria);
      out.fine("portWWNIdMap : " + this.portWWNIdMap);
      out.fine("hostWWNIdMap : " + this.hostWWNIdMap);
      Iterator<String> keyIterator = portConnectionObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            PortConnectionObject portInitiatorInfo = portConnectionObject.get(name);
            if (portInitiatorInfo != null) {
               // The old rows are deleted on the first non-null entry, before the WWN check, so
               // they are removed even if every connection is then skipped.
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               // A connection is kept only when both WWNs are present and both already have an ID
               // in their maps. For example, port WWN P1 with ID 7 and host WWN H1 with ID 9 gives
               // a row with PORTWWN_ID 7 and HOSTWWN_ID 9. If H1 is unknown, the row is skipped.
               if (portInitiatorInfo.port_wwn == null || portInitiatorInfo.hostwwn == null || !this.portWWNIdMap.containsKey(portInitiatorInfo.port_wwn) || !this.hostWWNIdMap.containsKey(portInitiatorInfo.hostwwn)) {
                  out.fine("Port WWN : " + portInitiatorInfo.port_wwn + " Host WWN : " + portInitiatorInfo.hostwwn + " either null are not found in map");
                  continue;
               }

               this.addPortInitiatorRow(dataObject, portInitiatorInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Same replace-all pattern as the chassis step, applied to STORAGEHARDWAREDETAILS. Entries are
    * registered under type key 5 by their validated hardware id.
    */
   public void processHardwareDetails(DataObject dataObject, HashMap<String, HardwareObject> hardwareObject) {
      Criteria criteria = new Criteria(new Column("STORAGEHARDWAREDETAILS", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGEHARDWAREDETAILS", criteria);
      Iterator<String> keyIterator = hardwareObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            HardwareObject hardwareInfo = hardwareObject.get(name);
            if (hardwareInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addHardwareRow(dataObject, hardwareInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGEPOOLDETAILS rows for the device. Pools are registered under type key 8, so
    * volumes or other components naming a pool parent resolve only when this runs first.
    */
   public void processStoragePoolDetails(DataObject dataObject, HashMap<String, StoragePool> storagePoolObject) {
      Criteria criteria = new Criteria(new Column("STORAGEPOOLDETAILS", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGEPOOLDETAILS", criteria);
      Iterator<String> keyIterator = storagePoolObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            StoragePool poolInfo = storagePoolObject.get(name);
            if (poolInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addStoragePoolRow(dataObject, poolInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGEVOLUMEINFO rows for the device. Volumes are registered under type key 9 by
    * validated volume id, so children referring to a volume need this step to have run earlier.
    */
   public void processVolumeDetails(DataObject dataObject, HashMap<String, VolumeObject> volumeObject) {
      Criteria criteria = new Criteria(new Column("STORAGEVOLUMEINFO", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGEVOLUMEINFO", criteria);
      Iterator<String> keyIterator = volumeObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            VolumeObject volumeInfo = volumeObject.get(name);
            if (volumeInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addVolumeRow(dataObject, volumeInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGEVOLUMEGROUP rows for the device. Volume groups are registered under type key
    * 11.
    */
   public void processVolumeGroupDetails(DataObject dataObject, HashMap<String, VolumeGroupObject> volumeGroupObject) {
      Criteria criteria = new Criteria(new Column("STORAGEVOLUMEGROUP", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGEVOLUMEGROUP", criteria);
      Iterator<String> keyIterator = volumeGroupObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            VolumeGroupObject groupInfo = volumeGroupObject.get(name);
            if (groupInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addVolumeGroupRow(dataObject, groupInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGESNAPSHOTDETAILS rows for the device. Snapshots are registered under type key
    * 12 and resolve their own parent through the map, so their parent volumes should already be
    * processed.
    */
   public void processVolumeSnapshotDetails(DataObject dataObject, HashMap<String, SnapshotObject> snapshotObject) {
      Criteria criteria = new Criteria(new Column("STORAGESNAPSHOTDETAILS", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGESNAPSHOTDETAILS", criteria);
      Iterator<String> keyIterator = snapshotObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            SnapshotObject snapInfo = snapshotObject.get(name);
            if (snapInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addVolumeSnapshotRow(dataObject, snapInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces the device's STORAGEHOSTNAME rows, then adds host names, host WWNs and per-parent
    * host details through addHostDetails. Only STORAGEHOSTNAME rows matching the RAID_ID criteria
    * are deleted here. The detail and WWN rows refer to hosts by host ID.
    */
   public void processHostDetails(DataObject dataObject, HashMap<String, HostObject> hostObject) {
      Criteria criteria = new Criteria(new Column("STORAGEHOSTNAME", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGEHOSTNAME", criteria);
      Iterator<String> keyIterator = hostObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            HostObject hostInfo = hostObject.get(name);
            if (hostInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addHostDetails(dataObject, hostInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGEFOLDERINFO rows for the device. Folders are registered under type key 10 by
    * their raw id.
    */
   public void processFolderDetails(DataObject dataObject, HashMap<String, FolderObject> folderObject) {
      Criteria criteria = new Criteria(new Column("STORAGEFOLDERINFO", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGEFOLDERINFO", criteria);
      Iterator<String> keyIterator = folderObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            FolderObject folderInfo = folderObject.get(name);
            if (folderInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addFolderRow(dataObject, folderInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGEHOSTGROUP rows for the device, then links each group to its hosts. Hosts are
    * found by name in hostNameIdMap, so processHostDetails must run first on this instance;
    * otherwise groups are stored with no host links.
    */
   public void processHostGroupDetails(DataObject dataObject, HashMap<String, HostGroupObject> hgObject) {
      Criteria criteria = new Criteria(new Column("STORAGEHOSTGROUP", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGEHOSTGROUP", criteria);
      Iterator<String> keyIterator = hgObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            HostGroupObject groupInfo = hgObject.get(name);
            if (groupInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addHostGroupDetails(dataObject, groupInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGEMEMORYDETAILS rows for the device. Memory entries are registered under type
    * key 14.
    */
   public void processMemoryDetails(DataObject dataObject, HashMap<String, MemoryObject> memoryObject) {
      Criteria criteria = new Criteria(new Column("STORAGEMEMORYDETAILS", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGEMEMORYDETAILS", criteria);
      Iterator<String> keyIterator = memoryObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            MemoryObject memoryInfo = memoryObject.get(name);
            if (memoryInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addMemoryRow(dataObject, memoryInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGENODEDETAILS rows for the device. Nodes are registered under type key 3, so
    * components with a node parent resolve only when this runs first.
    */
   public void processNodeDetails(DataObject dataObject, HashMap<String, NodeObject> nodeObject) {
      Criteria criteria = new Criteria(new Column("STORAGENODEDETAILS", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGENODEDETAILS", criteria);
      Iterator<String> keyIterator = nodeObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            NodeObject nodeInfo = nodeObject.get(name);
            if (nodeInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addNodeRow(dataObject, nodeInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGELUNDETAILS rows for the device. LUNs are registered under type key 15 by
    * validated LUN id.
    */
   public void processLunDetails(DataObject dataObject, HashMap<String, LunObject> lunObject) {
      Criteria criteria = new Criteria(new Column("STORAGELUNDETAILS", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGELUNDETAILS", criteria);
      Iterator<String> keyIterator = lunObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            LunObject lunInfo = lunObject.get(name);
            if (lunInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addLunRow(dataObject, lunInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGELUNGROUPDETAILS rows for the device. LUN groups are registered under type key
    * 16.
    */
   public void processLunGroupDetails(DataObject dataObject, HashMap<String, LunGroupObject> lungroupObject) {
      Criteria criteria = new Criteria(new Column("STORAGELUNGROUPDETAILS", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGELUNGROUPDETAILS", criteria);
      Iterator<String> keyIterator = lungroupObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            LunGroupObject lungroupInfo = lungroupObject.get(name);
            if (lungroupInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addLunGroupRow(dataObject, lungroupInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGEFILESYSTEMDETAILS rows for the device. File systems are registered under type
    * key 17.
    */
   public void processFileSystemDetails(DataObject dataObject, HashMap<String, FileSystemObject> fileObject) {
      Criteria criteria = new Criteria(new Column("STORAGEFILESYSTEMDETAILS", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGEFILESYSTEMDETAILS", criteria);
      Iterator<String> keyIterator = fileObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            FileSystemObject fileInfo = fileObject.get(name);
            if (fileInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addFileRow(dataObject, fileInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGESHAREDINFO rows for the device. Shares are registered under type key 18.
    */
   public void processSharedDetails(DataObject dataObject, HashMap<String, SharedObject> sharedObject) {
      Criteria criteria = new Criteria(new Column("STORAGESHAREDINFO", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGESHAREDINFO", criteria);
      Iterator<String> keyIterator = sharedObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            SharedObject sharedInfo = sharedObject.get(name);
            if (sharedInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addSharedRow(dataObject, sharedInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGEDISKPOOLDETAILS rows for the device. Disk pools are registered under type key
    * 19.
    */
   public void processDiskPoolDetails(DataObject dataObject, HashMap<String, DiskPoolObject> diskPoolObject) {
      Criteria criteria = new Criteria(new Column("STORAGEDISKPOOLDETAILS", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGEDISKPOOLDETAILS", criteria);
      Iterator<String> keyIterator = diskPoolObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            DiskPoolObject diskPoolInfo = diskPoolObject.get(name);
            if (diskPoolInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addDiskPoolRow(dataObject, diskPoolInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGEAGGREGATEDETAILS rows for the device. Aggregates are registered under type
    * key 20, so volumes or qtrees pointing at an aggregate resolve only after this step.
    */
   public void processAggregateDetails(DataObject dataObject, HashMap<String, AggregateObject> aggregateObject) {
      Criteria criteria = new Criteria(new Column("STORAGEAGGREGATEDETAILS", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGEAGGREGATEDETAILS", criteria);
      Iterator<String> keyIterator = aggregateObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            AggregateObject aggregateInfo = aggregateObject.get(name);
            if (aggregateInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addAggregateRow(dataObject, aggregateInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGEQTREEDETAILS rows for the device. Qtrees are registered under type key 22.
    */
   public void processQtreeDetails(DataObject dataObject, HashMap<String, QtreeObject> qtreeObject) {
      Criteria criteria = new Criteria(new Column("STORAGEQTREEDETAILS", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGEQTREEDETAILS", criteria);
      Iterator<String> keyIterator = qtreeObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            QtreeObject qtreeInfo = qtreeObject.get(name);
            if (qtreeInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addQtreeRow(dataObject, qtreeInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGEMAPPINGVIEW rows for the device. Mapping views are registered under type key
    * 23 and, unlike most components, carry no parent columns.
    */
   public void processMappingViewDetails(DataObject dataObject, HashMap<String, MappingViewObject> mapViewObject) {
      Criteria criteria = new Criteria(new Column("STORAGEMAPPINGVIEW", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGEMAPPINGVIEW", criteria);
      Iterator<String> keyIterator = mapViewObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            MappingViewObject mapViewInfo = mapViewObject.get(name);
            if (mapViewInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addMapViewRow(dataObject, mapViewInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGESHELFDETAILS rows for the device. Shelves are registered under type key 25.
    */
   public void processShelfDetails(DataObject dataObject, HashMap<String, ShelfObject> shelfObject) {
      Criteria criteria = new Criteria(new Column("STORAGESHELFDETAILS", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGESHELFDETAILS", criteria);
      Iterator<String> keyIterator = shelfObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            ShelfObject shelfInfo = shelfObject.get(name);
            if (shelfInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addShelfRow(dataObject, shelfInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Replaces STORAGEVSERVERDETAILS rows for the device. Vservers are registered under type key
    * 26.
    */
   public void processVServerDetails(DataObject dataObject, HashMap<String, VServerObject> vserverObject) {
      Criteria criteria = new Criteria(new Column("STORAGEVSERVERDETAILS", "RAID_ID"), this.builder.moid, 0);
      String operation = this.getOperationType("STORAGEVSERVERDETAILS", criteria);
      Iterator<String> keyIterator = vserverObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         String name = keyIterator.next();

         try {
            VServerObject vServerInfo = vserverObject.get(name);
            if (vServerInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addVServerRow(dataObject, vServerInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Same replace-all pattern, but this table keys the device by a RAIDID column and the input map
    * uses Long keys. Each mapping entry may expand into several rows, one per subcomponent.
    */
   public void processStorageComponentMappingDetails(DataObject dataObject, HashMap<Long, StorageComponentMapping> scMappingObject) {
      Criteria criteria = new Criteria(new Column("StorageComponentMapping", "RAIDID"), this.builder.moid, 0);
      String operation = this.getOperationType("StorageComponentMapping", criteria);
      Iterator<Long> keyIterator = scMappingObject.keySet().iterator();

      while(keyIterator.hasNext()) {
         Long key = keyIterator.next();

         try {
            StorageComponentMapping scMappingInfo = scMappingObject.get(key);
            if (scMappingInfo != null) {
               if (operation.equalsIgnoreCase("update")) {
                  this.deleteBasedOnCriteria(criteria);
                  operation = "add";
               }

               this.addSCMappingRow(dataObject, scMappingInfo);
            }
         } catch (Exception e) {
            out.throwing(e);
         }
      }

   }

   /**
    * Creates the array's managed object from builder.deviceProps and the collected RaidInfoObject.
    * It registers the credential for the discovery protocol, adds the Raid and ProductInfo rows,
    * and then points builder at the new device. Everything after this call, including later
    * process steps, uses the device id stored into builder.moid here.
    */
   public void addRaidDetails(DataObject dataObject, RaidInfoObject raidInfo, String moName) throws Exception {
      Properties moProps = new Properties();
      // Defaults to "StorageApi" when deviceProps has no provider, which sends the credential to
      // the storage API map below.
      String protocol = this.builder.deviceProps.getProperty("provider", "StorageApi");
      moProps.setProperty("displayName", raidInfo.name);
      moProps.setProperty("name", moName);
      moProps.setProperty("vendor", this.builder.deviceProps.getProperty("vendor", ""));
      moProps.setProperty("modelId", this.builder.modelId);
      moProps.setProperty("ipAddress", this.builder.ipAddress);
      moProps.setProperty("type", this.builder.deviceProps.getProperty("type"));
      moProps.setProperty("category", "RAID");
      moProps.setProperty("isContainer", "true");
      moProps.setProperty("credentialName", this.builder.deviceProps.getProperty("credentialName"));
      if (raidInfo.availability != null) {
         moProps.setProperty("availability", raidInfo.availability);
      }

      // This check is case-sensitive, while the credential dispatch below ignores case; only the
      // exact value "SNMP" sets isSNMP and copies COMMUNITY.
      if (protocol.equals("SNMP")) {
         moProps.put("isSNMP", true);
         moProps.put("COMMUNITY", this.builder.deviceProps.getProperty("COMMUNITY"));
      } else {
         moProps.put("isSNMP", false);
      }

      moProps.put("timeout", this.builder.timeout);

      try {
         moProps.setProperty("dnsName", WatchUtil.getDNSName(this.builder.ipAddress));
      } catch (Exception e) {
         // DNS name is optional
      }

      ManagedObject mo = SANUtil.createMO(moProps);
      // The id returned for the new SAN managed object row becomes the DEVICE_ID of the Raid and
      // ProductInfo rows and the array's moid. The current time in milliseconds is passed as text.
      long deviceId = SANDBUtil.addSanManagedObjectRow(dataObject, mo.getName(), "NULL", raidInfo.location, System.currentTimeMillis() + "");
      FillCredentialDetails fillCredentDetails = new FillCredentialDetails();
      // Resolves the credential named in deviceProps to its id so discovery can associate it with
      // the new device id.
      Long credentialID = fillCredentDetails.getCredentialID((String)moProps.get("credentialName"));
      // Dispatch ignores case. A provider other than smi, storageapi, cli or snmp registers no
      // credential, but the device is still added.
      if (protocol.equalsIgnoreCase("smi")) {
         DiscoveryUtil.getInstance().addToStorageSMICredentialMap(deviceId, credentialID);
      } else if (protocol.equalsIgnoreCase("storageapi")) {
         DiscoveryUtil.getInstance().addToStorageAPICredentialMap(deviceId, credentialID);
      } else if (protocol.equalsIgnoreCase("cli")) {
         DiscoveryUtil.getInstance().addToStorageCLICredentialMap(deviceId, credentialID);
      } else if (protocol.equalsIgnoreCase("snmp")) {
         DiscoveryUtil.getInstance().addToStorageSNMPCredentialMap(deviceId, credentialID);
      }

      this.addRaidRow(dataObject, deviceId, raidInfo);
      // Description is cut to at most 500 characters; the other product fields are only normalised
      // by validateString.
      SANDBUtil.addProductInfoRow(dataObject, deviceId, validateString(raidInfo.vendor), validateString(raidInfo.model), validateString(raidInfo.manufacturer), validateString(raidInfo.version), validateString(raidInfo.description, 500), validateString(raidInfo.serialNumber));
      // From this point builder describes the new array, and deviceProps carries its MO name as
      // parentMObj.
      this.builder.moid = deviceId;
      this.builder.moName = mo.getName();
      this.builder.moDisplayName = mo.getDisplayName();
      this.builder.deviceProps.setProperty("parentMObj", mo.getName());
      out.info("Device added with name " + this.builder.moName);
   }

   /**
    * Refreshes an existing array's Raid row and the firmware version in its ProductInfo row. Both
    * updates are issued directly through DataAccess, not through a DataObject, and are forwarded
    * to MonitorNotifier on server role 2. Capacities are converted with SANCliUtil.covertToTB
    * after blank values become "0".
    */
   public void updateRaidDetails(RaidInfoObject raidInfo, long raidId) throws Exception {
      UpdateQuery raidUpdate = new UpdateQueryImpl("Raid");
      raidUpdate.setUpdateColumn("SYSTEM_INTERFACE", validateString(raidInfo.systemInterface));
      raidUpdate.setUpdateColumn("RAID_LEVEL", validateString(raidInfo.raidLevel));
      raidUpdate.setUpdateColumn("NO_OF_DRIVES", validateIntegerString(raidInfo.noOfDrives));
      // SYSTEM_CAPACITY is stored as the text form of the converted value, while the other
      // capacity columns receive the conversion result as is, matching addRaidRow.
      raidUpdate.setUpdateColumn("SYSTEM_CAPACITY", String.valueOf(SANCliUtil.covertToTB(validateLongString(raidInfo.rawCapacity))));
      raidUpdate.setUpdateColumn("CONFIG_CAPACITY", SANCliUtil.covertToTB(validateLongString(raidInfo.configuredCapacity)));
      raidUpdate.setUpdateColumn("USED_CAPACITY", SANCliUtil.covertToTB(validateLongString(raidInfo.usedCapacity)));
      raidUpdate.setUpdateColumn("FREE_CAPACITY", SANCliUtil.covertToTB(validateLongString(raidInfo.freeCapacity)));
      String additionalData = this.apiUtil.mapToJSON(validateMap(raidInfo.additionalData));
      // JSON of 50000 characters or more is not set, so the column keeps its previous value
      // instead of being overwritten.
      if (additionalData.length() < 50000) {
         raidUpdate.setUpdateColumn("ADDITIONAL_DATA", additionalData);
      }

      Criteria raidCrit = new Criteria(new Column("Raid", "DEVICE_ID"), raidId, 0);
      raidUpdate.setCriteria(raidCrit);
      DataAccess.update(raidUpdate);
      if (NmsUtil.getServerRole() == 2) {
         MonitorNotifier.sendUpdateQuery(raidUpdate, 318, 1);
      }

      // Only FW_VER is refreshed here; vendor, model and the other product fields keep what was
      // stored when the array was added.
      UpdateQuery upq = new UpdateQueryImpl("ProductInfo");
      upq.setUpdateColumn("FW_VER", validateString(raidInfo.version));
      Criteria prodCrit = new Criteria(new Column("ProductInfo", "DEVICE_ID"), raidId, 0);
      upq.setCriteria(prodCrit);
      DataAccess.update(upq);
      if (NmsUtil.getServerRole() == 2) {
         MonitorNotifier.sendUpdateQuery(upq, 318, 1);
      }

   }

   /**
    * Creates a RAIDController managed object under the current array MO, then adds its
    * RaidController and ProductInfo rows against the new device id. The controller's source id is
    * remembered with that device id.
    */
   public void addControllerDetails(DataObject dataObject, RaidControllerObject controllerInfo, String moName) throws Exception {
      String controllerName = controllerInfo.name;
      Properties moProps = new Properties();
      moProps.put("name", moName);
      moProps.put("displayName", controllerName);
      moProps.put("parentKey", this.builder.moName);
      moProps.put("type", "RAIDController");
      moProps.put("isContainer", "true");
      ManagedObject mo = SANUtil.createMO(moProps);
      long deviceId = SANDBUtil.addSanManagedObjectRow(dataObject, mo.getName(), "NULL", validateString(controllerInfo.location), System.currentTimeMillis() + "");
      this.addControllerRowDetails(dataObject, controllerInfo, deviceId);
      this.controllerNameIdMap.put(controllerInfo.id, deviceId);
   }

   /**
    * Adds the controller row linked to the current array and a ProductInfo row for the controller.
    * It is also used when an existing controller MO has no RaidController row yet.
    */
   public void addControllerRowDetails(DataObject dataObject, RaidControllerObject controllerInfo, long deviceId) throws Exception {
      this.addRaidControllerRow(dataObject, deviceId, this.builder.moid, controllerInfo);
      SANDBUtil.addProductInfoRow(dataObject, deviceId, validateString(controllerInfo.vendor), validateString(controllerInfo.model), validateString(controllerInfo.manufacturer), validateString(controllerInfo.version), validateString(controllerInfo.description, 500), validateString(controllerInfo.serialnumber));
   }

   /**
    * A controller MO can exist without a RaidController row for it. In that case the rows are
    * inserted under the existing id; otherwise the row is updated in place. Both paths register
    * the controller under type key 1 and record it in controllerNameIdMap.
    */
   public void updateControllerDetails(DataObject dataObject, RaidControllerObject controllerInfo, long controllerId) throws Exception {
      Criteria criteria = new Criteria(new Column("RaidController", "DEVICE_ID"), controllerId, 0);
      String operation = this.getOperationType("RaidController", criteria);
      if (operation.equals("add")) {
         this.addControllerRowDetails(dataObject, controllerInfo, controllerId);
      } else {
         UpdateQuery controllerUpdate = new UpdateQueryImpl("RaidController");
         controllerUpdate.setUpdateColumn("CONTROLLER_STATE", validateString(controllerInfo.status));
         // NO_OF_PORTS receives the raw field here, while addRaidControllerRow converts it to
         // Integer first.
         controllerUpdate.setUpdateColumn("NO_OF_PORTS", controllerInfo.no_ports);
         controllerUpdate.setUpdateColumn("PS_STATUS", validateString(controllerInfo.powersupplystatus));
         controllerUpdate.setUpdateColumn("BATTERY_BACKUP_STATUS", validateString(controllerInfo.batterystatus));
         controllerUpdate.setUpdateColumn("MANAGED_RAID_GROUPS", validateString(controllerInfo.raidgroup));
         controllerUpdate.setUpdateColumn("PHYSICAL_LOCATION", validateString(controllerInfo.location));
         controllerUpdate.setUpdateColumn("PARENTNAME", validateString(controllerInfo.parentName));
         String additionalData = this.apiUtil.mapToJSON(validateMap(controllerInfo.additionalData));
         // The same 50000-character limit as addAdditionalDatatoRow; longer JSON leaves the stored
         // value unchanged.
         if (additionalData.length() < 50000) {
            controllerUpdate.setUpdateColumn("ADDITIONAL_DATA", additionalData);
         }

         Criteria controllerCrit = new Criteria(new Column("RaidController", "DEVICE_ID"), controllerId, 0);
         controllerUpdate.setCriteria(controllerCrit);
         DataAccess.update(controllerUpdate);
         if (NmsUtil.getServerRole() == 2) {
            MonitorNotifier.sendUpdateQuery(controllerUpdate, 318, 1);
         }

         // The update path registers the controller here, because the insert path does it inside
         // addRaidControllerRow.
         this.addToTypeVsNameIdMap(1, controllerInfo.id, controllerId);
      }

      this.controllerNameIdMap.put(controllerInfo.id, controllerId);
   }

   /**
    * Creates a RAIDPort managed object under the current array, then adds its STORAGEPORTDETAILS
    * row and, when needed, its WWN row. The device row's location is always "Not Available".
    */
   public void addPortDetails(DataObject dataObject, PortObject portInfo, String moName) throws Exception {
      String portName = portInfo.name;
      Properties moProps = new Properties();
      moProps.put("name", moName);
      moProps.put("displayName", portName);
      moProps.put("parentKey", this.builder.moName);
      moProps.put("type", "RAIDPort");
      moProps.put("isContainer", "false");
      ManagedObject mo = SANUtil.createMO(moProps);
      long portId = SANDBUtil.addSanManagedObjectRow(dataObject, mo.getName(), "NULL", "Not Available", System.currentTimeMillis() + "");
      this.addportRowDetails(dataObject, portInfo, portId);
   }

   /**
    * Adds the port detail row and a STORAGEPORTWWN row only when the WWN is non-empty and not yet
    * in portWWNIdMap. The new WWN row's ID is stored so later port connections can refer to it.
    */
   public void addportRowDetails(DataObject dataObject, PortObject portInfo, long portId) throws Exception {
      this.addPortRow(dataObject, portId, this.builder.moid, portInfo);
      if (portInfo.wwn != null && !portInfo.wwn.isEmpty() && !this.portWWNIdMap.containsKey(portInfo.wwn)) {
         this.portWWNIdMap.put(portInfo.wwn, this.addPortWWNRow(dataObject, this.builder.moid, portId, portInfo.wwn));
      }

   }

   /**
    * Inserts port rows under the existing MO id when none exist, otherwise updates the detail row
    * in place. The update path does not touch STORAGEPORTWWN, so WWN rows are added only on the
    * insert path.
    */
   public void updatePortDetails(DataObject dataObject, PortObject portInfo, long portId) throws Exception {
      Criteria criteria = new Criteria(new Column("STORAGEPORTDETAILS", "PORT_ID"), portId, 0);
      String operation = this.getOperationType("STORAGEPORTDETAILS", criteria);
      if (operation.equals("add")) {
         this.addportRowDetails(dataObject, portInfo, portId);
      } else {
         UpdateQuery portUpdate = new UpdateQueryImpl("STORAGEPORTDETAILS");
         portUpdate.setUpdateColumn("STATUS", validateString(portInfo.status));
         portUpdate.setUpdateColumn("SPEED", validateString(portInfo.speed));
         portUpdate.setUpdateColumn("MTU", validateString(portInfo.mtu));
         portUpdate.setUpdateColumn("MAC_ADDRESS", validateString(portInfo.macAddress));
         portUpdate.setUpdateColumn("IQN", validateString(portInfo.iqn));
         portUpdate.setUpdateColumn("PORTTYPEID", portInfo.type);
         portUpdate.setUpdateColumn("PARENTNAME", validateString(portInfo.parentName));
         String additionalData = this.apiUtil.mapToJSON(validateMap(portInfo.additionalData));
         if (additionalData.length() < 50000) {
            portUpdate.setUpdateColumn("ADDITIONAL_DATA", additionalData);
         }

         Criteria raidCrit = new Criteria(new Column("STORAGEPORTDETAILS", "PORT_ID"), portId, 0);
         portUpdate.setCriteria(raidCrit);
         DataAccess.update(portUpdate);
         if (NmsUtil.getServerRole() == 2) {
            MonitorNotifier.sendUpdateQuery(portUpdate, 318, 1);
         }

         // Ports are registered under type key 2 with their device id, which hosts use to resolve
         // PORTID.
         this.addToTypeVsNameIdMap(2, portInfo.id, portId);
      }

   }

   /**
    * Flattens a disk into the property set SANDiskUtil.updateDiskDrives expects. Text fields
    * become "Not Available" and numeric fields become "0" when blank or null. The parent is the
    * current array, both by MO name and by moid.
    */
   public Properties handleDiskDetails(DiskObject diskObject, String diskmoName) throws Exception {
      Properties diskProps = new Properties();
      diskProps.put("MO_PARENT_NAME", this.builder.moName);
      diskProps.put("MO_NAME", diskmoName);
      diskProps.put("MO_DISPLAY_NAME", diskObject.name);
      diskProps.put("MO_TYPE", "DISK");
      diskProps.put("MO_IS_CONTAINER", "false");
      diskProps.put("MO_LOCATION", validateString(diskObject.location));
      diskProps.put("PARENT_ID", this.builder.moid);
      diskProps.put("DISK_VENDOR", validateString(diskObject.vendor));
      diskProps.put("MANUFACTURER", validateString(diskObject.manufacturer));
      diskProps.put("MODEL", validateString(diskObject.model));
      diskProps.put("FIRMWARE_VERSION", validateString(diskObject.firmwareVersion));
      diskProps.put("SERIAL_NUMBER", validateString(diskObject.serialNumber));
      diskProps.put("DESCRIPTION", validateString(diskObject.description, 500));
      diskProps.put("DISK_TYPE", validateString(diskObject.diskType));
      diskProps.put("RAW_CAPACITY", validateLongString(diskObject.rawCapacity));
      diskProps.put("CONFIGURED_CAPACITY", validateLongString(diskObject.configuredCapacity));
      diskProps.put("USED_CAPACITY", validateLongString(diskObject.usedCapacity));
      diskProps.put("FREE_CAPACITY", validateLongString(diskObject.freeCapacity));
      diskProps.put("ONLINE_STATE", validateString(diskObject.onlineStatus));
      diskProps.put("HEALTH_STATE", validateString(diskObject.healthStatus));
      // A missing or unparseable creation date becomes 0, which is then formatted as a date like
      // any other value.
      diskProps.put("INSTALL_DATE", milliSectoDate(convertStringToLong(diskObject.creationdate)));
      diskProps.put("SPEED", validateString(diskObject.speed));
      diskProps.put("TEMPERATURE", validateString(diskObject.temperature));
      diskProps.put("POWER_SUPPLY_LEVEL", validateString(diskObject.powerSupplyLevel));
      diskProps.put("POWER_SUPPLY_STATE", validateString(diskObject.powerSupplyStatus));
      diskProps.put("WWN", validateString(diskObject.wwn));
      diskProps.put("UID", validateString(diskObject.id));
      diskProps.put("ASSOCIATED_POOL", validateString(diskObject.associtedPool));
      diskProps.put("PRIMORDIAL", validateString(diskObject.primoridal));
      diskProps.put("ACCESS", validateString(diskObject.access));
      diskProps.put("REMOVAL_CONDITIONS", validateString(diskObject.removalCondition));
      diskProps.put("STATS_KEY", validateString(diskObject.name));
      // The full JSON is put here; no 50000-character limit is applied in this method.
      diskProps.put("ADDITIONAL_DATA", this.apiUtil.mapToJSON(validateMap(diskObject.additionalData)));
      diskProps.put("isStorageObject", "true");
      // The live map is passed, not a copy, so the disk writer sees every component registered so
      // far.
      diskProps.put("typeVsNameIdMap", this.typeVsNameIdMap);
      diskProps.put("PARENTNAME", validateString(diskObject.parentName));
      diskProps.put("PARENTCOMPONENTID", diskObject.parentComponentType);
      // Resolves the disk's parent through typeVsNameIdMap, giving -1 when the type is 0 or the
      // parent id is not registered.
      diskProps.put("PARENTCOMPONENTDETAILID", this.getStorageComponentDetailID(diskObject.parentComponentType, validateString(diskObject.parentName)));
      return diskProps;
   }

   /**
    * Stores a host in up to three tables without duplicates within this instance. STORAGEHOSTNAME
    * gets one row per validated name, STORAGEHOSTWWN one row per WWN, and STORAGEHOSTDETAILS one
    * row per host and parent pair. For example, host "h1" reported under parents "A" and "B"
    * yields one name row and two detail rows.
    */
   public void addHostDetails(DataObject dataObject, HostObject hostInfo) throws Exception {
      String name = validateString(hostInfo.name);
      String parentName = validateString(hostInfo.parentName);
      Object host_id = -1;
      if (this.hostNameIdMap.containsKey(name)) {
         host_id = this.hostNameIdMap.get(name);
      } else {
         // A failed insert returns -1, and that -1 is still cached as the host's id for later
         // occurrences of the name.
         host_id = this.addHostRow(dataObject, this.builder.moid, name, validateMap(hostInfo.additionalData));
         this.hostNameIdMap.put(name, host_id);
      }

      // Empty or already known WWNs are skipped. A WWN already seen is not linked to a second
      // host.
      if (hostInfo.host_wwn != null && !hostInfo.host_wwn.isEmpty() && !this.hostWWNIdMap.containsKey(hostInfo.host_wwn)) {
         this.hostWWNIdMap.put(hostInfo.host_wwn, this.addHostWWNRow(dataObject, host_id, hostInfo.host_wwn));
      }

      // hostIdParentNameMap is checked before the detail row is added and updated only after it,
      // so the pair is recorded even if addHostDetailsRow caught an error and added nothing.
      if (!this.checkInMapOfList(host_id, parentName, this.hostIdParentNameMap)) {
         this.addHostDetailsRow(dataObject, host_id, parentName, hostInfo);
         this.addInMapOfList(host_id, parentName, this.hostIdParentNameMap);
      }

   }

   /**
    * Adds the host group row, then one link row for each listed host name that appears in
    * hostNameIdMap. Names not found there are skipped silently. A failure on one link is logged
    * and the rest continue.
    */
   public void addHostGroupDetails(DataObject dataObject, HostGroupObject groupInfo) throws Exception {
      Object hostGroupId = this.addHostGroupRow(dataObject, groupInfo);
      if (!groupInfo.hostlist.isEmpty()) {
         Iterator hostIterator = groupInfo.hostlist.iterator();

         while(hostIterator.hasNext()) {
            Object hostName = hostIterator.next();

            try {
               // Entries of hostlist are cast to String, so a non-String entry throws here and is
               // caught for that host only.
               if (this.hostNameIdMap.containsKey((String)hostName)) {
                  this.addHostGroupToHost(dataObject, this.builder.moid, hostGroupId, this.hostNameIdMap.get((String)hostName));
               }
            } catch (Exception e) {
               out.throwing(e);
            }
         }

      }
   }

   /**
    * Builds the Raid row for a new array. NO_OF_DRIVES is parsed as an Integer, so a non-numeric
    * drive count throws. That exception is not caught here and stops addRaidDetails.
    */
   public void addRaidRow(DataObject dataObject, long deviceId, RaidInfoObject raidInfo) throws Exception {
      Row raidRow = new Row("Raid");
      raidRow.set("DEVICE_ID", deviceId);
      raidRow.set("SYSTEM_INTERFACE", validateString(raidInfo.systemInterface));
      raidRow.set("RAID_LEVEL", validateString(raidInfo.raidLevel));
      raidRow.set("NO_OF_DRIVES", new Integer(validateIntegerString(raidInfo.noOfDrives)));
      raidRow.set("SYSTEM_CAPACITY", String.valueOf(SANCliUtil.covertToTB(validateLongString(raidInfo.rawCapacity))));
      raidRow.set("CONFIG_CAPACITY", SANCliUtil.covertToTB(validateLongString(raidInfo.configuredCapacity)));
      raidRow.set("USED_CAPACITY", SANCliUtil.covertToTB(validateLongString(raidInfo.usedCapacity)));
      raidRow.set("FREE_CAPACITY", SANCliUtil.covertToTB(validateLongString(raidInfo.freeCapacity)));
      this.addAdditionalDatatoRow(raidRow, this.apiUtil.mapToJSON(validateMap(raidInfo.additionalData)));
      dataObject.addRow(raidRow);
   }

   /**
    * Builds and adds one STORAGECHASSIS row for the current device, registering it under type key
    * 4. It returns the row's ID, or -1 if anything fails, in which case the row may not have been
    * added.
    */
   public Object addChassisRow(DataObject dataObject, ChassisObject chassisInfo) {
      try {
         String chassisId = validateString(chassisInfo.id);
         Row chassisRow = new Row("STORAGECHASSIS");
         chassisRow.set("RAID_ID", this.builder.moid);
         chassisRow.set("CHASSISID", chassisId);
         chassisRow.set("CHASSIS_NAME", validateString(chassisInfo.name));
         chassisRow.set("TYPE", validateString(chassisInfo.type));
         chassisRow.set("STATUS", validateString(chassisInfo.status));
         chassisRow.set("MODEL", validateString(chassisInfo.model));
         chassisRow.set("MANUFACTURER", validateString(chassisInfo.manufacturer));
         chassisRow.set("SERIAL_NO", validateString(chassisInfo.serialNumber));
         chassisRow.set("PARENTNAME", validateString(chassisInfo.parentName));
         this.addAdditionalDatatoRow(chassisRow, this.apiUtil.mapToJSON(validateMap(chassisInfo.additionalData)));
         // Resolves the parent column pair from typeVsNameIdMap; null is passed as the query
         // because a new row is being filled.
         this.setParentComponents(chassisRow, chassisInfo.parentComponentType, validateString(chassisInfo.parentId), null);
         // Registration happens before addRow, so an exception thrown by addRow still leaves the
         // chassis id in the map.
         this.addToTypeVsNameIdMap(4, chassisId, chassisRow.get("ID"));
         dataObject.addRow(chassisRow);
         return chassisRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds the RaidController row linking a controller device id to its array. It declares
    * exceptions but catches and logs its own, so callers go on to add the ProductInfo row even if
    * this row failed.
    */
   public void addRaidControllerRow(DataObject dataObject, long deviceId, long raidId, RaidControllerObject controllerInfo) throws Exception {
      try {
         Row controllerRow = new Row("RaidController");
         controllerRow.set("DEVICE_ID", deviceId);
         controllerRow.set("RAID_ID", raidId);
         controllerRow.set("CONTROLLER_NAME", controllerInfo.name);
         controllerRow.set("CONTROLLER_STATE", validateString(controllerInfo.status));
         // The port count goes through its text form; text that is not an integer throws, the
         // exception is caught, and no controller row is added.
         controllerRow.set("NO_OF_PORTS", new Integer(String.valueOf(controllerInfo.no_ports)));
         controllerRow.set("PS_STATUS", validateString(controllerInfo.powersupplystatus));
         controllerRow.set("BATTERY_BACKUP_STATUS", validateString(controllerInfo.batterystatus));
         controllerRow.set("MANAGED_RAID_GROUPS", validateString(controllerInfo.raidgroup));
         controllerRow.set("PHYSICAL_LOCATION", validateString(controllerInfo.location));
         controllerRow.set("PARENTNAME", validateString(controllerInfo.parentName));
         this.setParentComponents(controllerRow, controllerInfo.parentComponentType, validateString(controllerInfo.parentId), null);
         // Controllers are registered under type key 1 with their device id, so children naming a
         // controller parent resolve to that id.
         this.addToTypeVsNameIdMap(1, controllerInfo.id, deviceId);
         this.addAdditionalDatatoRow(controllerRow, this.apiUtil.mapToJSON(validateMap(controllerInfo.additionalData)));
         dataObject.addRow(controllerRow);
      } catch (Exception e) {
         out.throwing(e);
      }

   }

   /**
    * Builds the STORAGEPORTDETAILS row keyed by the port device id and returns the row's own ID,
    * or -1 on failure. Callers in this class ignore the return value.
    */
   public Object addPortRow(DataObject dataObject, long portId, long raidId, PortObject portInfo) {
      try {
         Row portRow = new Row("STORAGEPORTDETAILS");
         portRow.set("PORT_ID", portId);
         portRow.set("RAID_ID", raidId);
         portRow.set("PORT_NAME", portInfo.name);
         portRow.set("STATUS", validateString(portInfo.status));
         portRow.set("PORTTYPEID", portInfo.type);
         portRow.set("SPEED", validateString(portInfo.speed));
         portRow.set("MAC_ADDRESS", validateString(portInfo.macAddress));
         portRow.set("MTU", validateString(portInfo.mtu));
         portRow.set("IQN", validateString(portInfo.iqn));
         portRow.set("PARENTNAME", validateString(portInfo.parentName));
         this.setParentComponents(portRow, portInfo.parentComponentType, validateString(portInfo.parentId), null);
         this.addAdditionalDatatoRow(portRow, this.apiUtil.mapToJSON(validateMap(portInfo.additionalData)));
         dataObject.addRow(portRow);
         // The port is registered only after addRow succeeds, under type key 2 with the device id
         // rather than the row ID.
         this.addToTypeVsNameIdMap(2, portInfo.id, portId);
         return portRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGEPORTINITIATOR row from the WWN maps. It relies on
    * processPortConnectionDetails having checked that both WWNs are present in them; otherwise the
    * id columns would be set to null. Connections are registered under type key 24.
    */
   public void addPortInitiatorRow(DataObject dataObject, PortConnectionObject portconInfo) {
      try {
         Row portConRow = new Row("STORAGEPORTINITIATOR");
         portConRow.set("RAID_ID", this.builder.moid);
         portConRow.set("PORTNAME", validateString(portconInfo.portName));
         portConRow.set("PORT_IQN", validateString(portconInfo.port_iqn));
         portConRow.set("PORTAL", validateString(portconInfo.portal));
         portConRow.set("HOST_IQN", validateString(portconInfo.hostiqn));
         portConRow.set("PORTWWN_ID", this.portWWNIdMap.get(portconInfo.port_wwn));
         portConRow.set("HOSTWWN_ID", this.hostWWNIdMap.get(portconInfo.hostwwn));
         this.addAdditionalDatatoRow(portConRow, this.apiUtil.mapToJSON(validateMap(portconInfo.additionalData)));
         this.addToTypeVsNameIdMap(24, portconInfo.id, portConRow.get("ID"));
         dataObject.addRow(portConRow);
      } catch (Exception e) {
         out.throwing(e);
      }

   }

   /**
    * Builds one STORAGEHARDWAREDETAILS row. The hardware type goes into HARDWARETYPEID as
    * received, and the entry is registered under type key 5.
    */
   public void addHardwareRow(DataObject dataObject, HardwareObject hardwareInfo) {
      try {
         String hardwareId = validateString(hardwareInfo.id);
         Row hardwareRow = new Row("STORAGEHARDWAREDETAILS");
         hardwareRow.set("RAID_ID", this.builder.moid);
         hardwareRow.set("HARDWARETYPEID", hardwareInfo.hardwareType);
         hardwareRow.set("HARDWAREID", hardwareId);
         hardwareRow.set("HARDWARENAME", validateString(hardwareInfo.name));
         hardwareRow.set("LOCATION", validateString(hardwareInfo.location));
         hardwareRow.set("STATUS", validateString(hardwareInfo.status));
         hardwareRow.set("CURRENT_VALUE", validateString(hardwareInfo.currentValue));
         hardwareRow.set("PARENTNAME", validateString(hardwareInfo.parentName));
         this.setParentComponents(hardwareRow, hardwareInfo.parentComponentType, validateString(hardwareInfo.parentId), null);
         this.addAdditionalDatatoRow(hardwareRow, this.apiUtil.mapToJSON(validateMap(hardwareInfo.additionalData)));
         this.addToTypeVsNameIdMap(5, hardwareId, hardwareRow.get("ID"));
         dataObject.addRow(hardwareRow);
      } catch (Exception e) {
         out.throwing(e);
      }

   }

   /**
    * Builds one STORAGEPOOLDETAILS row and returns its ID, or -1 on failure. Capacities are kept
    * as text with blanks as "0", while the volume and snapshot counts are parsed, with 0 for
    * blanks or bad numbers.
    */
   public Object addStoragePoolRow(DataObject dataObject, StoragePool poolInfo) {
      try {
         String poolId = validateString(poolInfo.id);
         Row poolRow = new Row("STORAGEPOOLDETAILS");
         poolRow.set("RAID_ID", this.builder.moid);
         poolRow.set("POOLID", poolId);
         poolRow.set("POOL_NAME", validateString(poolInfo.name));
         poolRow.set("TYPE", validateString(poolInfo.type));
         poolRow.set("TOTAL_CAPACITY", validateLongString(poolInfo.totalCapacity));
         poolRow.set("USED_CAPACITY", validateLongString(poolInfo.usedCapacity));
         poolRow.set("FREE_CAPACITY", validateLongString(poolInfo.freeCapacity));
         poolRow.set("PRIMORDIAL", validateString(poolInfo.primoridal));
         poolRow.set("NO_OF_VOLUMES", convertStringToInteger(poolInfo.no_volumes));
         poolRow.set("NO_OF_SNAPSHOT", convertStringToInteger(poolInfo.no_snapshots));
         poolRow.set("PARENTNAME", validateString(poolInfo.parentName));
         this.addAdditionalDatatoRow(poolRow, this.apiUtil.mapToJSON(validateMap(poolInfo.additionalData)));
         this.setParentComponents(poolRow, poolInfo.parentComponentType, validateString(poolInfo.parentId), null);
         this.addToTypeVsNameIdMap(8, poolId, poolRow.get("ID"));
         dataObject.addRow(poolRow);
         return poolRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGEVOLUMEINFO row and returns its ID, or -1 on failure. CREATION_TIME is the
    * formatted form of the millisecond value, so a missing time is formatted from 0.
    */
   public Object addVolumeRow(DataObject dataObject, VolumeObject volumeInfo) {
      try {
         String volumeId = validateString(volumeInfo.id);
         Row volumeRow = new Row("STORAGEVOLUMEINFO");
         volumeRow.set("RAID_ID", this.builder.moid);
         volumeRow.set("VOLUME_NAME", validateString(volumeInfo.name));
         volumeRow.set("VOLUMEID", volumeId);
         volumeRow.set("SERIALNUMBER", validateString(volumeInfo.serialNumber));
         // A non-numeric creation time makes milliSectoDate throw; the catch below then logs it
         // and returns -1 without adding the row.
         volumeRow.set("CREATION_TIME", milliSectoDate(validateLongString(volumeInfo.creationTime)));
         volumeRow.set("TOTAL_CAPACITY", validateLongString(volumeInfo.totalCapacity));
         volumeRow.set("FREE_CAPACITY", validateLongString(volumeInfo.freeCapacity));
         volumeRow.set("USED_CAPACITY", validateLongString(volumeInfo.usedCapacity));
         volumeRow.set("BANDWIDTH_LIMIT", validateString(volumeInfo.bandwidthlimit));
         volumeRow.set("NO_OF_SNAPSHOT", convertStringToInteger(volumeInfo.noOfsnapshot));
         volumeRow.set("STATUS", validateString(volumeInfo.status));
         volumeRow.set("PARENTNAME", validateString(volumeInfo.parentName));
         this.addAdditionalDatatoRow(volumeRow, this.apiUtil.mapToJSON(validateMap(volumeInfo.additionalData)));
         this.setParentComponents(volumeRow, volumeInfo.parentComponentType, validateString(volumeInfo.parentId), null);
         this.addToTypeVsNameIdMap(9, volumeId, volumeRow.get("ID"));
         dataObject.addRow(volumeRow);
         return volumeRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGEVOLUMEGROUP row and returns its ID, or -1 on failure. The volume count is
    * stored as received, while size and used space become "0" when blank.
    */
   public Object addVolumeGroupRow(DataObject dataObject, VolumeGroupObject groupInfo) {
      try {
         String groupId = validateString(groupInfo.id);
         Row groupRow = new Row("STORAGEVOLUMEGROUP");
         groupRow.set("RAID_ID", this.builder.moid);
         groupRow.set("VOLUMEGROUPID", groupId);
         groupRow.set("VOLUMEGROUP_NAME", validateString(groupInfo.name));
         groupRow.set("NO_OF_VOLUMES", groupInfo.noOfVolumes);
         groupRow.set("SIZE", validateLongString(groupInfo.size));
         groupRow.set("USED_SPACE", validateLongString(groupInfo.usedspace));
         groupRow.set("PARENTNAME", validateString(groupInfo.parentName));
         this.addAdditionalDatatoRow(groupRow, this.apiUtil.mapToJSON(validateMap(groupInfo.additionalData)));
         this.setParentComponents(groupRow, groupInfo.parentComponentType, validateString(groupInfo.parentId), null);
         this.addToTypeVsNameIdMap(11, groupId, groupRow.get("ID"));
         dataObject.addRow(groupRow);
         return groupRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGESNAPSHOTDETAILS row and returns its ID, or -1 on failure. The creation time
    * is formatted as for volumes, so non-numeric text also ends here in the catch.
    */
   public Object addVolumeSnapshotRow(DataObject dataObject, SnapshotObject snapInfo) {
      try {
         Row snapRow = new Row("STORAGESNAPSHOTDETAILS");
         String snapId = validateString(snapInfo.id);
         snapRow.set("RAID_ID", this.builder.moid);
         snapRow.set("SNAPSHOT_NAME", validateString(snapInfo.name));
         snapRow.set("SNAPSHOTID", snapId);
         snapRow.set("SERIALNUMBER", validateString(snapInfo.serialNumber));
         snapRow.set("CREATION_TIME", milliSectoDate(validateLongString(snapInfo.creationTime)));
         // SIZE goes through validateString, so a missing size is stored as "Not Available" rather
         // than "0".
         snapRow.set("SIZE", validateString(snapInfo.size));
         snapRow.set("PARENTNAME", validateString(snapInfo.parentName));
         this.addAdditionalDatatoRow(snapRow, this.apiUtil.mapToJSON(validateMap(snapInfo.additionalData)));
         this.setParentComponents(snapRow, snapInfo.parentComponentType, validateString(snapInfo.parentId), null);
         this.addToTypeVsNameIdMap(12, snapId, snapRow.get("ID"));
         dataObject.addRow(snapRow);
         return snapRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Adds the STORAGEHOSTNAME row and returns its ID, or -1 on failure. ADDITIONAL_DATA is set
    * directly, without the 50000-character check that addAdditionalDatatoRow applies.
    */
   public Object addHostRow(DataObject dataObject, long raidId, String name, Map additionalData) {
      try {
         Row hostRow = new Row("STORAGEHOSTNAME");
         hostRow.set("RAID_ID", raidId);
         hostRow.set("HOST_NAME", name);
         hostRow.set("ADDITIONAL_DATA", this.apiUtil.mapToJSON(additionalData));
         dataObject.addRow(hostRow);
         return hostRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Adds one STORAGEHOSTDETAILS row for a host as seen from one parent. PORTID is resolved from
    * ports registered under type key 2, and the host is registered under type key 6 mapping its
    * source id to the shared host ID.
    */
   public void addHostDetailsRow(DataObject dataObject, Object hostId, String parentName, HostObject hostInfo) {
      try {
         Row hostRow = new Row("STORAGEHOSTDETAILS");
         hostRow.set("HOST_ID", hostId);
         hostRow.set("PARENT_NAME", parentName);
         hostRow.set("HOST_GROUP", validateString(hostInfo.hostGroup));
         hostRow.set("LUN", validateString(hostInfo.lun));
         // Target ports are stored as one comma-joined string; a null or empty array leaves the
         // column null.
         hostRow.set("TARGET_PORT", this.arrayToString(hostInfo.target_port));
         hostRow.set("CONNECTIONTYPE", validateString(hostInfo.connectionType));
         hostRow.set("ROLE", validateString(hostInfo.role));
         hostRow.set("CONNECTIONSTATUS", validateString(hostInfo.connectionStatus));
         // A port device id not registered by processPortDetails resolves to -1.
         hostRow.set("PORTID", this.getStorageComponentDetailID(2, hostInfo.portDeviceId));
         hostRow.set("PARENTNAME", validateString(hostInfo.parentName));
         this.addAdditionalDatatoRow(hostRow, this.apiUtil.mapToJSON(validateMap(hostInfo.additionalData)));
         this.setParentComponents(hostRow, hostInfo.parentComponentType, validateString(hostInfo.parentId), null);
         this.addToTypeVsNameIdMap(6, hostInfo.id, hostId);
         dataObject.addRow(hostRow);
      } catch (Exception e) {
         out.throwing(e);
      }

   }

   /**
    * Builds one STORAGEFOLDERINFO row. The folder id is used as received, not through
    * validateString, both in FOLDER_ID and as the map key under type key 10.
    */
   public void addFolderRow(DataObject dataObject, FolderObject folderInfo) {
      try {
         Row folderRow = new Row("STORAGEFOLDERINFO");
         folderRow.set("RAID_ID", this.builder.moid);
         folderRow.set("FOLDER_ID", folderInfo.id);
         folderRow.set("FOLDER_NAME", validateString(folderInfo.name));
         folderRow.set("TOTAL_CAPACITY", validateLongString(folderInfo.totalCapacity));
         folderRow.set("FREE_CAPACITY", validateLongString(folderInfo.freeCapacity));
         folderRow.set("USED_CAPACITY", validateLongString(folderInfo.usedCapacity));
         folderRow.set("NO_OF_VOLUMES", convertStringToInteger(folderInfo.no_volume));
         folderRow.set("NO_OF_SNAPSHOT", convertStringToInteger(folderInfo.no_snapshot));
         folderRow.set("PARENTNAME", validateString(folderInfo.parentName));
         this.addAdditionalDatatoRow(folderRow, this.apiUtil.mapToJSON(validateMap(folderInfo.additionalData)));
         this.setParentComponents(folderRow, folderInfo.parentComponentType, validateString(folderInfo.parentId), null);
         this.addToTypeVsNameIdMap(10, folderInfo.id, folderRow.get("ID"));
         dataObject.addRow(folderRow);
      } catch (Exception e) {
         out.throwing(e);
      }

   }

   /**
    * Builds one STORAGEHOSTGROUP row and returns its ID, or -1 on failure. The returned value is
    * what the group's host links point to, so a failure here links hosts to -1.
    */
   public Object addHostGroupRow(DataObject dataObject, HostGroupObject groupInfo) {
      try {
         Row hostGroupRow = new Row("STORAGEHOSTGROUP");
         String hgId = validateString(groupInfo.id);
         hostGroupRow.set("RAID_ID", this.builder.moid);
         hostGroupRow.set("HGID", hgId);
         hostGroupRow.set("HOSTGROUP_NAME", validateString(groupInfo.name));
         // Total used space is kept as text and defaults to "Not Available", not "0".
         hostGroupRow.set("TOTALUSEDSPACE", validateString(groupInfo.totalusedSpace));
         hostGroupRow.set("PARENTNAME", validateString(groupInfo.parentName));
         this.addAdditionalDatatoRow(hostGroupRow, this.apiUtil.mapToJSON(validateMap(groupInfo.additionalData)));
         this.setParentComponents(hostGroupRow, groupInfo.parentComponentType, validateString(groupInfo.parentId), null);
         this.addToTypeVsNameIdMap(13, hgId, hostGroupRow.get("ID"));
         dataObject.addRow(hostGroupRow);
         return hostGroupRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Adds one link row between a host group and a host of the given array. Errors are logged and
    * the link is skipped.
    */
   public void addHostGroupToHost(DataObject dataObject, long raidId, Object hostGroupId, Object hostId) {
      try {
         Row hostGroupToHostRow = new Row("STORAGEHOSTGROUPTOHOST");
         hostGroupToHostRow.set("RAID_ID", raidId);
         hostGroupToHostRow.set("HOSTGROUP_ID", hostGroupId);
         hostGroupToHostRow.set("HOST_ID", hostId);
         dataObject.addRow(hostGroupToHostRow);
      } catch (Exception e) {
         out.throwing(e);
      }

   }

   /**
    * Adds one STORAGEPORTWWN row and returns its ID, or -1 on failure. That value is cached in
    * portWWNIdMap for the WWN either way.
    */
   public Object addPortWWNRow(DataObject dataObject, long raidId, long portId, String portWWN) {
      try {
         Row portWWNRow = new Row("STORAGEPORTWWN");
         portWWNRow.set("RAID_ID", raidId);
         portWWNRow.set("PORT_ID", portId);
         portWWNRow.set("PORT_WWN", portWWN);
         dataObject.addRow(portWWNRow);
         return portWWNRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Adds one STORAGEHOSTWWN row tied to the host ID and returns its own ID, or -1 on failure. The
    * caller caches the result in hostWWNIdMap.
    */
   public Object addHostWWNRow(DataObject dataObject, Object hostId, String hostWWN) {
      try {
         Row hostWWNRow = new Row("STORAGEHOSTWWN");
         hostWWNRow.set("HOST_ID", hostId);
         hostWWNRow.set("HOST_WWN", hostWWN);
         dataObject.addRow(hostWWNRow);
         return hostWWNRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGEMEMORYDETAILS row and returns its ID, or -1 on failure. It is registered
    * under type key 14.
    */
   public Object addMemoryRow(DataObject dataObject, MemoryObject memoryInfo) {
      try {
         Row memoryRow = new Row("STORAGEMEMORYDETAILS");
         String memoryId = validateString(memoryInfo.id);
         memoryRow.set("RAID_ID", this.builder.moid);
         memoryRow.set("MEMORYID", memoryId);
         memoryRow.set("MEMORY_NAME", validateString(memoryInfo.name));
         memoryRow.set("STATUS", validateString(memoryInfo.status));
         memoryRow.set("TYPE", validateString(memoryInfo.type));
         // The capacity field is written to the SIZE column as text and defaults to "Not
         // Available".
         memoryRow.set("SIZE", validateString(memoryInfo.capacity));
         this.addAdditionalDatatoRow(memoryRow, this.apiUtil.mapToJSON(validateMap(memoryInfo.additionalData)));
         this.setParentComponents(memoryRow, memoryInfo.parentComponentType, validateString(memoryInfo.parentId), null);
         this.addToTypeVsNameIdMap(14, memoryId, memoryRow.get("ID"));
         dataObject.addRow(memoryRow);
         return memoryRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGENODEDETAILS row and returns its ID, or -1 on failure. Drive and port counts
    * are stored as received, capacities become "0" when blank, and the node is registered under
    * type key 3.
    */
   public Object addNodeRow(DataObject dataObject, NodeObject nodeInfo) {
      try {
         Row nodeRow = new Row("STORAGENODEDETAILS");
         String nodeId = validateString(nodeInfo.id);
         nodeRow.set("RAID_ID", this.builder.moid);
         nodeRow.set("NODEID", nodeId);
         nodeRow.set("NODE_NAME", validateString(nodeInfo.name));
         nodeRow.set("NO_OF_DRIVES", nodeInfo.noOfDrives);
         nodeRow.set("NO_OF_PORTS", nodeInfo.noOfPorts);
         nodeRow.set("TOTAL_CAPACITY", validateLongString(nodeInfo.totalCapacity));
         nodeRow.set("USED_CAPACITY", validateLongString(nodeInfo.usedCapacity));
         nodeRow.set("FREE_CAPACITY", validateLongString(nodeInfo.freeCapacity));
         nodeRow.set("STATUS", validateString(nodeInfo.status));
         nodeRow.set("PARENTNAME", validateString(nodeInfo.parentName));
         this.addAdditionalDatatoRow(nodeRow, this.apiUtil.mapToJSON(validateMap(nodeInfo.additionalData)));
         this.setParentComponents(nodeRow, nodeInfo.parentComponentType, validateString(nodeInfo.parentId), null);
         this.addToTypeVsNameIdMap(3, nodeId, nodeRow.get("ID"));
         dataObject.addRow(nodeRow);
         return nodeRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGELUNDETAILS row and returns its ID, or -1 on failure. The description is
    * capped at 1000 characters, and the collected configured capacity is stored as TOTAL_CAPACITY.
    */
   public Object addLunRow(DataObject dataObject, LunObject lunInfo) {
      try {
         Row lunRow = new Row("STORAGELUNDETAILS");
         String lunId = validateString(lunInfo.id);
         lunRow.set("RAID_ID", this.builder.moid);
         lunRow.set("LUNID", lunId);
         lunRow.set("LUN_NAME", validateString(lunInfo.name));
         lunRow.set("LUN_TYPE", validateString(lunInfo.type));
         lunRow.set("DESCRIPTION", validateString(lunInfo.description, 1000));
         // Health and running status go through the numeric-text helper, so a missing status is
         // stored as "0", not "Not Available".
         lunRow.set("HEALTH_STATUS", validateLongString(lunInfo.healthstatus));
         lunRow.set("ONLINE_STATUS", validateLongString(lunInfo.runningstatus));
         lunRow.set("TOTAL_CAPACITY", validateLongString(lunInfo.configuredCapacity));
         lunRow.set("USED_CAPACITY", validateLongString(lunInfo.usedCapacity));
         lunRow.set("FREE_CAPACITY", validateLongString(lunInfo.freeCapacity));
         lunRow.set("SERIALNUMBER", validateString(lunInfo.serialNumber));
         lunRow.set("PARENTNAME", validateString(lunInfo.parentName));
         this.addAdditionalDatatoRow(lunRow, this.apiUtil.mapToJSON(validateMap(lunInfo.additionalData)));
         this.setParentComponents(lunRow, lunInfo.parentComponentType, validateString(lunInfo.parentId), null);
         this.addToTypeVsNameIdMap(15, lunId, lunRow.get("ID"));
         dataObject.addRow(lunRow);
         return lunRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGELUNGROUPDETAILS row with the same field handling as LUNs, registered under
    * type key 16. It returns the row ID, or -1 on failure.
    */
   public Object addLunGroupRow(DataObject dataObject, LunGroupObject lungroupInfo) {
      try {
         Row lungroupRow = new Row("STORAGELUNGROUPDETAILS");
         String lungroupId = validateString(lungroupInfo.id);
         lungroupRow.set("RAID_ID", this.builder.moid);
         lungroupRow.set("LUNGROUPID", lungroupId);
         lungroupRow.set("LUNGROUP_NAME", validateString(lungroupInfo.name));
         lungroupRow.set("LUNGROUP_TYPE", validateString(lungroupInfo.type));
         lungroupRow.set("DESCRIPTION", validateString(lungroupInfo.description, 1000));
         lungroupRow.set("HEALTH_STATUS", validateLongString(lungroupInfo.healthstatus));
         lungroupRow.set("ONLINE_STATUS", validateLongString(lungroupInfo.runningstatus));
         lungroupRow.set("TOTAL_CAPACITY", validateLongString(lungroupInfo.configuredCapacity));
         lungroupRow.set("USED_CAPACITY", validateLongString(lungroupInfo.usedCapacity));
         lungroupRow.set("FREE_CAPACITY", validateLongString(lungroupInfo.freeCapacity));
         lungroupRow.set("PARENTNAME", validateString(lungroupInfo.parentName));
         this.addAdditionalDatatoRow(lungroupRow, this.apiUtil.mapToJSON(validateMap(lungroupInfo.additionalData)));
         this.setParentComponents(lungroupRow, lungroupInfo.parentComponentType, validateString(lungroupInfo.parentId), null);
         this.addToTypeVsNameIdMap(16, lungroupId, lungroupRow.get("ID"));
         dataObject.addRow(lungroupRow);
         return lungroupRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGEFILESYSTEMDETAILS row and returns its ID, or -1 on failure. Total and
    * configured capacity are stored separately, and the entry is registered under type key 17.
    */
   public Object addFileRow(DataObject dataObject, FileSystemObject fileInfo) {
      try {
         Row fileRow = new Row("STORAGEFILESYSTEMDETAILS");
         String fileId = validateString(fileInfo.id);
         fileRow.set("RAID_ID", this.builder.moid);
         fileRow.set("FILEID", fileId);
         fileRow.set("FILE_NAME", validateString(fileInfo.name));
         fileRow.set("FILE_TYPE", validateString(fileInfo.type));
         fileRow.set("STATUS", validateString(fileInfo.status));
         fileRow.set("TOTAL_CAPACITY", validateLongString(fileInfo.totalCapacity));
         fileRow.set("CONFIGURED_CAPACITY", validateLongString(fileInfo.configuredCapacity));
         fileRow.set("USED_CAPACITY", validateLongString(fileInfo.usedCapacity));
         fileRow.set("FREE_CAPACITY", validateLongString(fileInfo.freeCapacity));
         fileRow.set("ISREADONLY", validateString(fileInfo.isReadonly));
         fileRow.set("IOPRIORITY", validateString(fileInfo.ioPriority));
         fileRow.set("PARENTNAME", validateString(fileInfo.parentName));
         this.addAdditionalDatatoRow(fileRow, this.apiUtil.mapToJSON(validateMap(fileInfo.additionalData)));
         this.setParentComponents(fileRow, fileInfo.parentComponentType, validateString(fileInfo.parentId), null);
         this.addToTypeVsNameIdMap(17, fileId, fileRow.get("ID"));
         dataObject.addRow(fileRow);
         return fileRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGESHAREDINFO row and returns its ID, or -1 on failure. It is registered under
    * type key 18.
    */
   public Object addSharedRow(DataObject dataObject, SharedObject sharedInfo) {
      try {
         Row sharedRow = new Row("STORAGESHAREDINFO");
         String sharedId = validateString(sharedInfo.id);
         sharedRow.set("RAID_ID", this.builder.moid);
         sharedRow.set("SHAREDID", sharedId);
         sharedRow.set("SHARED_NAME", validateString(sharedInfo.name));
         sharedRow.set("SHARED_TYPE", validateString(sharedInfo.type));
         sharedRow.set("STATUS", validateString(sharedInfo.status));
         sharedRow.set("DESCRIPTION", validateString(sharedInfo.description, 1000));
         // The path goes through validateLongString, so a missing path is stored as "0" while any
         // present text is kept trimmed.
         sharedRow.set("PATH", validateLongString(sharedInfo.path));
         sharedRow.set("PARENTNAME", validateString(sharedInfo.parentName));
         this.addAdditionalDatatoRow(sharedRow, this.apiUtil.mapToJSON(validateMap(sharedInfo.additionalData)));
         this.setParentComponents(sharedRow, sharedInfo.parentComponentType, validateString(sharedInfo.parentId), null);
         this.addToTypeVsNameIdMap(18, sharedId, sharedRow.get("ID"));
         dataObject.addRow(sharedRow);
         return sharedRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGEDISKPOOLDETAILS row and returns its ID, or -1 on failure. The disk count is
    * stored as received, and the entry is registered under type key 19.
    */
   public Object addDiskPoolRow(DataObject dataObject, DiskPoolObject diskPoolInfo) {
      try {
         Row diskPoolRow = new Row("STORAGEDISKPOOLDETAILS");
         String diskPoolId = validateString(diskPoolInfo.id);
         diskPoolRow.set("RAID_ID", this.builder.moid);
         diskPoolRow.set("DISKPOOLID", diskPoolId);
         diskPoolRow.set("DISKPOOL_NAME", validateString(diskPoolInfo.name));
         diskPoolRow.set("DISKPOOL_TYPE", validateString(diskPoolInfo.type));
         diskPoolRow.set("STATUS", validateString(diskPoolInfo.status));
         diskPoolRow.set("TOTAL_CAPACITY", validateLongString(diskPoolInfo.totalcapacity));
         diskPoolRow.set("USED_CAPACITY", validateLongString(diskPoolInfo.usedcapacity));
         diskPoolRow.set("FREE_CAPACITY", validateLongString(diskPoolInfo.freecapacity));
         diskPoolRow.set("NO_OF_DRIVES", diskPoolInfo.no_of_disks);
         diskPoolRow.set("PARENTNAME", validateString(diskPoolInfo.parentName));
         this.addAdditionalDatatoRow(diskPoolRow, this.apiUtil.mapToJSON(validateMap(diskPoolInfo.additionalData)));
         this.setParentComponents(diskPoolRow, diskPoolInfo.parentComponentType, validateString(diskPoolInfo.parentId), null);
         this.addToTypeVsNameIdMap(19, diskPoolId, diskPoolRow.get("ID"));
         dataObject.addRow(diskPoolRow);
         return diskPoolRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGEAGGREGATEDETAILS row and returns its ID, or -1 on failure. Drive and volume
    * counts are stored as received, and the entry is registered under type key 20.
    */
   public Object addAggregateRow(DataObject dataObject, AggregateObject aggregateInfo) {
      try {
         Row aggregateRow = new Row("STORAGEAGGREGATEDETAILS");
         String aggregateId = validateString(aggregateInfo.id);
         aggregateRow.set("RAID_ID", this.builder.moid);
         aggregateRow.set("AGGREGATEID", aggregateId);
         aggregateRow.set("AGGREGATE_NAME", validateString(aggregateInfo.name));
         aggregateRow.set("AGGREGATE_TYPE", validateString(aggregateInfo.type));
         aggregateRow.set("STATUS", validateString(aggregateInfo.status));
         aggregateRow.set("TOTAL_CAPACITY", validateLongString(aggregateInfo.totalcapacity));
         aggregateRow.set("USED_CAPACITY", validateLongString(aggregateInfo.usedcapacity));
         aggregateRow.set("FREE_CAPACITY", validateLongString(aggregateInfo.freecapacity));
         aggregateRow.set("NO_OF_DRIVES", aggregateInfo.no_of_drives);
         aggregateRow.set("NO_OF_VOLUMES", aggregateInfo.no_of_volumes);
         aggregateRow.set("PARENTNAME", validateString(aggregateInfo.parentName));
         this.addAdditionalDatatoRow(aggregateRow, this.apiUtil.mapToJSON(validateMap(aggregateInfo.additionalData)));
         this.setParentComponents(aggregateRow, aggregateInfo.parentComponentType, validateString(aggregateInfo.parentId), null);
         this.addToTypeVsNameIdMap(20, aggregateId, aggregateRow.get("ID"));
         dataObject.addRow(aggregateRow);
         return aggregateRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGEQTREEDETAILS row and returns its ID, or -1 on failure. It is registered
    * under type key 22.
    */
   public Object addQtreeRow(DataObject dataObject, QtreeObject qtreeInfo) {
      try {
         Row qtreeRow = new Row("STORAGEQTREEDETAILS");
         String qtreeId = validateString(qtreeInfo.id);
         qtreeRow.set("RAID_ID", this.builder.moid);
         qtreeRow.set("QTREEID", qtreeId);
         qtreeRow.set("QTREE_NAME", validateString(qtreeInfo.name));
         qtreeRow.set("EXPORT_POLICY", validateString(qtreeInfo.exportPolicy));
         qtreeRow.set("STATUS", validateString(qtreeInfo.status));
         qtreeRow.set("PARENTNAME", validateString(qtreeInfo.parentName));
         this.addAdditionalDatatoRow(qtreeRow, this.apiUtil.mapToJSON(validateMap(qtreeInfo.additionalData)));
         this.setParentComponents(qtreeRow, qtreeInfo.parentComponentType, validateString(qtreeInfo.parentId), null);
         this.addToTypeVsNameIdMap(22, qtreeId, qtreeRow.get("ID"));
         dataObject.addRow(qtreeRow);
         return qtreeRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGEMAPPINGVIEW row and returns its ID, or -1 on failure. No parent name or
    * parent component columns are set for mapping views.
    */
   public Object addMapViewRow(DataObject dataObject, MappingViewObject mapViewInfo) {
      try {
         Row mapViewRow = new Row("STORAGEMAPPINGVIEW");
         String mapViewId = validateString(mapViewInfo.id);
         mapViewRow.set("RAID_ID", this.builder.moid);
         mapViewRow.set("VIEWID", mapViewId);
         mapViewRow.set("DESCRIPTION", validateString(mapViewInfo.description, 1000));
         mapViewRow.set("VIEWNAME", validateString(mapViewInfo.name));
         this.addAdditionalDatatoRow(mapViewRow, this.apiUtil.mapToJSON(validateMap(mapViewInfo.additionalData)));
         this.addToTypeVsNameIdMap(23, mapViewId, mapViewRow.get("ID"));
         dataObject.addRow(mapViewRow);
         return mapViewRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGESHELFDETAILS row and returns its ID, or -1 on failure. Health and running
    * state stay as text, and the entry is registered under type key 25.
    */
   public Object addShelfRow(DataObject dataObject, ShelfObject shelfInfo) {
      try {
         Row shelfRow = new Row("STORAGESHELFDETAILS");
         String shelfId = validateString(shelfInfo.id);
         shelfRow.set("RAID_ID", this.builder.moid);
         shelfRow.set("SHELFID", shelfId);
         shelfRow.set("SHELFNAME", validateString(shelfInfo.name));
         shelfRow.set("MODEL", validateString(shelfInfo.model));
         shelfRow.set("LOCATION", validateString(shelfInfo.location));
         shelfRow.set("HEALTH_STATUS", validateString(shelfInfo.healthstate));
         shelfRow.set("RUNNING_STATUS", validateString(shelfInfo.onlineState));
         shelfRow.set("VENDOR", validateString(shelfInfo.vendor));
         shelfRow.set("SERIALNUMBER", validateString(shelfInfo.serialNumber));
         shelfRow.set("NO_OF_DRIVES", shelfInfo.diskCount);
         shelfRow.set("PARENTNAME", validateString(shelfInfo.parentName));
         this.addAdditionalDatatoRow(shelfRow, this.apiUtil.mapToJSON(validateMap(shelfInfo.additionalData)));
         this.setParentComponents(shelfRow, shelfInfo.parentComponentType, validateString(shelfInfo.parentId), null);
         this.addToTypeVsNameIdMap(25, shelfId, shelfRow.get("ID"));
         dataObject.addRow(shelfRow);
         return shelfRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Builds one STORAGEVSERVERDETAILS row and returns its ID, or -1 on failure. It is registered
    * under type key 26.
    */
   public Object addVServerRow(DataObject dataObject, VServerObject vServerInfo) {
      try {
         Row vServerRow = new Row("STORAGEVSERVERDETAILS");
         String vServerId = validateString(vServerInfo.id);
         vServerRow.set("RAID_ID", this.builder.moid);
         vServerRow.set("VSERVERID", vServerId);
         vServerRow.set("VSERVERNAME", validateString(vServerInfo.name));
         vServerRow.set("TYPE", validateString(vServerInfo.type));
         vServerRow.set("STATUS", validateString(vServerInfo.status));
         vServerRow.set("PARENTNAME", validateString(vServerInfo.parentName));
         this.addAdditionalDatatoRow(vServerRow, this.apiUtil.mapToJSON(validateMap(vServerInfo.additionalData)));
         this.setParentComponents(vServerRow, vServerInfo.parentComponentType, validateString(vServerInfo.parentId), null);
         this.addToTypeVsNameIdMap(26, vServerId, vServerRow.get("ID"));
         dataObject.addRow(vServerRow);
         return vServerRow.get("ID");
      } catch (Exception e) {
         out.throwing(e);
         return -1;
      }
   }

   /**
    * Expands one mapping into rows, one per subcomponent, each carrying the same component id,
    * level and visibility. With subComponents [7, 9], two rows are added with SUBCOMPONENTID 7 and
    * then 9. With an empty list, a single row without SUBCOMPONENTID is added.
    */
   public void addSCMappingRow(DataObject dataObject, StorageComponentMapping componentMappingInfo) {
      try {
         do {
            Row componentMappingRow = new Row("StorageComponentMapping");
            componentMappingRow.set("RAIDID", this.builder.moid);
            componentMappingRow.set("COMPONENTID", componentMappingInfo.componentId);
            componentMappingRow.set("LEVEL", componentMappingInfo.level);
            componentMappingRow.set("SHOWCOMPONENT", componentMappingInfo.showComponent);
            if (!componentMappingInfo.subComponents.isEmpty()) {
               // remove(0) consumes the caller's list, so afterwards the mapping object holds no
               // subcomponents; processing it again would add one row without a subcomponent.
               componentMappingRow.set("SUBCOMPONENTID", componentMappingInfo.subComponents.remove(0));
            }

            dataObject.addRow(componentMappingRow);
         } while(!componentMappingInfo.subComponents.isEmpty());
      } catch (Exception e) {
         out.throwing(e);
      }

   }

   /**
    * Adds a ProductInfo row with the given values exactly as passed, with none of the normalising
    * or length cap that updateProductInfo applies.
    */
   public void addProductInfoRow(DataObject dataObject, Object deviceId, String vendor, String model, String manufacturer, String fwVer, String productDesc, String serialNo) throws Exception {
      Row productInfoRow = new Row("ProductInfo");
      productInfoRow.set("DEVICE_ID", deviceId);
      productInfoRow.set("VENDOR", vendor);
      productInfoRow.set("MODEL", model);
      productInfoRow.set("MANUFACTURER", manufacturer);
      productInfoRow.set("FW_VER", fwVer);
      productInfoRow.set("PRODUCT_DESC", productDesc);
      productInfoRow.set("SERIAL_NO", serialNo);
      dataObject.addRow(productInfoRow);
   }

   /**
    * Overwrites every product column of one device directly through DataAccess. Blank values
    * become "Not Available", and the description is capped at 500 characters. The query is
    * forwarded to MonitorNotifier on server role 2.
    */
   public static void updateProductInfo(long deviceId, String vendor, String model, String manufacturer, String fwVer, String productDesc, String serialNo) throws Exception {
      UpdateQuery productInfoUpdateQuery = new UpdateQueryImpl("ProductInfo");
      productInfoUpdateQuery.setUpdateColumn("VENDOR", validateString(vendor));
      productInfoUpdateQuery.setUpdateColumn("MODEL", validateString(model));
      productInfoUpdateQuery.setUpdateColumn("MANUFACTURER", validateString(manufacturer));
      productInfoUpdateQuery.setUpdateColumn("FW_VER", validateString(fwVer));
      productInfoUpdateQuery.setUpdateColumn("PRODUCT_DESC", validateString(productDesc, 500));
      productInfoUpdateQuery.setUpdateColumn("SERIAL_NO", validateString(serialNo));
      Criteria prodCrit = new Criteria(new Column("ProductInfo", "DEVICE_ID"), deviceId, 0);
      productInfoUpdateQuery.setCriteria(prodCrit);
      DataAccess.update(productInfoUpdateQuery);
      if (NmsUtil.getServerRole() == 2) {
         MonitorNotifier.sendUpdateQuery(productInfoUpdateQuery, 318, 1);
      }

   }

   /**
    * Returns the given map, or a new empty HashMap for null, so mapToJSON always receives a map.
    */
   public static Map validateMap(Map map) {
      if (map == null) {
         map = new HashMap();
      }

      return map;
   }

   /**
    * JSON of 50000 characters or more is dropped rather than cut, leaving ADDITIONAL_DATA unset on
    * the new row.
    */
   private void addAdditionalDatatoRow(Row row, String additionalData) {
      if (additionalData.length() < 50000) {
         row.set("ADDITIONAL_DATA", additionalData);
      }

   }

   /**
    * Trims the value, and maps null, blank, or exactly "null" to "Not Available". The "null" test
    * is case-sensitive here, unlike the numeric helpers. For example, "  RAID5 " becomes "RAID5".
    */
   public static String validateString(String str) {
      return str != null && !str.trim().isEmpty() && !str.equals("null") ? str.trim() : "Not Available";
   }

   /**
    * Normalises first, then caps the length, so "Not Available" itself is never cut for any size
    * of 13 or more.
    */
   public static String validateString(String str, int size) {
      str = validateString(str);
      return checkAndTrimString(str, size);
   }

   /**
    * Returns 0 for null, blank, "null" or "Not Available" in any case, and for text that is not an
    * integer after a logged warning. For example, " 42 " gives 42 and "4.2" gives 0.
    */
   public static int convertStringToInteger(String str) {
      try {
         return str != null && !str.trim().isEmpty() && !str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("Not Available") ? Integer.parseInt(str.trim()) : 0;
      } catch (Exception e) {
         out.warning(e.toString());
         return 0;
      }
   }

   /**
    * Returns the trimmed text, or "0" for null, blank, "null" or "Not Available". It does not
    * check that the text is numeric, so "abc" is passed through.
    */
   public static String validateIntegerString(String str) {
      return str != null && !str.trim().isEmpty() && !str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("Not Available") ? str.trim() : "0";
   }

   /**
    * Same rules as convertStringToInteger but parses a long. For example, "1700000000000" parses,
    * while "12 GB" logs a warning and gives 0.
    */
   public static long convertStringToLong(String str) {
      try {
         return str != null && !str.trim().isEmpty() && !str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("Not Available") ? Long.parseLong(str.trim()) : 0L;
      } catch (Exception e) {
         out.warning(e.toString());
         return 0L;
      }
   }

   /**
    * Returns the trimmed text or "0" under the same rules as validateIntegerString. Callers that
    * later parse the result still fail on non-numeric text.
    */
   public static String validateLongString(String str) {
      return str != null && !str.trim().isEmpty() && !str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("Not Available") ? str.trim() : "0";
   }

   /**
    * Same rules as the other converters with a double result. For example, "3.5" gives 3.5 and
    * "n/a" gives 0.0 after a warning.
    */
   public static double convertStringToDouble(String str) {
      try {
         return str != null && !str.trim().isEmpty() && !str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("Not Available") ? Double.parseDouble(str.trim()) : 0.0D;
      } catch (Exception e) {
         out.warning(e.toString());
         return 0.0D;
      }
   }

   /**
    * Returns the trimmed text or "0", following the same rules as the other numeric-text helpers.
    */
   public static String validateDoubleString(String str) {
      return str != null && !str.trim().isEmpty() && !str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("Not Available") ? str.trim() : "0";
   }

   /**
    * Parses the text as a long without any fallback, so non-numeric input throws
    * NumberFormatException to the caller.
    */
   public static String milliSectoDate(String milliseconds) {
      return milliSectoDate(Long.parseLong(milliseconds));
   }

   /**
    * Formatting is delegated to ReportUtil's default time format.
    */
   public static String milliSectoDate(long milliseconds) {
      return ReportUtil.getInstance().formatDefaultTime(milliseconds);
   }

   /**
    * Selects every column by passing "*" as the only column name.
    */
   public DataObject getDOForCriteria(String tableName, Criteria criteria) {
      return this.getDOForCriteria(tableName, criteria, new String[]{"*"});
   }

   /**
    * Returns rows of one table matching the criteria, logging the SQL first. The result is null
    * both when nothing matches and when the query fails, so callers cannot tell the two apart.
    */
   public DataObject getDOForCriteria(String tableName, Criteria criteria, String[] column) {
      try {
         SelectQuery selectQuery = new SelectQueryImpl(new Table(tableName));

         for(String str : column) {
            selectQuery.addSelectColumn(new Column(tableName, str));
         }

         selectQuery.setCriteria(criteria);
         this.printSelectQuery(selectQuery);
         DataObject selDO = DataAccess.get(selectQuery);
         // A DataObject with no rows of this table is turned into null, so callers only need a
         // null check.
         return selDO != null && selDO.size(tableName) > 0 ? selDO : null;
      } catch (Exception e) {
         out.throwing(e);
         return null;
      }
   }

   /**
    * Returns "update" when matching rows exist and "add" otherwise. The default "update" survives
    * only if an unchecked error escapes the lookup, since lookup failures arrive here as null and
    * become "add".
    */
   public String getOperationType(String tableName, Criteria criteria) {
      String toRet = "update";

      try {
         DataObject dObj = this.getDOForCriteria(tableName, criteria);
         if (dObj == null) {
            toRet = "add";
         }
      } catch (Exception e) {
         out.throwing(e);
      }

      return toRet;
   }

   /**
    * Deletes every row matching the criteria through DataAccess and, on server role 2, forwards
    * the same criteria to MonitorNotifier. Errors are logged and not rethrown, so the calling loop
    * carries on as if the delete had succeeded.
    */
   public void deleteBasedOnCriteria(Criteria criteria) {
      try {
         DataAccess.delete(criteria);
         if (NmsUtil.getServerRole() == 2) {
            MonitorNotifier.sendDeleteCriteria(criteria, 318, 1);
         }
      } catch (Exception e) {
         out.throwing(e);
      }

   }

   /**
    * Joins the elements with commas in order; ["a", "b"] gives "a,b". A null or empty array gives
    * null. Null elements are appended as the text "null".
    */
   public String arrayToString(String[] arr) {
      String toRet = null;
      if (arr != null) {
         for(String str : arr) {
            if (toRet == null) {
               toRet = str;
            } else {
               toRet = toRet + "," + str;
            }
         }
      }

      // Only a single trailing comma is removed, which can happen only when the last element
      // itself ends with one.
      if (toRet != null && toRet.endsWith(",")) {
         toRet = toRet.substring(0, toRet.length() - 1);
      }

      return toRet;
   }

   /**
    * True only when the map holds a list for the id and that list contains the name; a null map or
    * list counts as absent.
    */
   private boolean checkInMapOfList(Object id, String nameInList, Map<Object, ArrayList<String>> map) {
      if (map != null && map.containsKey(id)) {
         ArrayList<String> list = map.get(id);
         if (list != null && list.contains(nameInList)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Appends the name to the id's list, creating the list on first use. Duplicates are not checked
    * here, so callers test with checkInMapOfList first.
    */
   private void addInMapOfList(Object id, String nameInList, Map<Object, ArrayList<String>> map) {
      ArrayList<String> list = new ArrayList<>();
      if (map == null) {
         map = new HashMap<>();
      } else if (map.containsKey(id)) {
         list = map.remove(id);
      }

      list.add(nameInList);
      map.put(id, list);
   }

   /**
    * Logs the SQL text of the query at info level. Failures, including a null generator on an
    * instance built with the no-argument constructor, are logged instead of thrown.
    */
   public void printSelectQuery(SelectQuery query) {
      try {
         out.info("printQuery : " + this.gen.getSQLForSelect(query));
      } catch (Exception e) {
         out.throwing(e);
      }

   }

   /**
    * Text longer than size is cut to its first size - 1 characters; for size 500, a 600-character
    * description becomes 499 characters. A message is logged each time this happens.
    */
   private static String checkAndTrimString(String str, int size) {
      if (str != null && str.length() > size) {
         out.info("Trimming " + str.length() + " to " + size + "characters because of table Constraint");
         str = str.substring(0, size - 1);
      }

      return str;
   }

   /**
    * Lists device template names for the RAID, TapeLibrary and FCSwitch categories, filtered
    * against the deprecated template list from SANSeedAPI and sorted by name. It also maps each
    * template to the provider in its configuration. On any error the exception is printed and the
    * returned map lacks these keys, because they are stored only after the loop ends.
    */
   public static Map getDeviceTemplates() {
      Map resultMap = new HashMap();
      Connection con = null;
      DataSet ds = null;

      try {
         Map deviceModels = SANSeedAPI.getInstance().getTemplateConfigurationProps();
         ArrayList deprecatedTemplates = SANSeedAPI.getInstance().getDeprecatedTemplates();
         HashMap providerMap = new HashMap();
         List raidList = new ArrayList();
         List tapeList = new ArrayList();
         List fcswitchList = new ArrayList();
         String[] categories = new String[]{"RAID", "TapeLibrary", "FCSwitch"};
         // These four criteria compare column to column, so they serve as join conditions tying
         // DevicePackage to its category and vendor link tables.
         Criteria deviceTypeIDCrit = new Criteria(new Column("DevicePackage", "DEVICETYPEID"), new Column("DevicePackageToCategory", "DEVICETYPEID"), 0);
         Criteria categoryIDCrit = new Criteria(new Column("CategoryDefinition", "CATEGORYID"), new Column("DevicePackageToCategory", "CATEGORYID"), 0);
         Criteria deviceToVendorCrit = new Criteria(new Column("DevicePackage", "DEVICETYPEID"), new Column("DevicePackageToVendor", "DEVICETYPEID"), 0);
         Criteria vendorIDCrit = new Criteria(new Column("VENDORDETAILS", "VENDORID"), new Column("DevicePackageToVendor", "VENDORID"), 0);
         // The category criterion takes the three category names, and the deprecated criterion
         // takes the deprecated template names; both are combined with and() below.
         Criteria category = new Criteria(new Column("CategoryDefinition", "CATEGORYNAME"), categories, 8);
         Criteria deprecated = new Criteria(new Column("DevicePackage", "DEVICETYPE"), deprecatedTemplates.toArray(), 9);
         SelectQuery query = new SelectQueryImpl(new Table("DevicePackage"));
         query.addSelectColumn(new Column("DevicePackage", "DEVICETYPE"));
         query.addSelectColumn(new Column("CategoryDefinition", "CATEGORYNAME"));
         // Joins to the vendor tables select no columns, but they restrict results to packages
         // that have vendor links.
         query.addJoin(new Join("DevicePackage", "DevicePackageToCategory", deviceTypeIDCrit, 2));
         query.addJoin(new Join("DevicePackage", "CategoryDefinition", categoryIDCrit, 2));
         query.addJoin(new Join("DevicePackage", "DevicePackageToVendor", deviceToVendorCrit, 2));
         query.addJoin(new Join("DevicePackage", "VENDORDETAILS", vendorIDCrit, 2));
         query.addSortColumn(new SortColumn(new Column("DevicePackage", "DEVICETYPE"), true));
         query.setCriteria(category.and(deprecated));
         RelationalAPI relapi = RelationalAPI.getInstance();
         con = relapi.getConnection();
         // The connection is taken from RelationalAPI directly and must be closed in the finally
         // block below; the DataSet is closed first.
         ds = relapi.executeQuery(query, con);

         while(ds.next()) {
            String deviceType = (String)ds.getValue("DEVICETYPE");
            String categoryName = (String)ds.getValue("CATEGORYNAME");
            // Any category other than RAID and TapeLibrary is added to the FCSwitch list; the
            // category criterion keeps only the three names.
            if (categoryName.equals("RAID")) {
               raidList.add(deviceType);
            } else if (categoryName.equals("TapeLibrary")) {
               tapeList.add(deviceType);
            } else {
               fcswitchList.add(deviceType);
            }

            // Templates with no configuration properties are listed by category but get no
            // providerMap entry.
            Properties prop = (Properties)deviceModels.get(deviceType);
            if (prop != null) {
               providerMap.put(deviceType, prop.get("provider"));
            }
         }

         // The keys here are the contract with callers; the FCSwitch list is stored under
         // "fcswitchMap" although it holds a List.
         resultMap.put("providerMap", providerMap);
         resultMap.put("raid", raidList);
         resultMap.put("tapeLibrary", tapeList);
         resultMap.put("fcswitchMap", fcswitchList);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (ds != null) {
            try {
               ds.close();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         if (con != null) {
            try {
               con.close();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }

      return resultMap;
   }

   /**
    * Fills PARENTCOMPONENTID and PARENTCOMPONENTDETAILID on a row or, when the row is null, on an
    * update query. Nothing is set for a parent type of 0 or below, or a null parent id. Callers
    * pass validateString output, which is never null, so a missing parent id arrives as "Not
    * Available" and resolves to -1.
    */
   private void setParentComponents(Row row, int parentType, String parentId, UpdateQuery query) {
      if (parentType > 0 && parentId != null) {
         Object storageComponentDetailID = this.getStorageComponentDetailID(parentType, parentId);
         if (row != null) {
            row.set("PARENTCOMPONENTID", parentType);
            row.set("PARENTCOMPONENTDETAILID", storageComponentDetailID);
         } else if (query != null) {
            query.setUpdateColumn("PARENTCOMPONENTID", parentType);
            query.setUpdateColumn("PARENTCOMPONENTDETAILID", storageComponentDetailID);
         }

      }
   }

   /**
    * Returns the stored id registered for the component type and source id, or -1. For example, if
    * chassis "C1" was registered under type 4 with ID 55, (4, "C1") gives 55, while (4, "C2") or a
    * type with no entries gives -1.
    */
   private Object getStorageComponentDetailID(int storageComponentType, String componentID) {
      if (storageComponentType != 0 && componentID != null && this.typeVsNameIdMap.containsKey(storageComponentType)) {
         return this.typeVsNameIdMap.get(storageComponentType).getOrDefault(componentID, -1);
      } else {
         return -1;
      }
   }

   /**
    * Registers into this instance's map; a later call with the same type and key overwrites the
    * earlier id.
    */
   private void addToTypeVsNameIdMap(int component, String key, Object value) {
      addToTypeVsNameIdMap(this.typeVsNameIdMap, component, key, value);
   }

   /**
    * Creates the inner map for a component type on first use, then stores the key and value in it.
    */
   public static void addToTypeVsNameIdMap(Map<Integer, HashMap<String, Object>> typeVsNameIdMap, int component, String key, Object value) {
      if (typeVsNameIdMap == null) {
         typeVsNameIdMap = new HashMap<>();
      }

      if (!typeVsNameIdMap.containsKey(component)) {
         typeVsNameIdMap.put(component, new HashMap<>());
      }

      Map<String, Object> innerMap = typeVsNameIdMap.get(component);
      innerMap.put(key, value);
   }

   static {
      // Runs once per class load, so every instance shares this logger and the TopoAPI handle
      // fetched from NmsUtil.
      out = new SANLogger(StorageApiDBUtil.class.getName());
      topoApi = null;
      topoApi = (TopoAPI)NmsUtil.getAPI("TopoAPI");
   }
}
