/*
 * Polls a CIM/WBEM provider for a tape library's health, writes component status rows into one
 * shared DataObject, and raises events when severities change. test is the entry point: it creates
 * the DataObject and lets updateTapeLibraryStatus add changer device, interface manager, FC port
 * and tape drive rows to it. It then turns off status polling on each LibraryTapeDrive child and
 * persists and sends the DataObject in one step. updateTapeLibraryStatus resolves its connection
 * settings from stored credentials and discovery properties, and matches library instances to the
 * managed object by system name. It compares each computed severity with the last stored one
 * before calling generateEvent.
 */
package com.me.opstor.statuspoll.tapelibrary;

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
import com.me.opstor.common.SANSeedAPI;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.HPTLSMIUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SMICommonUtil;
import com.me.opstor.utils.SMITLUtil;
import com.me.opstor.utils.UpdateUtil;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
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
 * Implements UserTester so it can be handed to the framework as a status tester; every status
 * event goes through the inherited generateEvent.
 */
public class HPTLStatusPoller extends AbstractStorageStatusPoller implements UserTester {

  /**
   * Static logger shared by all methods; fine and finest trace each step, while warning records
   * skipped instances and failures.
   */
  public static SANLogger out = new SANLogger(HPTLStatusPoller.class.getName());

  /**
   * Returns -1 after a full poll and persist. If any step throws, it returns the status read from
   * the managed object on entry.
   */
  public int test(ManagedObject mObj, TopoAPI topoApi) {
    out.fine("Status Poller called for :::: HPTL ");
    final String moName = mObj.getName();
    out.finest("Status Poller called for " + moName);
    int severity = mObj.getStatus();
    // Initial value only: both the success path and the failure path overwrite it before the
    // return.
    int newSeverity = 1;
    // Built once per poll and handed to each LibraryTapeDrive child call; for example, a library
    // named lib1 gives lib1_STATE.
    final String entity = moName + "_STATE";
    try {
      Long deviceId = mObj.getMoID();
      // One DataObject collects every row update from the library and its children, so they are
      // written together by the single DataAccess.update below.
      DataObject hptlDO = DataAccess.constructDataObject();
      updateTapeLibraryStatus(hptlDO, deviceId, mObj, severity, topoApi);
      // getChildrenKeys yields topology names, and each is resolved back to a ManagedObject. Names
      // that resolve to null, and children whose type is not LibraryTapeDrive (case-insensitive),
      // are skipped.
      List libraryTapeDrives = Arrays.asList(mObj.getChildrenKeys());
      Iterator itr = libraryTapeDrives.iterator();
      while (itr.hasNext()) {
        ManagedObject childrenMO = topoApi.getByName((String) itr.next());
        if ((childrenMO != null) && childrenMO.getType().equalsIgnoreCase("LibraryTapeDrive")) {
          updateLibraryTapeDriveStatus(hptlDO, deviceId, childrenMO, severity, topoApi, entity);
        }
      }
      // Runs only after every child is handled. An exception from a child update, or from this
      // update, skips the notification and makes test return the old status.
      DataAccess.update(hptlDO);
      MonitorNotifier.sendData(hptlDO, 318, 1, 2);
      newSeverity = -1;
    } catch (Exception ex) {
      out.throwing("Exception while trying to perform status poll for " + mObj.getName(), ex.getMessage(), ex);
      out.warning("Exception while trying to perform status poll for" + mObj.getName() + ex.getMessage());
      out.throwing(ex);
      newSeverity = severity;
    }   
    return newSeverity;
  }

  /**
   * Adds rows to hptlDO without persisting them; the caller persists. Returns without an exception
   * when SMI properties, model properties or library instances are missing. Any other exception is
   * logged and swallowed, so test still persists whatever rows were added before the failure.
   */
  public void updateTapeLibraryStatus(DataObject hptlDO, Long tlDeviceId, ManagedObject mObj, int severity, TopoAPI topoApi) throws Exception {
    out.finest("SAN::::HPMSAStatusPoller::Inside update HPTL Status");
    String moName = mObj.getName();
    Properties moProps = mObj.getProperties();
    // Discovery properties keyed by the managed object's modelId supply the model name. Per-device
    // credentials supply the address, account, namespace, port and ssl setting.
    Properties credHashTable = SANSeedAPI.getDiscoveryProperty(mObj.getUserProperty("modelId"));
    Properties newCredHashTable = CredentialsUtil.getInstance().getOpStorSMIDeviceCredentials(tlDeviceId);
    // The server IP falls back to the managed object's own IP when no SMI server is stored. The
    // model name prefers the discovery value over the credential value.
    String smiServerIP = newCredHashTable.getProperty("smiServerIP") == null ? ((TopoObject) mObj).getIpAddress() : newCredHashTable.getProperty("smiServerIP");
    String smiModelName = credHashTable.getProperty("smiModelName") == null ? newCredHashTable.getProperty("smiModelName") : credHashTable.getProperty("smiModelName");
    String smiUserName = newCredHashTable.getProperty("smiusername");
    String smiPassword = newCredHashTable.getProperty("smipassword");
    String namespace = newCredHashTable.getProperty("namespace");
    String port = newCredHashTable.getProperty("port");
    String ssl = newCredHashTable.getProperty("ssl");
    boolean smiPropsExists = true;
    // When either ssl or port is missing, checkForSMIProps is called with moProps. If it returns
    // false, the library is skipped before any CIM connection; otherwise both values are re-read
    // from moProps.
    if (ssl == null || port == null) {
      out.fine("ssl & port is NULL. Calling checkForSMIProps");
      smiPropsExists = SMICommonUtil.checkForSMIProps(moName, smiServerIP, smiUserName, smiPassword, namespace, moProps, "HPTL_StorageLibrary");
      if (!smiPropsExists) {
        return;
      }
      ssl = moProps.getProperty("ssl");
      port = moProps.getProperty("port");
    } else {
      out.fine("HPTL_StorageLibrary :: ssl &port is not NULL");
    }
    String source = mObj.getName();
    String libModel = "";
    String libSlNo = "";
    CIMClient client = null;
    try {
      // Any ssl value other than Disabled (case-insensitive) selects https. For example, ssl
      // Disabled, port 5988 and namespace ns give a URI of http, the server IP, 5988 and ns.
      String protocol = "https";
      if (ssl.equalsIgnoreCase("Disabled")) {
        protocol = "http";
      }

      String uri = protocol + "://" + smiServerIP + ":" + port + "/" + namespace;
      CIMNameSpace ns = new CIMNameSpace(uri);
      out.fine("CIM Namespace PARAMS :: " + " Host- " + ns.getHost() + "  Port- " + ns.getPort() + " Scheme- " + ns.getScheme() + "  NameSpace- " + ns.getNameSpace());
      out.fine("CIMNameSpace : " + ns);
      UserPrincipal principal = new UserPrincipal(smiUserName);
      PasswordCredential credential = new PasswordCredential(smiPassword);
      // The client exists before the model lookup, so every later return passes through the
      // finally block that closes it.
      client = new CIMClient(ns, principal, credential);
      // Per-model SMI properties only gate the poll here: when none exist for the model name, no
      // instances are queried.
      Properties smiProps = SMITLUtil.getModelSmiProps(smiModelName);
      if (smiProps == null) {
        out.warning("SMI Props not available for smiModelName : " + smiModelName);
        return;
      } else {

        // Every library the provider exposes is enumerated, and the loop below keeps only the one
        // whose Name matches this managed object's systemNameKey.
        Enumeration en = client.enumerateInstances(new CIMObjectPath("HPTL_StorageLibrary"), true, false);
        if (en == null || (!en.hasMoreElements())) {
          out.warning("No Instances available for : HPTL_StorageLibrary : Status Poll Not Done");
          return;
        }
        out.fine("Instances Available for : HPTL_StorageLibrary");
        out.fine("Enumerating Instances for : HPTL_StorageLibrary " + en);
        while (en.hasMoreElements()) {
          CIMInstance libInst = (CIMInstance) en.nextElement();
          CIMProperty systemNameProp = libInst.getProperty("Name");
          String systemNameValue = null;
          // Name is lowercased before the exact equals match, so systemNameKey must be stored in
          // lower case to match. Instances without a Name are skipped.
          if (systemNameProp != null && (!systemNameProp.getValue().isNull())) {
            systemNameValue = ((systemNameProp.getValue().toString())).toLowerCase();
          } else {
            out.warning("Name Property NULL :: Status Poll Not Done");
            continue;
          }
	  // When the server role is 2, the batch start ID is appended; for example, Name LIB-A with
	  // batch 1000 becomes lib-a.1000. Tape drive SystemName values get the same suffix below, so
	  // both compare against the same key.
	  final int serverRole = NmsUtil.getServerRole();
	  if(serverRole == 2) {
          	long probeID = NmsUtil.getBatch_StartID();
          	systemNameValue = systemNameValue + "." + probeID;
	  }
          String currentMOSystemName = moProps.getProperty("systemNameKey");
          if (systemNameValue.equals(currentMOSystemName)) {
            out.fine("System Name Matches :: Status Poll Starts");
          } else {
            out.warning("System Name does not match , Queried System Name " + currentMOSystemName + " Poll called for " + systemNameValue);
            continue;

          }
          // A missing or null OperationalStatus defaults to index 2. getOperStatus turns the index
          // into text, and that text drives both the severity and the event message.
          String statusIdx = "2";
          CIMProperty statusProp = libInst.getProperty("OperationalStatus");
          if ((statusProp != null) && (statusProp.getValue()) != null) {
            if (!statusProp.getValue().isNull()) {
              statusIdx = statusProp.getValue().toString();
            }
          }
          String libOpStatus = SMITLUtil.getOperStatus(statusIdx);
          int libSeverity = SMITLUtil.getSeverityFromOperStatus(libOpStatus);
          /**
           * Generating Events For the TL starts Here
           */
          String entity = moName + "_Poll";
          // The old severity is looked up by source and by an entity made of the managed object's
          // name plus _Poll. A result of -1 means none is stored.
          int oldSeverity = SANDBUtil.getOldSeverity(source, entity);

          // Fires when nothing is stored and the new severity is not 5, or when it differs from
          // the stored one. For example, stored 5 and new 2 fires; stored 5 and new 5 does not;
          // nothing stored and new 5 does not.
          if ((oldSeverity == -1 && libSeverity != 5) || (oldSeverity != -1 && (libSeverity != oldSeverity))) {
            String eventMessage = "Operational Status :: " + libOpStatus;
            java.util.HashMap<String, String> eventProps = new java.util.HashMap<String, String>();
            eventProps.put("category", "TapeLibrary");
            eventProps.put("severity", String.valueOf(libSeverity));
            eventProps.put("sourceMoName", mObj.getName());
            eventProps.put("moName", mObj.getName());
            eventProps.put("eventMsg", eventMessage);
            eventProps.put("sourceDisplayName", mObj.getDisplayName());
            // Library status comes from the status text, not the severity: DOWN when the text
            // contains lost communication or stopped in any case, otherwise UP.
            if (((libOpStatus).toLowerCase()).indexOf("lost communication") != -1 || (libOpStatus.toLowerCase()).indexOf("stopped") != -1) {
              eventProps.put("status", "DOWN");
            } else {
              eventProps.put("status", "UP");
            }
            eventProps.put("componentName", "TapeLibrary");
            generateEvent(eventProps);
          }
          /*End of TL Status Update */


          /**
           * Changer Device Info Enumeration - Find Status of Changer Device Starts Here
           */
          Enumeration changerEn = client.enumerateInstances(new CIMObjectPath("HPTL_ChangerDevice"), true, false);
          if (changerEn != null && (changerEn.hasMoreElements())) {
            out.fine("Instances available for HPTL_ChangerDevice " + changerEn);
          } else {
            out.warning("No Instances available for HPTL_ChangerDevice");
          }
          // Failures while walking changer devices are logged here and do not stop the interface
          // manager, FC port and tape drive steps.
          try {
            while (changerEn.hasMoreElements()) {
              CIMInstance changerInst = (CIMInstance) changerEn.nextElement();
              CIMProperty changerNameProp = changerInst.getProperty("DeviceID");
              String changerEltName = null;
              if (changerNameProp != null && (changerNameProp.getValue()) != null) {
                if (!changerNameProp.getValue().isNull()) {
                  // Double quotes are stripped before the DeviceID is used as a row key and event
                  // entity. Instances without a DeviceID are skipped.
                  changerEltName = (changerNameProp.getValue().toString()).replaceAll("\"", "");
                } else {
                  continue;
                }
              } else {
                continue;
              }
              CIMProperty changerStatusProp = changerInst.getProperty("OperationalStatus");
              String changerStIdx = SMITLUtil.getString(changerStatusProp, "2");
              String changerOpSt = SMITLUtil.getOperStatus(changerStIdx);
              CIMProperty avail = changerInst.getProperty("Availability");
              // Availability defaults to the text 1 when absent, and 1 is also passed as the
              // fallback for the integer conversion before getAvailability maps it to a name.
              String availStr = SMITLUtil.getString(avail, "1");
              int availInt = SMITLUtil.convertStringToInt(availStr, 1);
              String changerAvail = SMITLUtil.getAvailability(availInt);
              out.fine("Changer Element Name in Status Polll " + changerEltName);
              out.fine("Device Id in Status Polll for Changer Elt " + tlDeviceId.longValue());
              out.fine("Changer avail and status in StatusPoller " + changerAvail + " OpSt" + changerOpSt);

              // The HPTLChangerDevice row keyed by device ID and changer ID is updated inside
              // hptlDO only; it is written when test calls DataAccess.update.
              Hashtable keyCols = new Hashtable();
              keyCols.put("DEVICE_ID", tlDeviceId);
              keyCols.put("CHANGERDEV_ID", changerEltName);
              java.util.Properties props = new java.util.Properties();
              props.setProperty("CHANGERDEV_AVAILABILITY", changerAvail);
              props.setProperty("CHANGERDEV_OPERSTATUS", changerOpSt);
              SANDBUtil.updateRowBasedOnDeviceId(hptlDO, keyCols, "HPTLChangerDevice", props);
              int chanSeverity = SMITLUtil.getSeverityFromOperStatus(changerOpSt);
              // The entity variable is reused per component; for example, changer 0 gives 0_Poll,
              // so each component keeps its own severity history under the library's source.
              entity = changerEltName + "_Poll";
              oldSeverity = SANDBUtil.getOldSeverity(source, entity);
              if ((oldSeverity == -1 && chanSeverity != 5) || (oldSeverity != -1 && (chanSeverity != oldSeverity))) {
                String eventMessage = "Operational Status :: " + changerOpSt;
                HashMap<String,String> eventProps = new HashMap<String,String>();
                eventProps.put("category", "TapeLibrary");                                                                                                                                   
                eventProps.put("severity",String.valueOf(chanSeverity));
                eventProps.put("sourceMoName",mObj.getName());
                eventProps.put("moName", changerEltName);
                eventProps.put("eventMsg",eventMessage);
                eventProps.put("sourceDisplayName",mObj.getDisplayName());
                // Component events use the severity rather than the text: only severity 1 reports
                // DOWN.
                if(chanSeverity == 1) {
                	eventProps.put("status", "DOWN");
                } else {
                	eventProps.put("status", "UP");
                }
                eventProps.put("componentName", "Component");
		generateEvent(eventProps);
              }
            }
          } catch (Exception ex) {
            out.warning("Exception occured while updating the value " + ex.getMessage());
                                                              
          }
          /*End of Changer Device Status */

           /**
            * Enumerating Interface Managers for Polling Starts Here
            */
           Enumeration ifaceEn = client.enumerateInstances(new CIMObjectPath("HPTL_InterfaceManager"), true, false);
           if (ifaceEn != null && (ifaceEn.hasMoreElements())) {
             out.fine("Instances available for HPTL_InterfaceManager " + ifaceEn);
           } else {
             out.warning("No Instances available for HPTL_InterfaceManager");
           }
           while (ifaceEn.hasMoreElements()) {
             CIMInstance ifaceInst = (CIMInstance) ifaceEn.nextElement();
             CIMProperty ifaceNameProp = ifaceInst.getProperty("Name");
             String ifaceMgrName = null;
             if (ifaceNameProp != null && (ifaceNameProp.getValue()) != null) {
               if (!ifaceNameProp.getValue().isNull()) {
                 ifaceMgrName = (ifaceNameProp.getValue().toString()).replaceAll("\"", "");
               } else {
                 continue;
               }
             } else {
               continue;
             }
             CIMProperty ifaceStatusProp = ifaceInst.getProperty("OperationalStatus");
             String ifaceStIdx = SMITLUtil.getString(ifaceStatusProp, "2");
             String ifaceOpSt = SMITLUtil.getOperStatus(ifaceStIdx);

             Hashtable keyCols = new Hashtable();
             keyCols.put("DEVICE_ID", tlDeviceId);
             // Manager rows in HPTLInterfaceManager are keyed by device ID and the quote-stripped
             // Name.
             keyCols.put("MGR_NAME", ifaceMgrName);
             java.util.Properties props = new java.util.Properties();
             props.setProperty("MGR_STATUS", ifaceOpSt);
             SANDBUtil.updateRowBasedOnDeviceId(hptlDO, keyCols, "HPTLInterfaceManager", props);
             int ifaceSeverity = SMITLUtil.getSeverityFromOperStatus(ifaceOpSt);
             entity = ifaceMgrName + "_Poll";
             String moName1 = mObj.getName();
             oldSeverity = SANDBUtil.getOldSeverity(source, entity);
             if ((oldSeverity == -1 && ifaceSeverity != 5) || (oldSeverity != -1 && (ifaceSeverity != oldSeverity))) {
               String eventMessage = "Operational Status :: " + ifaceOpSt;
              HashMap<String,String> eventProps = new HashMap<String,String>();
              eventProps.put("category", "TapeLibrary");
              eventProps.put("severity",String.valueOf(ifaceSeverity));
              eventProps.put("sourceMoName",mObj.getName());
              eventProps.put("moName",ifaceMgrName);
              eventProps.put("eventMsg",eventMessage);
              eventProps.put("sourceDisplayName",mObj.getDisplayName());
              if(ifaceSeverity == 1) {
                 eventProps.put("status", "DOWN");
              } else {
                 eventProps.put("status", "UP");
              }
              eventProps.put("componentName", "Component");
	      generateEvent(eventProps);
            }
           }
           /*End of HPTL Iface Manager Status */

           /**
            * Enumerating Fibre Channel Ports Starts Here
            */
           Enumeration fcPortEn = client.enumerateInstances(new CIMObjectPath("HPTL_FCPort"), true, false);
           if (fcPortEn != null && (fcPortEn.hasMoreElements())) {
             out.fine("Instances available for HPTL_FCPort " + fcPortEn);
           } else {
             out.warning("No Instances available for HPTL_FCPort");
           }
           while (fcPortEn.hasMoreElements()) {
             CIMInstance fcPortInst = (CIMInstance) fcPortEn.nextElement();
             // Only ports whose UsageRestriction is 2 are tracked. A missing value defaults to 0
             // and is skipped, and a non-numeric value makes parseInt throw into the outer catch.
             CIMProperty fcPortUsageProp = fcPortInst.getProperty("UsageRestriction");
             String usageRes = SMITLUtil.getString(fcPortUsageProp, "0");

             int usage = Integer.parseInt(usageRes);
             if (usage == 2) {
               CIMProperty fcPortNameProp = fcPortInst.getProperty("DeviceID");
               String fcPortName = null;

               if (fcPortNameProp != null && (fcPortNameProp.getValue()) != null) {
                 if (!fcPortNameProp.getValue().isNull()) {
                   fcPortName = (fcPortNameProp.getValue().toString()).replaceAll("\"", "");
                 } else {
                   continue;
                 }
               } else {
                 continue;
               }
               CIMProperty fcPortStProp = fcPortInst.getProperty("OperationalStatus");
               String fcPortStIdx = SMITLUtil.getString(fcPortStProp, "2");
               String fcPortOpSt = SMITLUtil.getOperStatus(fcPortStIdx);

               Hashtable keyCols = new Hashtable();
               keyCols.put("DEVICE_ID", tlDeviceId);
               // Port rows in HPTLFCPort are keyed by device ID and the quote-stripped DeviceID,
               // following the same pattern as changers and managers.
               keyCols.put("FCPORT_DEVICEID", fcPortName);
               java.util.Properties props = new java.util.Properties();
               props.setProperty("FCPORT_OPERSTATUS", fcPortOpSt);
               SANDBUtil.updateRowBasedOnDeviceId(hptlDO, keyCols, "HPTLFCPort", props);
               int fcPortSeverity = SMITLUtil.getSeverityFromOperStatus(fcPortOpSt);
               entity = fcPortName + "_Poll";
               oldSeverity = SANDBUtil.getOldSeverity(source, entity);
               if ((oldSeverity == -1 && fcPortSeverity != 5) || (oldSeverity != -1 && (fcPortSeverity != oldSeverity))) {
                 String eventMessage = "Operational Status :: " + fcPortOpSt;
                 HashMap<String,String> eventProps = new HashMap<String,String>();
                 eventProps.put("category", "TapeLibrary");
                 eventProps.put("severity", String.valueOf(fcPortSeverity));
                 eventProps.put("sourceMoName", mObj.getName());
                 eventProps.put("moName", fcPortName);
                 eventProps.put("eventMsg", eventMessage);
                 eventProps.put("sourceDisplayName", mObj.getDisplayName());
                 if (fcPortSeverity == 1) {
                    eventProps.put("status", "DOWN");
                 } else {
                    eventProps.put("status", "UP");
                 }
                 eventProps.put("componentName", "Component");
 		 generateEvent(eventProps);
               }
             }
           }

	   /**
             * Enumerating Tape Drives for Status Poll
             */
           Enumeration tapeDriveEn = client.enumerateInstances(new CIMObjectPath("HPTL_TapeDrive"), true, false);
           if (tapeDriveEn != null && (tapeDriveEn.hasMoreElements())) {
             out.fine("Instances available for HPTL_TapeDrive " + tapeDriveEn);
             Hashtable tapeDriveInstList = new Hashtable();
             while (tapeDriveEn.hasMoreElements()) {
               CIMInstance driveInst = (CIMInstance) tapeDriveEn.nextElement();
               CIMProperty sysNameProp = driveInst.getProperty("SystemName");
               if (sysNameProp != null && sysNameProp.getValue() != null && !(sysNameProp.getValue()).isNull()) {
                 String sysName = ((sysNameProp.getValue().toString())).toLowerCase();
                 if (serverRole == 2) {
                   sysName = sysName + "." + NmsUtil.getBatch_StartID();
                 }
                 if (sysName.equals(currentMOSystemName)) {
                   CIMProperty driveElIdProp = driveInst.getProperty("DeviceID");
                   String driveElementId = null;
                   if (driveElIdProp != null && !(driveElIdProp.getValue()).isNull()) {
                     driveElementId = (driveElIdProp.getValue().toString()).replaceAll("\"", "");
                   } else {
                     continue;
                   }
                   // The key combines the library device ID and the quote-stripped drive DeviceID
                   // through getResyncKey. A later drive with the same key replaces an earlier one
                   // in the table.
                   String latestPk = UpdateUtil.getResyncKey(new String[]{ tlDeviceId.toString(), driveElementId });
                   tapeDriveInstList.put(latestPk, driveInst);
                 } else {
                   continue;
                 }
               } else {
                 continue;
               }
             }
             // With no matching drive, the loop moves on to the next library instance. Otherwise
             // the physical package instances are fetched and both sets go to updateTapeDrives
             // together with hptlDO.
             if (tapeDriveInstList.isEmpty()) {
               out.warning("No HPTL_TapeDrive instances available for the systemName :: " + currentMOSystemName);
               continue;
             } else {
               List tapeDrivePackInst = SMITLUtil.getInstanceListForObjectPath(client, "HPTL_TapeDrivePhysicalPackage");
               out.fine("Instances available HPTL_TapeDrive");
               HPTLSMIUtil.updateTapeDrives(hptlDO, moProps, client, currentMOSystemName, moName, tlDeviceId, tapeDriveInstList, tapeDrivePackInst);
             }
           } else {
             out.warning("No Instances available for HPTL_TapeDrive");
           }
         }
       }
      } catch (Exception ex) {
              // Exceptions are logged and not rethrown, so test still persists the rows added
              // before the failure and returns -1.
              out.warning("Exception while doing Status Poll for HPTL " + ex.getMessage());
              out.throwing("HPTLStatusPoller", "updateLibraryStatus", ex);
              } finally {
                // Closing runs on every exit once the client exists, including the early returns
                // inside the try. A failure to close is only logged.
                if (client != null) {
                  try {
                    client.close();
                  } catch (Exception closeEx) {
                    out.warning("Exception while closing CIM client for HPTL " + closeEx.getMessage());
                  }
                }
              }
  }
                                                             
  /**
   * Reads no drive status: it checks the child out, turns its own status polling off and writes it
   * back. It runs on every poll for every LibraryTapeDrive child.
   */
  public void updateLibraryTapeDriveStatus(DataObject hptlDO, Long deviceId, ManagedObject mObj, int currentSev, TopoAPI topoApi, String entity) throws Exception {
           /**
            * Disable Status Polling for Tape Drives under HPTL
            */
           String name = mObj.getName();
           // An exception from the checkout or update propagates to test, which then skips
           // persisting and notification and returns the old status.
           ManagedObject mo = topoApi.checkOut(name, 3);
           mo.setStatusPollEnabled(false);
           topoApi.updateObject(mo, false, true);
  }
}
