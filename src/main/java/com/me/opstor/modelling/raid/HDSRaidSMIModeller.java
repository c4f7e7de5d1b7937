/*
 * Models storage arrays reported by an SMI-S (CIM) provider. For each storage system instance the
 * provider returns, it creates topology managed objects and collects rows into one shared
 * DataObject: the array itself, then its controllers, FC ports, pools, volumes, disks, array
 * groups, LDEV extents, and battery, fan and power components. modelData is the entry point and
 * delegates to modelHDSRaid. That method opens a CIMClient from the seed properties and walks each
 * class in a fixed order. Only after every array is processed does it persist the DataObject and
 * pass it to MonitorNotifier. A license failure while adding a disk ends the run early and leaves
 * a message key for getErrorMessage.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.HDSRaidSMIUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SMIArrayHostMapper;
import com.me.opstor.utils.SMIArrayUtil;
import com.me.opstor.utils.SMICommonUtil;
import com.me.opstor.utils.SMITLUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * Modeller for one discovery seed. Its only per-instance state is errorMessage, so the instance
 * keeps a license failure key between calls. Port, LDEV extent and component events go through
 * generateEvent, which is inherited because it is not declared in this class.
 */
public class HDSRaidSMIModeller extends AbstractStorageStatusPoller implements SANDeviceModeller {

  /**
   * Starts empty and is set only on the disk license failure path inside modelHDSRaid. Nothing in
   * this class resets it, so after a later successful call getErrorMessage still returns the
   * earlier key.
   */
  private String errorMessage = "";
  /**
   * A single logger shared by every instance. It is named after this class so that warning and
   * throwing output can be filtered per modeller.
   */
  static SANLogger out = new SANLogger(HDSRaidSMIModeller.class.getName()); // NO I18N

  /**
   * Turns any Exception that escapes modelHDSRaid into a false return after logging it. Callers
   * therefore learn of failure only through the boolean and, for license limits, through
   * getErrorMessage.
   */
  @Override
  public boolean modelData(Properties moProps, TopoAPI topoApi) {
    boolean modelled = false;

    // The flag stays false unless modelHDSRaid returns normally with true, so a thrown exception
    // and a normal failure look the same to the caller.
    try {
      modelled = modelHDSRaid(moProps, topoApi);
    } catch (Exception mainEx) {
      out.warning(
              "[ HDSRaidSMIModeller - modelData ] Unable to model HDS Raid via SMI-S : "
                      + mainEx); // NO I18N
      out.throwing(mainEx);
    }
    return modelled;
  }

  /**
   * Returns true once at least one storage system instance was enumerated and the collected
   * DataObject was added and sent without throwing. This holds even if every array was skipped as
   * already present or unnamed. It returns false when no instance exists, on a license limit, or
   * on any exception caught by the outer handler. The client is closed in the finally block on
   * every path.
   */
  private boolean modelHDSRaid(Properties moProps, TopoAPI topoApi) {

    // Natural name of the MO

    String moName = moProps.getProperty("name"); // NO I18N

    // Ip address of the device

    String ipAddress = moProps.getProperty("ipAddress"); // NO I18N

    // modelId is copied into each array's managed object properties and passed to
    // SANDiskUtil.addDiskDrive for every disk.
    String modelId = moProps.getProperty("modelId"); // NO I18N

    // SMIServerIP details
    String smiServerIP = moProps.getProperty("smiServerIP"); // NO I18N
    // These credentials feed UserPrincipal and PasswordCredential below. They are read as they
    // are, with no defaulting, so a missing value reaches the CIM client as null.
    String smiUserName = moProps.getProperty("smiusername"); // NO I18N
    String smiPassword = moProps.getProperty("smipassword"); // NO I18N
    // The namespace is appended as the URI path. Together with port and host it fully decides
    // which provider endpoint is queried.
    String namespace = moProps.getProperty("namespace"); // NO I18N
    String port = moProps.getProperty("port"); // NO I18N
    // Only the exact text "Disabled", in any letter case, selects plain http; any other value
    // keeps https. A missing ssl property makes the equalsIgnoreCase call throw, which the outer
    // catch turns into a false return.
    String ssl = moProps.getProperty("ssl"); // NO I18N

    // client is declared outside the try so that both the outer catch and the finally block can
    // reach it. Both test it for null because the failure may happen before it is built.
    CIMClient client = null;
    // One DataObject accumulates rows for every array in this enumeration. It is created lazily by
    // the first array that gets as far as row building and is persisted once after the loop.
    DataObject raidSanObj = null;
    try {
      String protocol = "https"; // NO I18N
      if (ssl.equalsIgnoreCase("Disabled")) // NO I18N
      {
        protocol = "http"; // NO I18N
      }
      String uri = protocol + "://" + smiServerIP + ":" + port + "/" + namespace; // NO I18N
      CIMNameSpace ns = new CIMNameSpace(uri);
      out.info(
              "[ HDSRaidSMIModeller - modelHDSRaid ] CIM Namespace PARAMS ::  Host- " + ns.getHost() + "  Port- " + ns.getPort() + //NO I18N
                      " Scheme- " + ns.getScheme() + "  NameSpace- " + ns.getNameSpace()); // NO I18N

      UserPrincipal principal = new UserPrincipal(smiUserName);
      PasswordCredential credential = new PasswordCredential(smiPassword);

      // The client keeps the connection used by every later fetch, including those made inside the
      // SMIArrayUtil, SMICommonUtil and SMIArrayHostMapper helpers. It must stay open until the
      // LUN mapping at the end of each array.
      client = new CIMClient(ns, principal, credential);
      // Top-level storage system instances drive the whole run. Each one becomes a separate array
      // with its own managed object and device id.
      Enumeration en = client.enumerateInstances(new CIMObjectPath("HITACHI_StorageSystem"), true,
              false);

      // An empty or null enumeration ends the method with false before any managed object or row
      // is created.
      if ((en != null) && en.hasMoreElements()) {
        out.info("[ HDSRaidSMIModeller - modelHDSRaid ] Instances Available for HITACHI_StorageSystem."); // NO I18N

        // These six lists sit outside the per-array loop and are filled lazily the first time they
        // are empty. They are then reused for every later array and filtered per array by
        // SystemName. A class whose fetch comes back empty is fetched again for the next array.
        ArrayList diskExtentInstList = new ArrayList();
        ArrayList arrayGroupInstList = new ArrayList();
        ArrayList ldevInstList = new ArrayList();
        ArrayList batteryInstList = new ArrayList();
        ArrayList fanInstList = new ArrayList();
        ArrayList powerInstList = new ArrayList();

        while (en.hasMoreElements()) {
          // Each instance is processed independently. A skipped array moves on to the next without
          // touching raidSanObj.
          CIMInstance raidInst = (CIMInstance) en.nextElement();
          //HDS Raid Name

          CIMProperty raidNameProp = raidInst.getProperty("ElementName");

          String raidName = null;
          // Quotes are stripped and the name lowercased, so "\"Array01\"" becomes "array01". That
          // value is the topology key checked just below.
          if ((raidNameProp != null) && !raidNameProp.getValue().isNull()) {
            raidName = (raidNameProp.getValue().toString().replaceAll("\"", "")).toLowerCase();
          } else {
            out.warning(
                    "[ HDSRaidSMIModeller - modelHDSRaid ] Raid Name is NULL. Processing terminated..");
            // An array without ElementName is skipped rather than failing the run.
            continue;
          }

          out.info("[ HDSRaidSMIModeller - modelHDSRaid ] HDS Raid Name = " + raidName); // NO I18N

          //If MO is already present in the topo DB, discard re-modelling the HDS Raid.
          if (topoApi.isManagedObjectPresent(raidName)) {
            // An array whose lowercased name already exists in topology is skipped completely: no
            // managed object, rows or events, and its instances are not read further.
            out.warning(
                    "[ HDSRaidSMIModeller - modelHDSRaid ] HDS Raid MO already present discard re-modelling : " //NO I18N
                            + raidName);
            continue;
          }

          // Properties for the array's managed object. The DNS name and IP come from the seed, not
          // from the CIM instance, so every array found through one provider shares the seed's
          // address.
          Properties moObjProps = new Properties();
          moObjProps.put("dnsName", WatchUtil.getDNSName(ipAddress));
          moObjProps.put("name", raidName);
          moObjProps.put("displayName", raidName);
          // String.valueOf turns a missing seed property into the text "null" rather than leaving
          // the key absent.
          moObjProps.put("type",
                  String.valueOf(moProps.getProperty("type")));
          moObjProps.put("category", "RAID");
          moObjProps.put("isContainer", "true"); // NO I18N
          moObjProps.put("modelId", modelId);
          moObjProps.put("pollInterval",
                  String.valueOf(moProps.getProperty("pollInterval")));
          moObjProps.put("ipAddress", ipAddress);
          moObjProps.put("isSNMP", false);

          //SystemName Value
          CIMProperty nameProp = raidInst.getProperty("Name");

          // The Name property is the system name that every later child query is matched against.
          // Without it the array gets no managed object and only a warning is logged.
          if ((nameProp != null) && !nameProp.getValue().isNull()) {
            String systemNameValue = nameProp.getValue().toString().replaceAll("\"", ""); // NO I18N
            // Kept under a second name for the controller match and its log line. All other child
            // filters use systemNameValue directly.
            String arraySysName = systemNameValue;

            out.info("[ HDSRaidSMIModeller - modelHDSRaid ] HDS systemNameValue : " + systemNameValue); // NO I18N
            // The object path of the storage system instance is the anchor for the product,
            // controller, capacity, pool and disk fetches below.
            CIMObjectPath arrayCOP = raidInst.getObjectPath();
            moObjProps.put("systemNameKey", systemNameValue);
            // raidName is replaced with the name the created managed object actually has. Every
            // child parentKey, row and event below uses that returned name.
            ManagedObject raidMO = SANUtil.createMO(moObjProps);
            raidName = raidMO.getName();

            // Set while the array's children are modelled and cleared back to empty near the end
            // of this block. The license return and the outer catch leave it holding this array's
            // name.
            moProps.setProperty("parentMObj", raidMO.getName()); // NO I18N

            // Created on the first modelled array only, so rows for all arrays share one
            // DataObject and are added together after the loop.
            if (raidSanObj == null) {
              raidSanObj = DataAccess.constructDataObject();
            }
            // The returned id is the key that links every later row for this array: raid, product,
            // support, interface, pools, volumes, disks, array groups, LDEV extents, components
            // and LUN maps.
            final long raidDeviceId = SANDBUtil.addSanManagedObjectRow(raidSanObj, raidName, "NULL",
                    "Not Available", System.currentTimeMillis() + "");
            FillCredentialDetails fillCredentDetails = new FillCredentialDetails();
            // The seed's credential name is resolved to an id and registered against the new
            // device id, so that later operations on this device can find its SMI credential.
            Long credentialID = fillCredentDetails.getCredentialID(
                    (String) moProps.get("credentialName"));
            DiscoveryUtil.getInstance()
                    .addToStorageSMICredentialMap(raidDeviceId, credentialID);

            //Raid operational status change event properties
            String raidOperStatusIdx = "2";
            // The status index defaults to "2" when the property is absent or its value is null.
            // It is then turned into a status name, and that name into a severity. A severity of 5
            // skips the event block.
            CIMProperty operStatusProp = raidInst
                    .getProperty("OperationalStatus");
            if ((operStatusProp != null) && (operStatusProp.getValue() != null)
                    && !operStatusProp.getValue().isNull()) {
              raidOperStatusIdx = operStatusProp.getValue().toString();
            }
            String raidOperationalStatus = SMIArrayUtil.getOperStatus(raidOperStatusIdx);
            int severity = SMIArrayUtil.getSeverityFromOperStatus(raidOperationalStatus);
            if (severity != 5) {

              String entity = "OPERSTATE";
              String eventMessage = "Operational Status :: " + raidOperationalStatus;

              HashMap<String, String> eventProps = new HashMap<>();
              eventProps.put("category", "RAID");
              eventProps.put("severity", String.valueOf(severity));
              eventProps.put("sourceMoName", raidName);
              eventProps.put("moName", raidName);
              eventProps.put("eventMsg", eventMessage);
              eventProps.put("sourceDisplayName",
                      SANUtil.getDisplayName(raidName));
              eventProps.put("status", "DOWN");

            }

            // The raid row starts with fixed text for RAID levels and "0 TB" capacity.
            // updateArrayCapacity is called later with the same DataObject after controllers are
            // modelled.
            final String supportedRaidLevels = "Not Available";

            SANDBUtil.addRaidRow(raidSanObj, raidDeviceId, "Fibre Channel", //NO I18N
                    supportedRaidLevels, "0", "0 TB");

            // These defaults survive only if a fetch throws. If a fetch succeeds but a key is
            // absent, getProperty returns null and that null overwrites the default.
            String manufacturer = "Not Available";
            String firmwareVersion = "Not Available";
            String model = "Not Available";
            String serialNo = "Not Available";
            Properties arrayProps = new Properties();
            try {

              // Both helpers take and return the same Properties, so the software identity values
              // and the physical package values end up merged into one set. The second fetch runs
              // only if the first did not throw.
              arrayProps = SMIArrayUtil.fetchSoftwareIdentity(client, arrayCOP, arrayProps);
              arrayProps = SMIArrayUtil.fetchPhysicalPackage(client, arrayCOP, arrayProps);

              manufacturer = arrayProps.getProperty("Manufacturer"); // NO I18N
              firmwareVersion = arrayProps.getProperty("VersionString"); // NO I18N
              model = arrayProps.getProperty("Model"); // NO I18N
              serialNo = arrayProps.getProperty("SerialNumber"); // NO I18N

            } catch (Exception e) {
              out.warning(
                      "[ HDSRaidSMIModeller - modelHDSRaid ] Exception while fetch product info props"); //NO I18N
              out.throwing(e);
            }
            try {
              // Manufacturer is passed twice: once in the manufacturer position and once in the
              // third position of addProductInfoRow. The vendor text is fixed rather than read
              // from the provider.
              SANDBUtil.addProductInfoRow(raidSanObj, raidDeviceId, manufacturer, model,
                      manufacturer, firmwareVersion, "Hitachi Data Systems", serialNo); //NO I18N

              SANDBUtil.addTechSupportInfoRow(raidSanObj, raidDeviceId, "Not Available",
                      "Not Available", "Not Available",
                      "Not Available", "Not Available");
              String webUrlPrefix = "http://"; // NO I18N
              String supportPort = "23015"; // NO I18N
              SANDBUtil.addDeviceAppInterfaceRow(raidSanObj, raidDeviceId,
                      "1",
                      webUrlPrefix + moName + ":" + supportPort + "/DeviceManager/WebService/index.jsp",
                      "HiCommand Device Manager"); //NO I18N

            } catch (Exception e) {
              out.warning(
                      "[ HDSRaidSMIModeller - modelHDSRaid ] Exception while modelling the product details"); //NO I18N
              out.throwing(e);
            }

            // HDS Controller Modelling

            //1.C) Fetch the StorageProcessorSystem instances
            out.info("HDSRaidSMIModeller :: arraySysName to fetch Controller Details ... "
                    + arraySysName); //NO I18N

            // Controller instances are gathered into a list first, because
            // SMITLUtil.getStringValuePropsList works on a list rather than on an Enumeration.
            ArrayList controllerInstList = new ArrayList();

            Enumeration ctlrInstances = null;
            try {
              // A null enumeration only logs a warning. An exception is logged, and the empty list
              // then leads to the no-instances branch.
              ctlrInstances = SMIArrayUtil.fetchCtlrInstances(client, arrayCOP);
              if (ctlrInstances != null) {
                while (ctlrInstances.hasMoreElements()) {
                  CIMInstance ctlrInstance = (CIMInstance) ctlrInstances.nextElement();
                  controllerInstList.add(ctlrInstance);
                }
              } else {
                out.warning(
                        "[ HDSRaidSMIModeller - modelHDSRaid ] Controller Instances not available."); //NO I18N
              }
            } catch (Exception e) {
              out.warning(
                      "[ HDSRaidSMIModeller - modelHDSRaid ] Exception while fetching the controller instances for arrays = "
                              + arrayCOP + ". Message = " + e.getMessage()); //NO I18N
              out.throwing(e);
            }

            // Both tests are true exactly when the list is empty, so any collected controller goes
            // to the else branch.
            if (controllerInstList.isEmpty() && (controllerInstList.size() <= 0)) {
              out.info("No instances available for : HITACHI_StorageProcessorSystem"); //No I18N
            } else {
              out.info("Instances available for : HITACHI_StorageProcessorSystem"); //No I18N

              try {
                // The util receives the match property Name, the array's system name and the
                // properties to extract, plus a trailing true flag. Each returned Properties is
                // expected to carry a "COP" entry holding the instance's object path as text.
                ArrayList cntlrPropsList = SMITLUtil.getStringValuePropsList(controllerInstList,
                        new String[]{"Name"}, new String[]{arraySysName},
                        new String[]{"Name", "OperationalStatus",
                          "HealthState", "Caption",
                          "Description",
                          "ElementName"}, true);

                // Each controller has its own try, so a bad controller is logged and the loop
                // moves on to the next one.
                for (int cntlrCnt = 0; cntlrCnt < cntlrPropsList.size(); cntlrCnt++) {
                  try {

                    Properties cntlrProps = (Properties) cntlrPropsList.get(cntlrCnt);
                    if ((cntlrProps != null) && !cntlrProps.isEmpty()) {
                      out.info(
                              "HDSRaidSMIModeller :: CONTROLLER Properties :: " + cntlrProps); // NO I18N

                      // The object path is rebuilt from the "COP" text. It becomes the anchor for
                      // this controller's product and FC port fetches.
                      final CIMObjectPath ctlrCOP = new CIMObjectPath(
                              cntlrProps.getProperty("COP"));

                      // Name has no default, so a controller without it throws here and is skipped
                      // by the per-controller catch.
                      final String cntlrName = (cntlrProps.getProperty("Name"))
                              .replaceAll("\"", "");

                      // The defaults mirror the array: operational index "2" and health index "5"
                      // when absent. Missing display properties fall back to the controller name.
                      final String cntlrStIdx = cntlrProps
                              .getProperty("OperationalStatus", "2");
                      final String cntlrStatus = SMIArrayUtil.getOperStatus(cntlrStIdx);

                      final String cntlrHStIdx = cntlrProps.getProperty("HealthState", "5");
                      final String cntlrHState = SMICommonUtil.getHealthState(cntlrHStIdx);

                      final String cntlrEltName = (cntlrProps
                              .getProperty("ElementName", cntlrName)).replaceAll("\"", "");
                      final String cntlrCap = (cntlrProps.getProperty("Caption", cntlrName)).replaceAll("\"", "");
                      final String cntlrDesc = (cntlrProps
                              .getProperty("Description", cntlrName)).replaceAll("\"", "");

                      // moObjProps is reused as a new object for each child. The controller
                      // managed object is a container under the array via parentKey raidName.
                      moObjProps = new Properties();
                      moObjProps.put("name", cntlrName);
                      moObjProps.put("displayName", cntlrEltName); //NO I18N
                      moObjProps.put("parentKey", raidName);
                      moObjProps.put("type", "RAIDController");
                      moObjProps.put("isContainer", "true"); //NO I18N
                      // The returned managed object's id, not ctlrDeviceId, is used later as the
                      // controller key for port linking and port counting.
                      ManagedObject raidControllerMO = SANUtil.createMO(moObjProps);

                      long ctlrDiscoveredTime = System.currentTimeMillis();
                      // A new device id is allocated for the controller. The controller row links
                      // it to raidDeviceId so the database keeps the array to controller relation.
                      final long ctlrDeviceId = SANDBUtil.addSanManagedObjectRow(raidSanObj,
                              cntlrName, "NULL", "Not Available", ctlrDiscoveredTime + "");

                      //Add RaidController row to the DO
                      SANDBUtil.addRaidControllerRow(raidSanObj, ctlrDeviceId, raidDeviceId,
                              cntlrName, cntlrStatus, "0", //NO I18N
                              "Not Available",
                              "Not Available",
                              "Not Available",
                              "Not Available");

                      out.finest(
                              "SAN:::: HDSRaidSMIModeller ::::modelHDSRaid::::Successfully added RAID Controller attributes DO to the DB"); //NO I18N

                      // Product lookup and row writing are wrapped twice. A failure in either is
                      // logged and does not stop port modelling for this controller.
                      try {
                        String ctlrManufacturer = "Not Available";
                        String ctlrFirmwareVersion = "Not Available";
                        String ctlrModel = "Not Available";
                        String ctlrSerialNo = "Not Available";
                        String ctlrDesc = "Not Available";
                        Properties ctlrProdProps = new Properties();
                        try {

                          // Same merge as for the array, but anchored on the controller's object
                          // path. The "Description" result becomes the product description, and it
                          // is null if absent after a successful fetch.
                          ctlrProdProps = SMIArrayUtil.fetchSoftwareIdentity(client, ctlrCOP, ctlrProdProps);
                          ctlrProdProps = SMIArrayUtil.fetchPhysicalPackage(client, ctlrCOP, ctlrProdProps);

                          ctlrManufacturer = ctlrProdProps.getProperty("Manufacturer"); // NO I18N
                          ctlrFirmwareVersion = ctlrProdProps.getProperty("VersionString"); // NO I18N
                          ctlrModel = ctlrProdProps.getProperty("Model"); // NO I18N
                          ctlrSerialNo = ctlrProdProps.getProperty("SerialNumber"); // NO I18N
                          ctlrDesc = ctlrProdProps.getProperty("Description"); // NO I18N

                        } catch (Exception e) {
                          out.warning(
                                  "[ HDSRaidSMIModeller - modelHDSRaid ] Exception while fetching Physical Package or SoftwareIdentity for controller. Message = " //NO I18N
                                          + e.getMessage());
                          out.throwing(e);
                        }
                        try {
                          // Manufacturer again fills both the manufacturer slot and the third slot
                          // of the product row, matching the array's product row.
                          SANDBUtil.addProductInfoRow(raidSanObj, ctlrDeviceId, ctlrManufacturer,
                                  ctlrModel, ctlrManufacturer, ctlrFirmwareVersion,
                                  ctlrDesc, ctlrSerialNo);
                          SANDBUtil.addTechSupportInfoRow(raidSanObj, ctlrDeviceId,
                                  "Not Available", "Not Available",
                                  "Not Available", "Not Available",
                                  "Not Available");
                        } catch (Exception e) {
                          out.warning(
                                  "[ HDSRaidSMIModeller - modelHDSRaid ] Exception while modelling the controller physical package or software identity. Message = " //NO I18N
                                          + e.getMessage());
                          out.throwing(e);
                        }
                      } catch (Exception ctlrProdEx) {
                        out.warning("Exception while processing Controller Prod Details :"
                                + ctlrProdEx.getMessage()); //NO I18N
                        out.throwing("HDSRaidSMIModeller", "modelHDSRaid", ctlrProdEx); //NO I18N
                      }

                      // Controller operational status change event properties
                      int cntlrSeverity = SMIArrayUtil
                              .getSeverityFromOperStatus(cntlrStatus);
                      if (cntlrSeverity != 5) {

                        String cntlrEntity = cntlrName + "_STATE"; // NO I18N
                        String cntlrEventMessage = "Controller Operational Status :: " //NO I18N
                                + cntlrStatus;

                        HashMap<String, String> eventProps = new HashMap<>();
                        eventProps.put("category", "RAID");
                        eventProps.put("severity", String
                                .valueOf(cntlrSeverity));
                        eventProps.put("sourceMoName", raidName);
                        eventProps.put("moName", cntlrName);
                        eventProps.put("eventMsg", cntlrEventMessage);
                        eventProps.put("sourceDisplayName",
                                SANUtil.getDisplayName(raidName));
                        if (!SMIArrayUtil.availabilityState(cntlrStatus
                                )) {
                          eventProps.put("status", "DOWN");
                        }
                        eventProps.put("componentName", "RaidController");

                      }

                      // HDS Port Modelling

                      //1.D) Fetch the FCPort instances
                      ArrayList fcPortInstList = new ArrayList();
                      // FC ports are fetched per controller, so each port is tied to the
                      // controller whose object path produced it.
                      Enumeration fcPortInstances = null;
                      try {
                        // A null enumeration logs a warning. An exception is logged and leaves the
                        // list empty, so the else branch further down reports that no ports exist.
                        fcPortInstances = SMIArrayUtil.fetchCtlrFCPorts(client, ctlrCOP);
                        if (fcPortInstances != null) {
                          while (fcPortInstances.hasMoreElements()) {
                            final CIMInstance fcPortInstance = (CIMInstance) fcPortInstances
                                    .nextElement();
                            fcPortInstList.add(fcPortInstance);
                          }
                        } else {
                          out.warning(
                                  "[ HDSRaidSMIModeller - modelHDSRaid ] Controller Instances not available."); //NO I18N
                        }
                      } catch (Exception e) {
                        out.warning(
                                "[ HDSRaidSMIModeller - modelHDSRaid ] Exception while fetching the controller instances for arrays = "
                                        + arrayCOP + ". Message = " + e.getMessage()); //NO I18N
                        out.throwing(e);
                      }

                      // Port modelling runs only when this controller has at least one FC port
                      // instance.
                      if (!fcPortInstList.isEmpty() && (fcPortInstList.size() > 0)) {
                        out.info("Instances avilable for : HITACHI_FCPort"); //NO I18N

                        try {

                          // Unlike the controller match, the expected SystemName is wrapped in
                          // quotes. The raw property value apparently keeps them, since names
                          // elsewhere are stripped with replaceAll. For example, controller "CTL0"
                          // is matched as "\"CTL0\"".
                          ArrayList fcPortPropsList = SMIArrayUtil.getStringValuePropsList(
                                  fcPortInstList, new String[]{"SystemName"},
                                  new String[]{"\"" + cntlrName + "\""},
                                  new String[]{"PortType",
                                    "SupportedFC4Types",
                                    "ActiveFC4Types",
                                    "Speed",
                                    "PortNumber",
                                    "LinkTechnology",
                                    "PermanentAddress",
                                    "NetworkAddresses",
                                    "MaxSpeed",
                                    "UsageRestriction",
                                    "DeviceID",
                                    "Name",
                                    "OperationalStatus",
                                    "HealthState",
                                    "Caption",
                                    "Description",
                                    "ElementName"});

                          if (!fcPortPropsList.isEmpty() && (fcPortPropsList.size() > 0)) {

                            // Each port has its own try. A parse failure or missing Name skips
                            // only that port, and the checks come before any managed object or row
                            // is created for it.
                            for (int portCnt = 0; portCnt < fcPortPropsList.size(); portCnt++) {
                              try {
                                Properties portProps = (Properties) fcPortPropsList.get(portCnt);
                                if ((portProps != null) && !portProps.isEmpty()) {

                                  // Name has no default and throws when absent. ElementName and
                                  // DeviceID fall back to the port name.
                                  String portName = (portProps.getProperty("Name")).replaceAll("\"", "");
                                  String portEltName = (portProps
                                          .getProperty("ElementName", portName)).replaceAll("\"", "");
                                  String portDevId = (portProps
                                          .getProperty("DeviceID", portName)).replaceAll("\"", "");

                                  // PortType defaults to "0" before being mapped to text by
                                  // SMIArrayUtil.getPortType.
                                  String portType = SMIArrayUtil.getPortType(portProps.getProperty(
                                          "PortType",
                                          "0"));
                                  String portSupFC4Type = portProps.getProperty("SupportedFC4Types", "0");
                                  String portActFC4Type = portProps.getProperty("ActiveFC4Types", "0");
                                  String portSpeedBits = portProps.getProperty("Speed", "0");
                                  // Speed is divided by 2^30, scaled by 100 and truncated, which
                                  // keeps two decimals. For example, 8589934592 gives 8.0 and
                                  // 4250000000 gives 3.95. A non-numeric value throws
                                  // NumberFormatException and skips the port.
                                  long portSpeedInLong = (long) ((Long.parseLong(portSpeedBits)
                                          / 1073741824.0)
                                          * 100);
                                  double portSpeedInDouble = portSpeedInLong / (double) 100;
                                  String portMaxSpeedBits = portProps.getProperty("MaxSpeed", "0");
                                  long portMaxSpeedInLong = (long) ((Long.parseLong(portMaxSpeedBits)
                                          / 1073741824.0)
                                          * 100);
                                  double portMaxSpeedInDouble = portMaxSpeedInLong / (double) 100;
                                  String portSpeedUnit = "GB/s"; // NO I18N
                                  // Missing addresses default to "-". The permanent address is
                                  // then reformatted by SMIArrayUtil.getFormattedWwnString before
                                  // it is stored in the FC info row.
                                  String portwwn = (portProps
                                          .getProperty("PermanentAddress", "-")).replaceAll("\"", "");
                                  String fcId = (portProps
                                          .getProperty("NetworkAddresses", "-")).replaceAll("\"", "");
                                  String formattedportwwn = SMIArrayUtil.getFormattedWwnString(portwwn);
                                  // When PortNumber is absent, the port's index within the
                                  // filtered list is used, so the first such port gets "0".
                                  String portNumber = portProps
                                          .getProperty("PortNumber", portCnt + "");
                                  String portOperStatusIndex = portProps
                                          .getProperty("OperationalStatus", "2");
                                  String portOperationalStatus = SMIArrayUtil.getOperStatus(
                                          portOperStatusIndex);

                                  String portHealthIdx = portProps.getProperty("HealthState",
                                          "5");
                                  String portHealthState = SMICommonUtil.getHealthState(portHealthIdx);

                                  String portCaption = (portProps
                                          .getProperty("Caption", portName)).replaceAll("\"", "");
                                  String portDescription = (portProps
                                          .getProperty("Description", portName)).replaceAll("\"", "");
                                  String portUsageRestriction = portProps
                                          .getProperty("UsageRestriction", "0");
                                  // Prefixing with the array name keeps port names unique across
                                  // arrays. For example, raidName "vsp1" and port "port0" give
                                  // "vsp1_port0".
                                  final String portNameGen = raidName + "_" + portName;

                                  // Ports hang directly under the array (parentKey raidName), not
                                  // under the controller managed object. They are not containers.
                                  moObjProps = new Properties();
                                  moObjProps.put("name", portNameGen);
                                  moObjProps.put("displayName", portEltName); //NO I18N
                                  moObjProps.put("parentKey", raidName);
                                  moObjProps.put("type",
                                          "RAIDControllerPort");
                                  ManagedObject raidControllerPortMO = SANUtil.createMO(
                                          moObjProps);

                                  final long portDiscoveredTime = System.currentTimeMillis();
                                  // The port's own device id keys its Port, FcInfo, FcPort and
                                  // controller link rows.
                                  final long portDeviceId = SANDBUtil.addSanManagedObjectRow(
                                          raidSanObj, portNameGen, "NULL",
                                          "Not Available",
                                          portDiscoveredTime + "");
                                  // The controller managed object's id is the key used both for
                                  // the port count lookup and for the controller to port link row.
                                  final long cntlrDeviceId = raidControllerMO.getMoID();
                                  Hashtable ctlrPortKeyColumn = new Hashtable();
                                  ctlrPortKeyColumn.put("DEVICE_ID",
                                          cntlrDeviceId);

                                  //No of ports is incremented for increase in port count.
                                  final int portCount = (Integer) raidSanObj
                                          .getRow("RaidController", new com.adventnet.ds.query.Criteria(
                                                  new com.adventnet.ds.query.Column("RaidController", "DEVICE_ID"),
                                                  cntlrDeviceId, 0))
                                          .get("NO_OF_PORTS");

                                  // The count is read from the RaidController row already in
                                  // raidSanObj whose DEVICE_ID matches, and written back as count
                                  // + 1. Three ports therefore leave NO_OF_PORTS three above its
                                  // start. If no row matches, getRow returns null and the cast
                                  // throws, skipping the port.
                                  SANDBUtil.updateCellValueBasedOnDeviceId(raidSanObj,
                                          ctlrPortKeyColumn, "RaidController",
                                          "NO_OF_PORTS",
                                          new Integer(portCount + 1));

                                  // The link row relates controller to port. The Port, FcInfo and
                                  // FcPort rows then hold the status, speed in "GB/s", formatted
                                  // WWN, owning array name and port type.
                                  SANDBUtil.addRaidControllerPortRow(raidSanObj,
                                          cntlrDeviceId, portDeviceId);
                                  SANDBUtil.addPortRow(raidSanObj, portDeviceId,
                                          portNumber + "", portOperationalStatus,
                                          portSpeedInDouble + "", portSpeedUnit);
                                  SANDBUtil.addFcInfoRow(raidSanObj, portDeviceId,
                                          formattedportwwn, portNameGen, raidName,
                                          "Storage System"); //NO I18N
                                  SANDBUtil.addFcPortRow(raidSanObj, portDeviceId, fcId,
                                          portType);

                                  //Add Port operational status change event
                                  int portSeverity = SMIArrayUtil.getSeverityFromOperStatus(
                                          portOperationalStatus);
                                  // Events are raised only for severities other than 5. The status
                                  // is set to DOWN only when SMIArrayUtil.availabilityState
                                  // reports the port status as unavailable.
                                  if (portSeverity != 5) {

                                    String portEventMessage = "FC Port Operational Status : " // NO I18N
                                            + portOperationalStatus;

                                    HashMap<String, String> eventProps = new HashMap<>();
                                    eventProps.put("category", "RAID");
                                    eventProps.put("severity",
                                            String.valueOf(portSeverity));
                                    // Source fields name the array managed object, while moName
                                    // names the port managed object. The event therefore appears
                                    // under the array with the port as its subject.
                                    eventProps.put("sourceMoName",
                                            raidMO.getName());
                                    eventProps.put("moName",
                                            raidControllerPortMO.getName());
                                    eventProps.put("eventMsg",
                                            portEventMessage);
                                    eventProps.put("sourceDisplayName",
                                            raidMO.getDisplayName());
                                    if (!SMIArrayUtil.availabilityState(
                                            portOperationalStatus)) {
                                      eventProps.put("status",
                                              "DOWN");
                                    }
                                    eventProps.put("componentName",
                                            "RaidControllerPort");
                                    //-------CREATING EVENT IN THE END------------------------------------------------------
                                    generateEvent(eventProps);

                                  }

                                } // if

                              } catch (Exception portIndEx) {
                                // Per-port failures are logged with the class and method names and
                                // do not stop the remaining ports.
                                out.warning("Exception while processing FCPort Details :"
                                        + portIndEx.getMessage()); //NO I18N
                                out.throwing("HDSRaidSMIModeller", "modelHDSRaid", portIndEx); //NO I18N
                              }
                            }
                            out.info("HDSRaidSMIModeller :: FC Port DO added successfully...."); //NO I18N
                          }

                        } catch (Exception portMainEx) {
                          out.warning("Exception while processing FCPort Details :"
                                  + portMainEx.getMessage()); //NO I18N
                          out.throwing("HDSRaidSMIModeller", "modelHDSRaid", portMainEx); //NO I18N
                        }
                      } else {
                        out.warning("No Instances available for HITACHI_FCPort"); //NO I18N
                      }
                    } // cntlrProps != null
                  } catch (Exception e) {
                    out.warning("Exception while processing Controller Details :"
                            + e.getMessage()); //NO I18N
                    out.throwing("HDSRaidSMIModeller", "modelHDSRaid", e); //NO I18N
                  }
                } //for:cntlrCnt
                // This message is logged even when some controllers or ports failed, because each
                // failure was handled inside the loop.
                out.info("HDSRaidSMIModeller ::: Successfully Controller Details info into the Database..."); //NO I18N
              } catch (Exception cntlrMainEx) {
                // A failure outside the per-controller loop also passes the client and the
                // controller, card and port class names to SMICommonUtil.printOutput for the log.
                out.warning("Exception while adding Controller DO " + cntlrMainEx); //NO I18N
                out.throwing("HDSRaidSMIModeller", "modelHDSRaid", cntlrMainEx); //NO I18N
                SMICommonUtil.printOutput(client, new String[]{"HITACHI_StorageProcessorSystem",
                  "HITACHI_StorageProcessorCard", "HITACHI_FCPort"});
              }
            } // controllerInstList not empty & size greater than zero

            // HDS Raid Capacity Update
            try {
              // Capacity is updated after the raid row exists in raidSanObj. It is keyed by the
              // array managed object's id and read through the array's object path.
              SMIArrayUtil.updateArrayCapacity(raidSanObj, raidMO.getMoID(), client, arrayCOP);
            } catch (Exception raidEx) {
              out.warning("Exception while updating Raid Table " + raidEx.getMessage()); //NO I18N
              out.throwing("HDSRaidSMIModeller", "modelHDSRaid", raidEx); //NO I18N
            }

            // HDS StoragePool Modelling

            //1.G) Fetch the StoragePool Instances
            ArrayList storagePoolInstList = new ArrayList();
            Enumeration spInstances = null;
            try {
              // Storage pools hang off the array's object path. A fetch error is logged and leaves
              // the list empty, so the no-instances branch runs.
              spInstances = SMIArrayUtil.fetchSPInstances(client, arrayCOP);
              if (spInstances != null) {
                while (spInstances.hasMoreElements()) {
                  final CIMInstance spInstance = (CIMInstance) spInstances.nextElement();
                  storagePoolInstList.add(spInstance);
                }
              } else {
                out.warning(
                        "[ HDSRaidSMIModeller - modelHDSRaid ] Storage Pool Instances not available."); //NO I18N
              }
            } catch (Exception e) {
              out.warning(
                      "[ HDSRaidSMIModeller - modelHDSRaid ] Exception while fetching the controller instances for arrays = "
                              + arrayCOP + ". Message = " + e.getMessage()); //NO I18N
              out.throwing(e);
            }

            // Pool modelling, and with it volume modelling, runs only when at least one pool
            // instance came back.
            if (!storagePoolInstList.isEmpty() && (storagePoolInstList.size() > 0)) {
              out.info("Instances Available for : HITACHI_StoragePool"); // NO I18N

              try {
                // Pools are matched on InstanceID against the system name rather than on
                // SystemName, unlike the other child classes.
                ArrayList poolPropsList = SMIArrayUtil.getStringValuePropsList(storagePoolInstList,
                        new String[]{"InstanceID"}, new String[]{systemNameValue}, //NO I18N
                        new String[]{"PoolID",
                          "Primordial",
                          "TotalManagedSpace",
                          "RemainingManagedSpace",
                          "Name", "OperationalStatus",
                          "HealthState",
                          "ElementName"});

                if (!poolPropsList.isEmpty() && (poolPropsList.size() > 0)) {

                  // Each pool is isolated by its own try. A missing PoolID, Primordial or Name
                  // throws at replaceAll and skips that pool along with its volumes.
                  for (int poolCnt = 0; poolCnt < poolPropsList.size(); poolCnt++) {
                    try {
                      Properties poolProps = (Properties) poolPropsList.get(poolCnt);
                      if ((poolProps != null) && !poolProps.isEmpty()) {

                        // The pool's object path text is kept to rebuild a CIMObjectPath for the
                        // volume fetch below.
                        String poolCOP = poolProps.getProperty("COP"); // NO I18N
                        String poolId = (poolProps.getProperty("PoolID")).replaceAll("\"", "");
                        String poolPrim = (poolProps.getProperty("Primordial")).replaceAll("\"", "");
                        String poolName = (poolProps.getProperty("Name")).replaceAll("\"", "");
                        String poolEltName = (poolProps.getProperty("ElementName", poolName)).replaceAll("\"", "");
                        String poolOpStIdx = poolProps.getProperty("OperationalStatus", "2");
                        String poolOpStatus = SMIArrayUtil.getOperStatus(poolOpStIdx);
                        String poolHealthIdx = poolProps.getProperty("HealthState", "5");
                        String poolHState = SMICommonUtil.getHealthState(poolHealthIdx);
                        // TotalManagedSpace is treated as bytes, divided by 2^30, scaled by 1000
                        // and truncated, so three decimals remain. For example, 1099511627776
                        // gives 1024.0 and 1500000000 gives 1.396. Whitespace is trimmed before
                        // parsing.
                        final String totalBlockSize = poolProps.getProperty("TotalManagedSpace", "0").trim();
                        final long totalsizeInBytes = Long.parseLong(totalBlockSize);
                        final long totalsizeInLong = (long) ((totalsizeInBytes
                                / (1024.0 * 1024 * 1024))
                                * 1000);
                        final double totalsizeInGB = totalsizeInLong / (double) 1000;
                        // Remaining space uses the same conversion as total space, so both sizes
                        // stored in the pool row carry at most three decimals followed by " GB".
                        final String remainingBlockSize = poolProps.getProperty("RemainingManagedSpace", "0").trim();
                        final long remainingsizeInBytes = Long.parseLong(remainingBlockSize);
                        final long remainingsizeInLong = (long) ((remainingsizeInBytes
                                / (1024.0 * 1024 * 1024))
                                * 1000);
                        final double remainingsizeInGB = remainingsizeInLong / (double) 1000;
                        final double usedSizeInGB = totalsizeInGB - remainingsizeInGB;

                        // The pool row is added before its volumes are fetched, so a volume
                        // failure does not remove the pool row.
                        HDSRaidSMIUtil.addStoragePoolRow(raidSanObj, raidDeviceId, poolId,
                                poolName, poolEltName,
                                totalsizeInGB + " GB", remainingsizeInGB + " GB", //NO I18N
                                poolOpStatus, poolHState, poolPrim);

                        //2) Fetch Volumes under each pool.
                        ArrayList volumeInstList = new ArrayList();
                        Enumeration volumeInstances = null;
                        try {
                          // Volumes are fetched per pool from that pool's object path, so each
                          // volume is read under the pool that holds it.
                          volumeInstances = SMIArrayUtil.fetchSVInstances(client, new CIMObjectPath(
                                  poolCOP));
                          if (volumeInstances != null) {
                            while (volumeInstances.hasMoreElements()) {
                              final CIMInstance volumeInstance = (CIMInstance) volumeInstances
                                      .nextElement();
                              volumeInstList.add(volumeInstance);
                            }
                          } else {
                            out.warning(
                                    "[ HDSRaidSMIModeller - modelHDSRaid ] Volume Instances not available."); //NO I18N
                          }
                        } catch (Exception e) {
                          out.warning(
                                  "[ HDSRaidSMIModeller - modelHDSRaid ] Exception while fetching the controller instances for arrays = "
                                          + arrayCOP + ". Message = " + e.getMessage()); //NO I18N
                          out.throwing(e);
                        }

                        // True only for an empty list. Any volume instance goes on to the property
                        // filter.
                        if (volumeInstList.isEmpty() && (volumeInstList.size() <= 0)) {
                          out.info("No instances available for : HITACHI_StorageVolume"); //No I18N
                        } else {
                          out.info("Instances available for : HITACHI_StorageVolume"); //No I18N

                          try {
                            // Volumes are filtered on SystemName equal to the unquoted system
                            // name. The trailing controller properties give the default and
                            // current owning controller.
                            ArrayList volumePropsList = SMIArrayUtil.getStringValuePropsList(
                                    volumeInstList,
                                    new String[]{"SystemName"},
                                    new String[]{systemNameValue},
                                    new String[]{"Name", //NO I18N
                                      "Primordial",
                                      "NumberOfBlocks",
                                      "BlockSize",
                                      "ConsumableBlocks",
                                      "ErrorMethodology",
                                      "DeviceID",
                                      "OperationalStatus",
                                      "HealthState",
                                      "ElementName",
                                      "DefaultController",
                                      "CurrentController"});

                            // Each volume has its own try. A missing Name or DeviceID throws at
                            // replaceAll and skips only that volume.
                            for (int volCnt = 0; volCnt < volumePropsList.size(); volCnt++) {
                              try {
                                Properties volumeProps = (Properties) volumePropsList
                                        .get(volCnt);
                                if ((volumeProps != null) && !volumeProps.isEmpty()) {
                                  out.info(
                                          "HDSRaidSMIModeller :: Storage Volume Properties :: "
                                                  + volumeProps); // NO I18N

                                  final String volName = (volumeProps.getProperty("Name")).replaceAll("\"", "");
                                  final String volId = (volumeProps.getProperty("DeviceID")).replaceAll("\"", "");
                                  final String volPri = volumeProps
                                          .getProperty("Primordial", "false");
                                  final String volErrLevel = (volumeProps
                                          .getProperty("ErrorMethodology",
                                                  "NotAvailable")).replaceAll("\"", "");
                                  // Default and current controller values are stored as they are,
                                  // with "--" when absent.
                                  final String defCtlr = volumeProps
                                          .getProperty("DefaultController", "--");
                                  final String currCtlr = volumeProps
                                          .getProperty("CurrentController", "--");
                                  final String volStIdx = volumeProps
                                          .getProperty("OperationalStatus", "2");
                                  final String volStatus = SMIArrayUtil.getOperStatus(
                                          volStIdx);
                                  final String volHStIdx = volumeProps
                                          .getProperty("HealthState", "5");
                                  final String volHState = SMICommonUtil.getHealthState(volHStIdx);
                                  final String volEltName = (volumeProps.getProperty("ElementName", volName)).replaceAll("\"", "");
                                  final String blockSize = volumeProps.getProperty("BlockSize", "1");
                                  final String noOfBlocks = volumeProps
                                          .getProperty("NumberOfBlocks", "0");
                                  final String conBlocks = volumeProps
                                          .getProperty("ConsumableBlocks", "0");
                                  // int times long gives an exact long byte count, which is then
                                  // divided by 2^30 with no rounding. For example, BlockSize 512
                                  // and NumberOfBlocks 2097152 give 1.0 GB. The defaults of 1 and
                                  // 0 give 0.0.
                                  final int blockSizeInt = Integer.parseInt(blockSize.trim());
                                  final long noOfBlocksLong = Long.parseLong(noOfBlocks.trim());
                                  final long conBlocksLong = Long.parseLong(conBlocks.trim());

                                  final double totalSizeInBytes = blockSizeInt * noOfBlocksLong;
                                  final double totalSizeInGB = totalSizeInBytes / 1024
                                          / 1024
                                          / 1024;
                                  final double conSizeInBytes = blockSizeInt * conBlocksLong;
                                  final double conSizeInGB = conSizeInBytes / 1024
                                          / 1024
                                          / 1024;

                                  // Volumes are stored against the array's device id, not the
                                  // pool's. Pool membership is not passed in this call.
                                  HDSRaidSMIUtil.addHDSStorageVolumeRow(raidSanObj,
                                          raidDeviceId, volName, volId,
                                          volEltName, volErrLevel,
                                          totalSizeInGB + " GB", conSizeInGB + " GB", //NO I18N
                                          volPri,
                                          volStatus, volHState, defCtlr,
                                          currCtlr);

                                  out.info("HDSRaidSMIModeller :: added Storage Volume :: "
                                          + volName + " to the DO"); // NO I18N
                                }
                              } catch (Exception e) {
                                out.warning("Exception while processing Storage Volume :"
                                        + e.getMessage()); //NO I18N
                                out.throwing("HDSRaidSMIModeller", "modelHDSRaid", e); //NO I18N
                              }
                            } //for:volumePropsList
                            out.info("HDSRaidSMIModeller ::: Successfully Added Storage Volume info into the Database..."); //NO I18N

                          } catch (Exception volEx) {
                            out.warning("Exception while adding Volume DO " + volEx); //NO I18N
                            out.throwing("HDSRaidSMIModeller", "modelHDSRaid", volEx); //NO I18N
                            SMICommonUtil.printOutput(client, new String[]{
                              "HITACHI_StorageVolume"});
                          }
                        } // volumeInstList is empty or size less than zero
                        out.info("HDSRaidSMIModeller ::: added StoragePool " + poolId
                                + " Successfully "); //NO I18N
                      } //poolProps != null
                    } catch (Exception poolIndEx) {
                      out.warning(
                              "Exception while processing StoragePool Instance list " + poolIndEx.getMessage()); //NO I18N
                      out.throwing("HDSRaidSMIModeller", "modelHDSRaid", poolIndEx); //NO I18N
                    }
                  } // for:poolCnt
                } // poolPropsList not empty or size is more than zero
                out.info(" HDSRaidSMIModeller :: Storage Pools added successfully .... "); //NO I18N
              } catch (Exception poolEx) {
                out.warning(
                        "Exception while processing StoragePool Instance list " + poolEx.getMessage()); //NO I18N
                out.throwing("HDSRaidSMIModeller", "modelHDSRaid", poolEx); //NO I18N
                SMICommonUtil.printOutput(client, new String[]{"HITACHI_StoragePool"});
              }
            } //storagePoolInstList is empty or size is less than zero
            else {
              out.info("No Instances available for HITACHI_StoragePool"); //NO I18N
            }

            //1.E) Fetch the Disk Drive Instances
            ArrayList diskDriveInstList = new ArrayList();
            Enumeration ddInstances = null;
            try {
              // Disk drives hang off the array's object path. A fetch error leaves the list empty
              // and leads to the no-instances warning.
              ddInstances = SMIArrayUtil.fetchDDInstances(client, arrayCOP);
              if (ddInstances != null) {
                while (ddInstances.hasMoreElements()) {
                  final CIMInstance ddInstance = (CIMInstance) ddInstances.nextElement();
                  diskDriveInstList.add(ddInstance);
                }
              } else {
                out.warning(
                        "[ HDSRaidSMIModeller - modelHDSRaid ] Storage Pool Instances not available."); //NO I18N
              }
            } catch (Exception e) {
              out.warning(
                      "[ HDSRaidSMIModeller - modelHDSRaid ] Exception while fetching the controller instances for arrays = "
                              + arrayCOP + ". Message = " + e.getMessage()); //NO I18N
              out.throwing(e);
            }

            //Disk Modelling
            if (!diskDriveInstList.isEmpty() && (diskDriveInstList.size() > 0)) {
              out.info("Instances available for HITACHI_DiskDrive"); // NO I18N

              try {
                // Drives are filtered on the unquoted system name and read for ids, status and
                // display name. Capacity comes from a separate extent lookup.
                ArrayList diskPropsList = SMIArrayUtil.getStringValuePropsList(diskDriveInstList,
                        new String[]{"SystemName"},
                        new String[]{systemNameValue}, new String[]{
                          "DeviceID", "Name",
                          "OperationalStatus", "HealthState",
                          "ElementName"});

                // Each drive has its own try, so one bad drive is logged and the others continue.
                // The license failure is the exception to this, since it returns from the method.
                for (int diskCnt = 0; diskCnt < diskPropsList.size(); diskCnt++) {
                  try {
                    Properties diskBasicProps = (Properties) diskPropsList.get(diskCnt);
                    if ((diskBasicProps != null) && !diskBasicProps.isEmpty()) {
                      // The drive's object path anchors its software identity and physical package
                      // fetches.
                      final CIMObjectPath diskCOP = new CIMObjectPath(diskBasicProps.getProperty(
                              "COP")); // NO I18N
                      final String diskDriveName = (diskBasicProps.getProperty("Name")).replaceAll("\"", "");
                      final String diskDriveId = (diskBasicProps
                              .getProperty("DeviceID")).replaceAll("\"", "");
                      final String driveEltName = (diskBasicProps
                              .getProperty("ElementName", diskDriveName)).replaceAll("\"", "");

                      // Status and health fall back to indexes "2" and "5" when absent, as for
                      // every other element.
                      final String opStatusIdx = diskBasicProps.getProperty("OperationalStatus", "2");
                      final String diskDriveOpSt = SMIArrayUtil.getOperStatus(opStatusIdx);

                      final String diskDriveHealthIdx = diskBasicProps.getProperty("HealthState", "5");
                      final String diskDriveHState = SMICommonUtil.getHealthState(diskDriveHealthIdx);

                      Properties diskProdProps = new Properties();
                      String diskFirmWare = "Not Available";
                      String mediaDescr = "Not Available";
                      String driveManufacturer = "Not Available";
                      String driveModel = "Not Available";
                      String eqpmntType = "Not Available";

                      try {

                        // Same merged fetch as for the array, but each value below is
                        // null-checked, so missing keys stay "Not Available" instead of becoming
                        // null.
                        diskProdProps = SMIArrayUtil.fetchSoftwareIdentity(client, diskCOP, diskProdProps);
                        diskProdProps = SMIArrayUtil.fetchPhysicalPackage(client, diskCOP, diskProdProps);

                        driveManufacturer = (diskProdProps.getProperty("Manufacturer") != null)
                                ? (diskProdProps.getProperty("Manufacturer"))
                                : "Not Available"; // NO I18N
                        diskFirmWare = (diskProdProps.getProperty("VersionString") != null)
                                ? (diskProdProps.getProperty("VersionString"))
                                : "Not Available"; // NO I18N
                        driveModel = (diskProdProps.getProperty("Model") != null)
                                ? (diskProdProps.getProperty("Model"))
                                : "Not Available"; // NO I18N
                        // The serial number is stored with the prefix "Disk - " and reused for
                        // both SERIAL_NUMBER and DISK_TYPE. For example, "S123" gives "Disk -
                        // S123".
                        eqpmntType = (diskProdProps.getProperty("SerialNumber") != null) // No I18N
                                ? "Disk - " + (diskProdProps.getProperty("SerialNumber")) : "Not Available"; // NO I18N
                        mediaDescr = (diskProdProps.getProperty("Description") != null) // NO I18N
                                ? (diskProdProps.getProperty("Description"))
                                : "Not Available"; // NO I18N

                      } catch (Exception e) {
                        out.warning(
                                "[ HDSRaidSMIModeller - modelHDSRaid ] Exception while fetching Physical Package or SoftwareIdentity for Disk. Message = "
                                        + e.getMessage()); //NO I18N
                        out.throwing(e);
                      }

                      //Fetch the Disk Extent Instances
                      double totalDriveSize = 0.0;
                      // Both sizes stay 0.0 when no matching extent exists, so a drive without an
                      // extent is still added with zero capacity.
                      double totalConsumableSize = 0.0;
                      // The extent list is loaded once, by the first drive that finds it empty. It
                      // is then shared by every later drive and array.
                      if ((diskExtentInstList.isEmpty()) || (diskExtentInstList.size() == 0)) {
                        diskExtentInstList = SMICommonUtil.getInstanceListForObjectPath(client,
                                "HITACHI_DiskExtent"); // NO I18N
                      }

                      if (!diskExtentInstList.isEmpty() && (diskExtentInstList.size() > 0)) {
                        out.info("Instances available for HITACHI_DiskExtent");
                        out.info("HDSRaidSMIModeller ::: drive Id " + diskDriveId);
                        // Extents are matched on both SystemName and DeviceID. The drive id is
                        // wrapped in quotes to match the raw property value, so drive "D01" is
                        // matched as "\"D01\"".
                        ArrayList diskExtPropsList = SMIArrayUtil.getStringValuePropsList(diskExtentInstList,
                                new String[]{"SystemName",
                                  "DeviceID"},
                                new String[]{systemNameValue, "\"" + diskDriveId + "\""},
                                new String[]{"BlockSize",
                                  "NumberOfBlocks",
                                  "ConsumableBlocks",
                                  "ExtentStatus"});

                        out.info("HDSRaidSMIModeller ::: disk Ext(Capacity) PropsList " + diskExtPropsList);

                        if ((diskExtPropsList != null) && (diskExtPropsList.size() > 0)) {
                          // Only the first matching extent is read. Any further matches for the
                          // same drive are ignored.
                          final Properties extProps = (Properties) diskExtPropsList.get(0);
                          if ((extProps != null) && !extProps.isEmpty()) {

                            final String blockSize = extProps.getProperty("BlockSize", "1").trim();
                            final String totalBlocks = extProps.getProperty(
                                    "NumberOfBlocks", "0").trim();
                            final String consumableBlocks = extProps
                                    .getProperty("ConsumableBlocks", "0").trim();
                            final int blockSizeBytes = Integer.parseInt(blockSize);
                            final long noOfBlocks = Long.parseLong(totalBlocks);
                            final long conBlocks = Long.parseLong(consumableBlocks);
                            // The byte count is divided by 2^30, scaled by 100 and truncated. For
                            // example, BlockSize 512 and NumberOfBlocks 1953525168 give
                            // 1000204886016 bytes, which becomes 931.51.
                            final double diskSizeInBytes = noOfBlocks * blockSizeBytes;

                            final long diskDriveSizeInLong = (long) ((diskSizeInBytes
                                    / 1024
                                    / 1024
                                    / 1024)
                                    * 100);
                            totalDriveSize = diskDriveSizeInLong / (double) 100;

                            // Consumable capacity uses the same conversion, so the raw and
                            // configured values are comparable and carry at most two decimals.
                            final double diskConSizeInBytes = conBlocks * blockSizeBytes;
                            final long diskConSizeInLong = (long) ((diskConSizeInBytes
                                    / 1024
                                    / 1024
                                    / 1024)
                                    * 100);
                            totalConsumableSize = diskConSizeInLong / (double) 100;

                          } // propsList element is not null
                        } // size of extPropsList is more than zero
                      } else {
                        out.warning("No Instances available for HITACHI_DiskExtent");
                      }

                      //----------------------DISK ADD-----------------------------------------------                            
                      Properties diskProp = new Properties();

                      // The disk name combines the array's device id and the drive name, so it is
                      // unique across arrays. For example, device id 42 and drive "HDD00" give
                      // "DISK_42_HDD00".
                      final String diskMOName = "DISK_" + raidDeviceId + "_" + diskDriveName;
                      out.info("[ HDSRaidSMIModeller - modelHDSRaid ] Disk MO Name = "
                              + diskMOName); // NO I18N
                      // These keys are the input contract of SANDiskUtil.addDiskDrive. PARENT_ID
                      // and the two capacities are boxed numbers rather than strings.
                      diskProp.put("MO_PARENT_NAME", raidName);
                      diskProp.put("MO_NAME", diskMOName);
                      diskProp.put("MO_DISPLAY_NAME", diskDriveName);
                      diskProp.put("MO_TYPE", "DISK");
                      diskProp.put("MO_IS_CONTAINER", "false");
                      diskProp.put("MANUFACTURER", driveManufacturer);
                      diskProp.put("MODEL", driveModel);
                      diskProp.put("SERIAL_NUMBER", eqpmntType);
                      diskProp.put("FIRMWARE_VERSION", diskFirmWare);
                      diskProp.put("PARENT_ID", raidDeviceId);
                      diskProp.put("RAW_CAPACITY", totalDriveSize);
                      diskProp.put("CONFIGURED_CAPACITY", totalConsumableSize);
                      diskProp.put("ONLINE_STATE", diskDriveOpSt);
                      diskProp.put("HEALTH_STATE", diskDriveHState);
                      diskProp.put("UID", diskDriveId);
                      diskProp.put("DESCRIPTION", mediaDescr);
                      diskProp.put("DISK_TYPE", eqpmntType);
                      try {
                        // Disk rows are added through the shared DataObject, and the modelId lets
                        // the util apply its per-model handling.
                        SANDiskUtil.addDiskDrive(raidSanObj, modelId, diskProp);
                      } catch (SANLicenseException e) {
                        out.warning(
                                "[ HDSRaidSMIModeller - modelHDSRaid ] License limit exceeded exception. Message = "
                                        + e.getMessage());
                        // A license limit ends the whole method with false. The remaining drives,
                        // array groups, LDEV extents, components, LUN maps and other arrays are
                        // not processed, and DataAccess.add and the notifier are skipped. The
                        // finally block still closes the client.
                        errorMessage = "opstor.admin.license.disk.limit.exceeded";
                        return false;
                      } catch (Exception e) {
                        out.warning(
                                "[ HDSRaidSMIModeller - modelHDSRaid ] Exception while adding disk Drive. Message = "
                                        + e.getMessage());
                        // Other disk add failures are logged, and the loop continues with the next
                        // drive.
                        out.throwing(e);
                      }
                      //--------------------------------------------------------------------------------------------------------------------------
                      out.info("[ HDSRaidSMIModeller - modelHDSRaid ] Successfully added drive "
                              + diskDriveName + " attributes to the DO"); // NO I18N

                    } // if
                  } catch (Exception driveEx) {
                    out.warning("Exception while processing Disk Drive ::Message :"
                            + driveEx.getMessage());
                    out.throwing(driveEx); //NO I18N
                  }
                } //for : drive cnt
                out.info("HDSRaidSMIModeller :: added DiskDrive DO"); //NO I18N
              } catch (Exception diskMainEx) {
                out.warning("Exception while Adding Disk DO " + diskMainEx.getMessage());
                out.throwing(diskMainEx);
                SMICommonUtil.printOutput(client, new String[]{"HITACHI_DiskDrive",
                  "HITACHI_DiskFirmware", "HITACHI_DiskExtent", "HITACHI_PhysicalDiskMedia"});
              } //catch
            } //diskDriveInstList is empty or size less than zero
            else {
              out.warning("No Instances Available for HITACHI_DiskDrive"); // NO I18N
            }

            //HDS ArrayGroup Modelling

            if ((arrayGroupInstList.isEmpty()) || (arrayGroupInstList.size() == 0)) {
              // Array groups are loaded once and reused for later arrays, filtered per array by
              // SystemName.
              arrayGroupInstList = SMICommonUtil.getInstanceListForObjectPath(client,
                      "HITACHI_ArrayGroup"); // NO I18N
            }

            // True only for an empty list, in which case there is nothing to model for this class.
            if (arrayGroupInstList.isEmpty() && (arrayGroupInstList.size() <= 0)) {
              out.info("No instances available for : HITACHI_ArrayGroup"); //No I18N
            } else {
              out.info("Instances available for : HITACHI_ArrayGroup"); //No I18N

              try {
                // The same property set as volumes is read for array groups, and the sizes are
                // derived in the same way.
                ArrayList arrayGroupPropsList = SMIArrayUtil.getStringValuePropsList(arrayGroupInstList,
                        new String[]{"SystemName"},
                        new String[]{systemNameValue},
                        new String[]{"Name", "Primordial",
                          "NumberOfBlocks", "BlockSize",
                          "ConsumableBlocks",
                          "ErrorMethodology", "DeviceID",
                          "OperationalStatus", "HealthState",
                          "ElementName"});

                // Each array group has its own try. A missing Name or DeviceID skips that group.
                for (int arrayCnt = 0; arrayCnt < arrayGroupPropsList.size(); arrayCnt++) {
                  try {
                    Properties arrayGroupProps = (Properties) arrayGroupPropsList
                            .get(arrayCnt);
                    if ((arrayGroupProps != null) && !arrayGroupProps.isEmpty()) {
                      out.info("HDSRaidSMIModeller :: ArrayGroupProperties :: "
                              + arrayGroupProps); // NO I18N

                      final String arrayGpName = (arrayGroupProps.getProperty("Name")).replaceAll("\"", "");
                      final String arrayGpId = (arrayGroupProps.getProperty("DeviceID")).replaceAll("\"", "");
                      final String arrayGpPri = arrayGroupProps.getProperty("Primordial", "false");
                      final String arrayGpLevel = (arrayGroupProps
                              .getProperty("ErrorMethodology",
                                      "NotAvailable")).replaceAll("\"", "");
                      final String arrayGpStIdx = arrayGroupProps
                              .getProperty("OperationalStatus", "2");
                      final String arrayGpStatus = SMIArrayUtil.getOperStatus(
                              arrayGpStIdx);
                      final String arrayGpHStIdx = arrayGroupProps
                              .getProperty("HealthState", "5");
                      final String arrayGpHState = SMICommonUtil.getHealthState(arrayGpHStIdx);
                      final String arrayGpEltName = (arrayGroupProps.getProperty("ElementName", arrayGpName)).replaceAll("\"", "");
                      final String blockSize = arrayGroupProps.getProperty("BlockSize", "1");
                      final String noOfBlocks = arrayGroupProps
                              .getProperty("NumberOfBlocks", "0");
                      final String conBlocks = arrayGroupProps
                              .getProperty("ConsumableBlocks", "0");
                      final int blockSizeInt = Integer.parseInt(blockSize
                              .trim());
                      final long noOfBlocksLong = Long.parseLong(noOfBlocks
                              .trim());
                      final long conBlocksLong = Long.parseLong(conBlocks.trim());

                      // Exact long byte count divided by 2^30 with no rounding. For example,
                      // BlockSize 512 and NumberOfBlocks 4194304 give 2.0 GB.
                      final double totalSizeInBytes = blockSizeInt * noOfBlocksLong;
                      final double totalSizeInGB = totalSizeInBytes / 1024
                              / 1024
                              / 1024;
                      final double conSizeInBytes = blockSizeInt * conBlocksLong;
                      final double conSizeInGB = conSizeInBytes / 1024
                              / 1024
                              / 1024;

                      // ErrorMethodology is stored as the group's level, with "NotAvailable" when
                      // absent.
                      HDSRaidSMIUtil.addHDSArrayGroupRow(raidSanObj, raidDeviceId,
                              arrayGpName, arrayGpId,
                              arrayGpEltName, arrayGpLevel,
                              totalSizeInGB + " GB", conSizeInGB + " GB", arrayGpPri, //NO I18N
                              arrayGpStatus, arrayGpHState);

                      out.info("HDSRaidSMIModeller :: added ArrayGroup :: "
                              + arrayGpEltName + " to the DO"); // NO I18N

                    }
                  } catch (Exception e) {
                    out.warning("Exception while processing ArrayGroup :"
                            + e.getMessage()); //NO I18N
                    out.throwing("HDSRaidSMIModeller", "modelHDSRaid", e);
                  }
                }
                out.info("HDSRaidSMIModeller ::: Successfully Added ArrayGroup info into the Database..."); //NO I18N

              } catch (Exception arrayEx) {
                // A failure of the whole array group step passes the client and the array group
                // class name to SMICommonUtil.printOutput.
                out.warning("Exception while adding Volume DO " + arrayEx); //NO I18N
                out.throwing("HDSRaidSMIModeller", "modelHDSRaid", arrayEx); //NO I18N
                SMICommonUtil.printOutput(client, new String[]{"HITACHI_ArrayGroup"});
              }
            } //array GroupInstList is empty or size is less than zero

            //Fetch the LDEV Instances
            if ((ldevInstList.isEmpty()) || (ldevInstList.size() == 0)) {
              // LDEV extents are loaded once and shared across arrays, like the other lazily
              // filled lists.
              ldevInstList = SMICommonUtil.getInstanceListForObjectPath(client, "HITACHI_LDEVExtent"); // NO I18N
            }

            //HDS LDEV Extent Modelling
            if (ldevInstList.isEmpty() && (ldevInstList.size() <= 0)) {
              out.info("No instances available for : HITACHI_LDEVExtent"); //NO I18N
            } else {
              out.info("Instances available for : HITACHI_LDEVExtent"); //NO I18N

              try {
                // Extents are filtered on SystemName with the same size properties as volumes.
                // "Substance" is also requested from the util.
                ArrayList ldevPropsList = SMIArrayUtil.getStringValuePropsList(ldevInstList,
                        new String[]{"SystemName"},
                        new String[]{systemNameValue},
                        new String[]{"Name", //NO I18N
                          "Primordial",
                          "NumberOfBlocks",
                          "BlockSize",
                          "ConsumableBlocks",
                          "ErrorMethodology",
                          "DeviceID",
                          "OperationalStatus",
                          "HealthState",
                          "ElementName",
                          "Substance"});
                // Each extent has its own try. A missing Name or DeviceID skips it, along with its
                // event.
                for (int ldevCnt = 0; ldevCnt < ldevPropsList.size(); ldevCnt++) {
                  try {
                    Properties ldevProps = (Properties) ldevPropsList.get(ldevCnt);
                    if ((ldevProps != null) && !ldevProps.isEmpty()) {
                      out.info("HDSRaidSMIModeller :: LDEV Extent Properties :: "
                              + ldevProps); // NO I18N

                      final String ldevName = (ldevProps.getProperty("Name")).replaceAll("\"", "");
                      final String ldevId = (ldevProps.getProperty("DeviceID")).replaceAll("\"", "");
                      final String ldevPri = ldevProps.getProperty("Primordial", "false");
                      final String ldevErrLevel = (ldevProps.getProperty("ErrorMethodology", "NotAvailable")).replaceAll("\"", "");
                      final String ldevStIdx = ldevProps
                              .getProperty("OperationalStatus", "2");
                      final String ldevStatus = SMIArrayUtil.getOperStatus(
                              ldevStIdx);
                      final String ldevHStIdx = ldevProps.getProperty("HealthState", "5");
                      final String ldevHState = SMICommonUtil.getHealthState(ldevHStIdx);
                      final String ldevEltName = (ldevProps
                              .getProperty("ElementName", ldevName)).replaceAll("\"", "");
                      final String blockSize = ldevProps
                              .getProperty("BlockSize", "1");
                      final String noOfBlocks = ldevProps
                              .getProperty("NumberOfBlocks", "0");
                      final String conBlocks = ldevProps
                              .getProperty("ConsumableBlocks", "0");
                      final int blockSizeInt = Integer.parseInt(blockSize.trim());
                      final long noOfBlocksLong = Long.parseLong(noOfBlocks.trim());
                      final long conBlocksLong = Long.parseLong(conBlocks.trim());

                      // Same unrounded conversion as volumes. For example, BlockSize 512 and
                      // NumberOfBlocks 1048576 give 0.5 GB.
                      final double totalSizeInBytes = blockSizeInt * noOfBlocksLong;
                      final double totalSizeInGB = totalSizeInBytes / 1024
                              / 1024
                              / 1024;
                      final double conSizeInBytes = blockSizeInt * conBlocksLong;
                      final double conSizeInGB = conSizeInBytes / 1024
                              / 1024
                              / 1024;

                      // The row is added before the event, so an extent is recorded even if event
                      // creation throws.
                      HDSRaidSMIUtil.addHDSLDEVExtentRow(raidSanObj, raidDeviceId,
                              ldevName, ldevId,
                              ldevEltName, ldevErrLevel,
                              totalSizeInGB + " GB", conSizeInGB + " GB", //NO I18N
                              ldevPri,
                              ldevStatus, ldevHState);

                      out.info("HDSRaidSMIModeller :: added LDEV Extent :: " + ldevName
                              + " to the DO"); // NO I18N
                      //Add operational status change event
                      final int ldevSeverity = SMIArrayUtil.getSeverityFromOperStatus(ldevStatus);
                      // Extents with a severity other than 5 raise an event whose status is always
                      // DOWN. Unlike ports, SMIArrayUtil.availabilityState is not consulted.
                      if (ldevSeverity != 5) {

                        // The event subject is "LDEV_" plus the extent name. For example, "00:01"
                        // gives "LDEV_00:01". No managed object is created under this name.
                        String ldevEntity = "LDEV_" + ldevName;
                        String ldevEventMessage = "LDEV Extent Operational Status :: " //NO I18N
                                + ldevStatus;

                        HashMap<String, String> eventProps = new HashMap<>();
                        eventProps.put("category", "RAID");
                        eventProps.put("severity", String
                                .valueOf(ldevSeverity));
                        eventProps.put("sourceMoName", raidMO.getName());
                        eventProps.put("moName", ldevEntity);
                        eventProps.put("eventMsg", ldevEventMessage);
                        eventProps.put("sourceDisplayName", raidMO
                                .getDisplayName());
                        eventProps.put("status", "DOWN");
                        eventProps.put("componentName", "Component");
                        //-------CREATING EVENT IN THE END------------------------------------------------------
                        generateEvent(eventProps);

                      }
                    }
                  } catch (Exception e) {
                    out.warning("Exception while processing LDEV Extent :" + e.getMessage()); //NO I18N
                    out.throwing("HDSRaidSMIModeller", "modelHDSRaid", e); //NO I18N
                  }

                }
                out.info("HDSRaidSMIModeller ::: Successfully Added Storage Volume info into the Database..."); //NO I18N

              } catch (Exception ldevEx) {
                out.warning("Exception while adding LDEV DO " + ldevEx); //NO I18N
                out.throwing("HDSRaidSMIModeller", "modelHDSRaid", ldevEx); //NO I18N
                SMICommonUtil.printOutput(client, new String[]{"HITACHI_LDEVExtent"});
              }
            } //ldevInstList is empty and size is less than zero
            //---------------------------------------------------------------------------------------------------------------------------
            //Fetch batteryInstList Instances
            if (batteryInstList.isEmpty() || (batteryInstList.size() == 0)) {
              // The three component classes are each loaded once on first need and reused for
              // later arrays. The actual filtering happens in addComponentsInfo.
              batteryInstList = SMICommonUtil.getInstanceListForObjectPath(client, "HITACHI_Battery"); // NO I18N
            }

            if (!batteryInstList.isEmpty() && (batteryInstList.size() > 0)) {
              out.info("Instances Available for : HITACHI_Battery"); // NO I18N 

              // The class name is passed as the component type, so each row records which of the
              // three classes it came from.
              addComponentsInfo(raidSanObj, batteryInstList, systemNameValue,
                      "HITACHI_Battery", raidDeviceId, raidMO);
            } else {
              out.info("No Instances available for HITACHI_Battery"); //NO I18N
            }

            //Fetch FanStatus Instances
            if (fanInstList.isEmpty() || (fanInstList.size() == 0)) {
              fanInstList = SMICommonUtil.getInstanceListForObjectPath(client, "HITACHI_Fan"); // NO I18N
            }

            if (!fanInstList.isEmpty() && (fanInstList.size() > 0)) {
              out.info("Instances Available for : HITACHI_Fan"); // NO I18N 

              addComponentsInfo(raidSanObj, fanInstList, systemNameValue,
                      "HITACHI_Fan", raidDeviceId, raidMO);
            } else {
              out.info("No Instances available for HITACHI_Fan"); //NO I18N
            }

            //Fetch PowerSupplyInstances Instances
            if (powerInstList.isEmpty() || (powerInstList.size() == 0)) {
              powerInstList = SMICommonUtil.getInstanceListForObjectPath(client,
                      "HITACHI_PowerSupply"); // NO I18N
            }

            if (!powerInstList.isEmpty() && (powerInstList.size() > 0)) {
              out.info("Instances Available for : HITACHI_PowerSupply"); // NO I18N 

              addComponentsInfo(raidSanObj, powerInstList, systemNameValue,
                      "HITACHI_PowerSupply", raidDeviceId, raidMO);
            } else {
              out.info("No Instances available for HITACHI_PowerSupply"); //NO I18N
            }

            // Clears the parent marker set when the array managed object was created, before the
            // next array is handled.
            moProps.setProperty("parentMObj", ""); // NO I18N

            // HDS LUN Modelling
            try {
              // The LUN to host map is built with the same open client and stored in the shared
              // DataObject against the array's device id. A failure is logged and does not stop
              // the next array.
              SMIArrayHostMapper arrayHostMapper = new SMIArrayHostMapper(client);
              arrayHostMapper.storeLunToHostMap(raidSanObj, raidInst.getObjectPath(),
                      raidDeviceId, "Name");
            } catch (Exception e) {
              out.warning("[HDSRaidSMIModeller.modelData] Exception while fetching the Lun to Host Map || Message :"
                      + e.getMessage());
              out.throwing(e);
            }
          } //if : systemNameValue not empty
          else {
            out.warning("[ HDSRaidSMIModeller - modelHDSRaid ] Name is NULL . Modelling Terminated");
          }
        }
        // Rows for every modelled array are persisted in one call here. An exception thrown here
        // goes to the outer catch and the method returns false.
        DataAccess.add(raidSanObj);
        // The notifier receives the same DataObject after it has been added.
        MonitorNotifier.sendData(raidSanObj, 318, 0, 2);
        // true is returned whenever the enumeration was non-empty and persisting succeeded, even
        // if every array was skipped.
        return true;

      } else {
        out.warning(
                "[ HDSRaidSMIModeller -  modelHDSRaid ] No Instances available for HITACHI_StorageSystem modelling terminated"); // NO I18N
        // Reached only when the provider returns no storage system instance at all.
        return false;
      }
    } catch (Exception ex) {
      // Catches failures in URI building, connecting and enumerating, and anything else not
      // handled by an inner try, and reports false to modelData.
      out.warning("Exception in getting instances from CIMClient :: " + ex); //NO I18N
      out.throwing("HDSRaidSMIModeller", ex.getMessage(), ex); //NO I18N

      // Diagnostics need a client, so a failure before the client was built only logs the
      // exception.
      if (client != null) {
        SMICommonUtil.printOutput(client, new String[]{"HITACHI_StorageSystem"});
      }

      return false;

    } finally {
      // Runs on every exit, including the early license return. Errors while closing are ignored
      // so that they cannot replace the method's result.
      if (client != null) {
        try {
          client.close();
        } catch (Exception e) {
        } // No I18N
      }
      out.info("HDSRaidSMIModeller :: Closing Client"); // NO I18N
    }
  }

  /**
   * Models one component class, such as battery, fan or power supply, for one array. Instances
   * whose SystemName matches the array's system name become component rows, and any with a
   * severity other than 5 raise an event. Every exception is caught inside, so the caller always
   * continues.
   */
  private void addComponentsInfo(DataObject raidSanObj, ArrayList comInstanceList,
          String raidSysName, String comType, long raidDeviceId, ManagedObject raidMO) {
    try {

      // Components are matched on SystemName. Only ids, names, status and health are read, so no
      // size or product data is stored for them.
      ArrayList comPropsList = SMIArrayUtil.getStringValuePropsList(comInstanceList,
              new String[]{"SystemName"}, new String[]{raidSysName},
              new String[]{"DeviceID", "Name",
                "OperationalStatus", "HealthState",
                "ElementName"});

      // An empty filtered list skips the loop but still logs the success line below.
      if (!comPropsList.isEmpty() && (comPropsList.size() > 0)) {

        for (int comCnt = 0; comCnt < comPropsList.size(); comCnt++) {
          // Each component has its own try. A missing DeviceID throws at replaceAll and skips only
          // that component.
          try {
            Properties comProps = (Properties) comPropsList.get(comCnt);
            if ((comProps != null) && !comProps.isEmpty()) {

              final String comId = (comProps.getProperty("DeviceID")).replaceAll("\"", "");
              // Name falls back to DeviceID, and ElementName falls back to the resolved name. A
              // component with only DeviceID therefore uses it for all three.
              final String comName = (comProps
                      .getProperty("Name", comId)).replaceAll("\"", "");
              final String comEltName = (comProps
                      .getProperty("ElementName", comName)).replaceAll("\"", "");
              final String comOpStIdx = comProps.getProperty("OperationalStatus", "2");
              final String comOpStatus = SMIArrayUtil.getOperStatus(comOpStIdx);
              final String comHealthIdx = comProps.getProperty("HealthState", "5");
              final String comHState = SMICommonUtil.getHealthState(comHealthIdx);

              // comType is the class name passed by the caller, so rows for the three classes can
              // be told apart in the same table.
              HDSRaidSMIUtil.addHDSComponentInfoRow(raidSanObj, raidDeviceId, comId, comName,
                      comType, comEltName,
                      comOpStatus,
                      comHState);

              out.info("HDSRaidSMIModeller ::: added  " + comType + " info details of "
                      + comName + " Successfully "); //NO I18N
              //Add Component operational status change event
              final int comSeverity = SMIArrayUtil.getSeverityFromOperStatus(comOpStatus);
              // Events use the array managed object as source and the component name as subject.
              // Their status is always DOWN, whatever the status name.
              if (comSeverity != 5) {

                String comEventMessage = comName + " Operational Status :: "
                        + comOpStatus;

                HashMap<String, String> eventProps = new HashMap<>();
                eventProps.put("category", "RAID");
                eventProps.put("severity", String
                        .valueOf(comSeverity));
                eventProps.put("sourceMoName", raidMO.getName());
                eventProps.put("moName", comName);
                eventProps.put("eventMsg", comEventMessage);
                eventProps.put("sourceDisplayName", raidMO
                        .getDisplayName());
                eventProps.put("status", "DOWN");
                eventProps.put("componentName", "Component");
                //-------CREATING EVENT IN THE END------------------------------------------------------
                generateEvent(eventProps);

              }

            } // if 

          } catch (Exception comIndEx) {
            // Per-component failures are logged with the class name and the loop continues.
            out.warning("Exception while processing" + comType
                    + " Compoenent's Instance list " + comIndEx.getMessage()); //NO I18N
            out.throwing("HDSRaidSMIModeller", "addComponentsInfo", comIndEx); //NO I18N
          }
        } // for:comCnt 
      } //if:comPropsList not empty or size less than zero 
      // This is logged after the loop whether or not any component matched or failed.
      out.info(" HDSRaidSMIModeller :: " + comType + " added successfully .... "); //NO I18N

    } catch (Exception comEx) {
      // Failures of the filter call itself are logged here and not rethrown, so modelHDSRaid goes
      // on with the next class.
      out.warning("Exception while processing " + comType + " Instance list "
              + comEx.getMessage()); //NO I18N
      out.throwing("HDSRaidSMIModeller", "addComponentsInfo", comEx); //NO I18N
    }

  }

  /**
   * Returns the message key from the last license failure, or an empty string if none happened in
   * this instance's lifetime.
   */
  @Override
  public String getErrorMessage() {
    return errorMessage;
  }

}
