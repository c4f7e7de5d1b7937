/*
 * Polls a RAID array through SMcli profile output and matches the polled MO's IP to one of the
 * array's controllers. It then walks the MO's child controllers and checks each child that matches
 * a parsed controller by name: the child is pinged, its severity comes from its status, an event
 * is raised when the severity changes, and its ports are checked the same way. A child flagged
 * masterController also loads disks, volume groups, volumes, LUN maps, host groups, hosts, tray
 * health and capacity into the same DataObject. That DataObject is written with DataAccess.update
 * and sent through MonitorNotifier once all children are processed. test returns the MO's stored
 * status only when this update stage throws, and -1 on every other path.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.Ping;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.LsiArrayUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SmCliInfo;
import com.me.opstor.utils.SmCliUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Severity changes reach the rest of the system through generateEvent calls in the helper methods,
 * not through test's return value.
 */
public class LsiRaidStatusPoller extends AbstractStorageStatusPoller implements UserTester {
  /**
   * One static logger is shared by every instance of the poller.
   */
  static SANLogger out = new SANLogger(LsiRaidStatusPoller.class.getName());

  /*
   * mObj - the RAID MO being polled
   *
   * topoApi - topology access used to look up the child controllers
   *
   * @see com.adventnet.nms.netwatch.UserTester#test(com.adventnet.nms.topodb.ManagedObject,
   * com.adventnet.nms.topodb.TopoAPI)
   */
  public int test(ManagedObject mObj, TopoAPI topoApi) {
    String moName = mObj.getName();
    // This stored status is what test returns if the update stage below throws.
    int severity = mObj.getStatus();
    String entity = moName + "_STATE";
    out.fine("test : " + moName + " type : " + mObj.getType());

    String ipAddress = ((TopoObject) mObj).getIpAddress();
    Properties moProps = mObj.getProperties();
    // The timeout property must parse as an integer. A missing or non-numeric value throws
    // NumberFormatException here, outside any try block, so it reaches the caller.
    int timeout = Integer.parseInt(moProps.getProperty("timeout"));

    SmCliInfo smCliInfo = null;
    SmCliInfo.ControllerInfo controllerInfo = null;
    SmCliInfo.RaidInfo raidInfo = null;
    try {
      smCliInfo = new SmCliInfo();
      try {
        String resp = null;
        out.fine(" TIMEOUT =" + timeout);
        // Any exception while fetching or parsing the profile is caught below and ends the poll
        // with -1, before anything is written.
        resp = SmCliUtil.getProfileResponse(ipAddress, timeout);
        out.fine(" RESP =" + resp);

        if (resp == null) {
          out.warning(" Invalid response Received in statuspoll, returning");
          out.fine(" Invalid response Received in statuspoll, returning: " + resp);
          return -1;
        }

        // parse must succeed before parseAllInfo is called. A failure at either step ends the poll
        // with -1.
        if (!smCliInfo.parse(resp)) {
          out.warning("INVALID response Received in statuspoll: smCliInfo.parse(resp) failed");
          return -1;
        }
        raidInfo = smCliInfo.new RaidInfo();

        if (!smCliInfo.parseAllInfo()) {
          out.warning("INVALID response Received in statuspoll: parseAll failed");
          return -1;
        }
        out.fine(" VALID response Received For Modelling: " + resp);
      }
      catch (Exception e) {
        out.warning(
            "LsiDataModeller::::modelRaid()::::Unable to establish a CLI connection with the raid controller with ip " +
                ipAddress);
        return -1;
      }

      // Replaces the empty RaidInfo made above with the one filled by parseAllInfo. Its capacities
      // are read later by the master controller.
      raidInfo = smCliInfo.raidInfo;

      // Pick the controller whose address matches the MO's IP address
      for (int i = 0; i < smCliInfo.ctrInfoArr.length; i++) {
        if (smCliInfo.ctrInfoArr[i].ipAddress.indexOf(ipAddress) != -1) {
          controllerInfo = smCliInfo.ctrInfoArr[i];
        }
        else
            if ((smCliInfo.ctrInfoArr[i].ipAddressList != null) &&
                (smCliInfo.ctrInfoArr[i].ipAddressList.contains(ipAddress))) {
          smCliInfo.ctrInfoArr[i].ipAddress = ipAddress;
          controllerInfo = smCliInfo.ctrInfoArr[i];
        }
        else {
          out.fine(
              "Skipping LSI Controller :" + smCliInfo.ctrInfoArr[i].ipAddress + " IP List :" +
                  smCliInfo.ctrInfoArr[i].ipAddressList);
        }
      }
      // controllerInfo only confirms that the MO's IP belongs to this array. The child loop below
      // matches controllers by name instead.
      if (controllerInfo == null) {
        out.warning(" No Controller matching MO IP in statuspoll");
        return -1;
      }

    }
    catch (Exception e) {
      out.throwing("LsiRaidStatusPoller", "test", e);

      return -1;
    }

    try {
      // One DataObject collects every controller, port and array update, so all of them are saved
      // together by the single DataAccess.update call.
      DataObject lsiDO = DataAccess.constructDataObject();

      List controllerList = Arrays.asList(mObj.getChildrenKeys());

      Iterator itr = controllerList.iterator();

      while (itr.hasNext()) {
        // Children that topoApi cannot resolve by name return null and are skipped.
        ManagedObject childrenMO = topoApi.getByName((String) itr.next());

        if (childrenMO != null) {
          if (childrenMO.getType().equalsIgnoreCase("RAIDController")) {
            for (SmCliInfo.ControllerInfo childController : smCliInfo.ctrInfoArr) { // the child's own controller, <array>_CONTROLLER_<name>
              // A child matches when its name is "<array MO name>_CONTROLLER_<controller name>",
              // e.g. "RAID1_CONTROLLER_A". Its prior severity is read under the key "<child
              // name>_Poll".
              if (childrenMO.getName().equals(moName + "_CONTROLLER_" + childController.name)) {
                updateRaidControllerStatus(lsiDO, childrenMO.getMoID(), childrenMO, SANDBUtil.getOldSeverity(moName, childrenMO.getName() + "_Poll"), topoApi,
                    entity, smCliInfo, childController);
              }
            }

            String isMaster = childrenMO.getUserProperty("masterController");

            // Any masterController value containing "true" qualifies. Only such a child writes the
            // array-wide data, under the device id of its parent key, which is the array's MO
            // name.
            if ((isMaster != null) && (isMaster.indexOf("true") != -1)) {
              String raidName = childrenMO.getParentKey();
              Long raidDeviceId = MODBUtil.getInstance().getMoID(raidName);

              // Each section is optional: a section the profile did not yield stays null and is
              // skipped.
              if (smCliInfo.diskArr != null) {
                LsiArrayUtil.updateDiskDrives(lsiDO, raidDeviceId, smCliInfo.diskArr, raidName);
              }

              if (smCliInfo.volumeGroupArr != null) {
                LsiArrayUtil.updateVolumeGroups(lsiDO, raidDeviceId, smCliInfo.volumeGroupArr,
                    raidName);
              }

              out.fine("LsiRaidStatusPoller.test] Updating the volume");

              if (smCliInfo.volumeArr != null) {
                LsiArrayUtil.updateVolumes(lsiDO, raidDeviceId, smCliInfo.volumeArr, raidName);
              }

              if (smCliInfo.volumeLunMapArr != null) {
                LsiArrayUtil.updateVolumeLunMaps(lsiDO, raidDeviceId, smCliInfo.volumeLunMapArr,
                    raidName);
              }

              if (smCliInfo.hostGroupArr != null) {
                LsiArrayUtil.updateHostGroups(lsiDO, raidDeviceId, smCliInfo.hostGroupArr,
                    raidName);
              }

              if (smCliInfo.hostArr != null) {
                LsiArrayUtil.updateHostInfo(lsiDO, raidDeviceId, smCliInfo.hostArr, raidName);
              }

              if (smCliInfo.trayEncInfoArr != null) {
                // Each tray's component health is written as a separate update against the same
                // array device id.
                for (int t = 0; t < smCliInfo.trayEncInfoArr.length; t++) {
                  LsiArrayUtil.updateTrayComponentHealthInfo(lsiDO, raidDeviceId,
                      smCliInfo.trayEncInfoArr[t]);
                }
              }

              // Capacities parsed in GB are converted to TB. The total is passed as a string and
              // the configured, used and free amounts as Doubles.
              String raidCap = SmCliInfo.convertCapacityInGBToTB(raidInfo.raidCapacity) + "";
              SANDBUtil.updateRaidCapacity(lsiDO, raidDeviceId, raidCap,
                  new Double(SmCliInfo.convertCapacityInGBToTB(smCliInfo.raidInfo.configCapacity)),
                  new Double(SmCliInfo.convertCapacityInGBToTB(smCliInfo.raidInfo.usedCapacity)),
                  new Double(SmCliInfo.convertCapacityInGBToTB(smCliInfo.raidInfo.freeCapacity)));
            }
          }
        }
      }

      DataAccess.update(lsiDO);
      // sendData runs only after update succeeds; if update throws, control jumps to the catch and
      // nothing is sent.
      MonitorNotifier.sendData(lsiDO, 318, 1, 2);
    }
    catch (Exception e) {
      out.warning("Problem in status poll for " + mObj.getName() + " Ex : " + e.getMessage());
      out.throwing("LsiRaidStatusPoller", e.getMessage(), e);
      // Errors in this stage return the MO's prior status instead of -1.
      return severity;
    }
    return -1;
  }

  /**
   * Three outcomes are possible. A reachable controller takes its severity from the parsed status,
   * an exception while mapping the status gives severity 1, and a failed ping gives severity 3. An
   * event fires only when that result differs from currentSeverity. Ports are checked afterwards
   * in every case.
   */
  private void updateRaidControllerStatus(DataObject lsiDO, Long deviceId, ManagedObject mObj, int currentSeverity, TopoAPI topoApi, String entity,
      SmCliInfo smCliInfo,
      SmCliInfo.ControllerInfo controllerInfo) throws Exception {
      out.fine("In updateRaidControllerStatus");

      // If neither branch below replaced it, the severity would stay at the stored value and no
      // event would fire.
      int raidSeverity = currentSeverity;
      String eventMessage = null;
      String contrName = "CONTROLLER_" + controllerInfo.name;
      String controllerMoName = mObj.getName();
      String ipAddress = ((TopoObject) mObj).getIpAddress();

      Properties props = new Properties();
      props.setProperty("hostName", ipAddress);
      props.setProperty("pingTimeout", "3");
      props.setProperty("pingRetries", "5");

      // The ping uses a timeout of 3 and 5 retries. Reachability alone decides whether the parsed
      // status is trusted.
      if (Ping.ping(props)) {
        try {
          String status = controllerInfo.status;
          out.fine("RaidController status =" + status);
          raidSeverity = LsiArrayUtil.getContSeverityFromStatus(status);
          eventMessage = "RAID CONTROLLER_" + contrName + " STATUS : " + status;

          // The controller's state row is written into the shared DataObject whenever the status
          // maps without error.
          LsiArrayUtil.updateControllerState(lsiDO, deviceId, status);
        }

        catch (Exception e) {
          out.warning("EMCRaidStatusPoller::::updateRaidControllerStatus()::::SmCli not available for RAID Controller with ip " +
              ipAddress + ". Hence assigning severity 1");
          out.throwing("LsiRaidStatusPoller", e.getMessage(), e);
          raidSeverity = 1;
          eventMessage = "RAID CONTROLLER_" + contrName + " STATUS : SMCLI_DOWN";
        }
      }
      else {
        raidSeverity = 3;
        eventMessage = "RAID CONTROLLER_" + contrName + " STATUS : IP NOT REACHABLE";
      }
      out.fine("LsiRaidStatusPoller.updateRaidControllerStatus] Previous Severity :" + raidSeverity);
      out.fine("LsiRaidStatusPoller.updateRaidControllerStatus] Current Severity :" + currentSeverity);

      // Equal severities produce no event, so a steady state raises one event only at the poll
      // where it changes.
      if (raidSeverity != currentSeverity) {
        // Reassigning entity here affects only this call and the port check it passes entity to.
        entity = controllerMoName + "_STATUS";

        HashMap<String, String> eventProps = new HashMap<String, String>();
        eventProps.put("category", "RAID");
        eventProps.put("severity", String.valueOf(raidSeverity)); // NO I18N
        // The event source is the parent key, i.e. the array, with this controller named as
        // moName.
        eventProps.put("sourceMoName", mObj.getParentKey());
        eventProps.put("moName", controllerMoName);
        eventProps.put("eventMsg", eventMessage);
        eventProps.put("sourceDisplayName", SANUtil.getDisplayName(mObj.getParentKey()));
        eventProps.put("componentName", "RaidController");  // No I18N

        // Only severity 1 is reported as DOWN. Severity 3 from a failed ping is reported as UP.
        if (raidSeverity == 1) {
          eventProps.put("status", "DOWN");

        }
        else {

          eventProps.put("status", "UP");

        }
        generateEvent(eventProps);
      }

      if (controllerInfo.portArr != null) {
        updateSPPortsStatus(lsiDO, mObj, controllerInfo, controllerMoName, entity);
      }
    }


  /**
   * Each port MO name is "<controller MO name>_PORT<portNo>", e.g. "RAID1_CONTROLLER_A_PORT2",
   * passed through SANUtil.checkAndTrimMOName. Each port's device id and stored severity are
   * looked up from that name before its state is written.
   */
  private void updateSPPortsStatus(DataObject lsiDO, ManagedObject mObj,
      SmCliInfo.ControllerInfo controllerInfo,
      String controllerMoName, String entity) {

    out.fine("updateSPPortsStatus : controllerMoName " + controllerInfo);

    if (controllerInfo.portArr != null) {

      for (int pIdx = 0; pIdx < controllerInfo.portArr.length; pIdx++) {
        String portMoName = null;

        // Each port has its own try block, so one failing port is logged and the loop continues
        // with the next.
        try {
          SmCliInfo.ControllerInfo.PortInfo portInfo = controllerInfo.portArr[pIdx];

          portMoName = controllerMoName + "_PORT" + portInfo.portNo;
          portMoName = SANUtil.checkAndTrimMOName(portMoName);

          Long devId = SANDBUtil.getDeviceIdFromMOName(portMoName);
          int currentSeverity = SANDBUtil.getSeverityFromMOName(portMoName);
          String portState = portInfo.status;

          out.fine("updateSPPortStatus : portMoName " + portMoName + " portState =" + portState);

          int portSeverity = LsiArrayUtil.getPortSeverityFromStatus(portState);

          // The port state is written whether or not an event follows.
          LsiArrayUtil.updateSPPortState(lsiDO, devId, portState);

          // The array name for the event source is derived from the controller's MO name.
          String raidName = SANUtil.getParent(controllerMoName);

          out.fine("LsiRaidStatusPoller.updateSPPortsStatus] Current Severity :" + currentSeverity);
          out.fine("LsiRaidStatusPoller.updateSPPortsStatus] New severity :" + portSeverity);
          // An event needs a changed severity. A stored severity of 7 suppresses the event for
          // that port even when the new severity differs.
          if ((portSeverity != currentSeverity) && (currentSeverity != 7)) {
            String eventMessage = "RAID CONTROLLER PORT STATUS : " + portState;
            entity = controllerMoName + "_" + portMoName + "_STATUS";

            HashMap<String, String> eventProps = new HashMap<String, String>();
            eventProps.put("category", "RAID");
            eventProps.put("severity", String.valueOf(portSeverity)); // NO I18N
            eventProps.put("sourceMoName", raidName);
            eventProps.put("moName", portMoName);
            eventProps.put("eventMsg", eventMessage);
            eventProps.put("sourceDisplayName", SANUtil.getDisplayName(raidName));
            eventProps.put("componentName", "RaidControllerPort");  // No I18N

            // As for controllers, only severity 1 maps to DOWN; every other port severity is
            // reported as UP.
            if (portSeverity == 1) {
              eventProps.put("status", "DOWN");

            }
            else {

              eventProps.put("status", "UP");

            }
            generateEvent(eventProps);
          }
        }
        catch (Exception e) {
          out.warning("_RaidStatusPoller::::updateSPPortsStatus():::: SP Port Information Unavailable controllerMoName : " +
              controllerMoName + " portMoName  =" + portMoName);
          out.throwing("LsiRaidStatusPoller", e.getMessage(), e);
        }
      }
    }
  }

}
