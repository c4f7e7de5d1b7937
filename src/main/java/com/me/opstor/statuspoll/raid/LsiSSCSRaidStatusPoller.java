package com.me.opstor.statuspoll.raid;

import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.SSCSUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Status poller for an array driven through the sscs command line. Every query runs as its own
 * login, command, logout sequence.
 */
public class LsiSSCSRaidStatusPoller implements UserTester {
  private static SANLogger out = new SANLogger(LsiSSCSRaidStatusPoller.class.getName());

  public int test(ManagedObject mObj, TopoAPI topoApi) {
    String moName = mObj.getName();
    int severity = mObj.getStatus();
    String type = mObj.getType();
    String entity = moName + "_STATE";
    out.fine("test : " + moName + " type : " + type);

    String ipAddress = ((TopoObject) mObj).getIpAddress();
    Properties moProps = mObj.getProperties();
    // A missing or non-numeric "timeout" throws before the try and leaves test() uncaught.
    int timeout = Integer.parseInt(moProps.getProperty("timeout"));

    Map map = SANUtil.getStorageCredentialInfo(mObj.getMoID());
    // The credential entry stored under "password" is sent as the -s argument of the login
    // command.
    String systemType = (String) map.get("password");
    String username = (String) map.get("username");
    String login = "sscs login -h " + ipAddress + " -u " + username + " -s " +
        systemType;

    try {
      DataObject lsiSscsDO = DataAccess.constructDataObject();
      Long devId = mObj.getMoID();

      // update Controllers
      List controllerList = Arrays.asList(mObj.getChildrenKeys());
      Iterator itr = controllerList.iterator();

      while (itr.hasNext()) {
        ManagedObject childrenMO = topoApi.getByName((String) itr.next());

        if (childrenMO != null) {
          if (childrenMO.getType().equalsIgnoreCase("RAIDController")) {
            // A controller lookup that throws aborts the whole poll, so no drive, volume, vdisk or
            // tray rows are written.
            updateRaidControllerStatus(lsiSscsDO, devId, childrenMO, severity, topoApi, entity,
                timeout, login);
          }
        }
      }

      String raidName = moName;

      // update drives
      SSCSUtil.updateDiskDrives(lsiSscsDO, moName, devId, login);

      // update the volumes
      SSCSUtil.updateVolumes(lsiSscsDO, moName, devId, login);

      // update the pools
      SSCSUtil.updatePools(lsiSscsDO, moName, devId, login);

      // update the status of vdisk
      String vDiskStr = SSCSUtil.getResponseForSSCS(timeout,
          new String[]{login, "sscs list -a " + raidName + " vdisk", "sscs logout"});
      // One session lists the vdisks, then one more runs per vdisk. For example, 3 vdisks cost 4
      // sessions.
      ArrayList vDiskList = SSCSUtil.getVdiskList(vDiskStr);

      if (!vDiskList.isEmpty()) {
        for (int i = 0; i < vDiskList.size(); i++) {
          String vDiskInfoStr = SSCSUtil.getResponseForSSCS(timeout, new String[]{login,
              "sscs list -a " + raidName + " vdisk " + vDiskList.get(i).toString(), "sscs logout"});
          String[] keys = new String[]{"State", "Number of Disks", "Total Capacity",
              "Configured Capacity", "Available Capacity"};
          // A key absent from the response yields null, which is passed on as is.
          Properties props = SSCSUtil.getComponentInfo(vDiskInfoStr, keys);
          SSCSUtil.updateVdiskStatus(lsiSscsDO, devId, vDiskList.get(i).toString(),
              (String) props.get("State"), (String) props.get("Number of Disks"),
              (String) props.get("Total Capacity"), (String) props.get("Configured Capacity"),
              (String) props.get("Available Capacity"));
        }
      }

      // update the status of tray
      String trayStr = SSCSUtil.getResponseForSSCS(timeout,
          new String[]{login, "sscs list -a " + raidName + " tray", "sscs logout"});
      ArrayList trayList = SSCSUtil.getTrayList(trayStr);

      if (!trayList.isEmpty()) {
        for (int i = 0; i < trayList.size(); i++) {
          String trayInfoStr = SSCSUtil.getResponseForSSCS(timeout, new String[]{login,
              "sscs list -a " + raidName + " tray " + trayList.get(i).toString(), "sscs logout"});
          String[] keys = new String[]{"State", "Status", "Number of Disks"};
          Properties props = SSCSUtil.getComponentInfo(trayInfoStr, keys);
          SSCSUtil.updateTrayStatus(lsiSscsDO, devId, trayList.get(i).toString(),
              (String) props.get("State"), (String) props.get("Status"),
              (String) props.get("Number of Disks"));
        }
      }

      // One batch write and notification run after all queries. Any exception above skips both and
      // returns the status read at the start.
      DataAccess.update(lsiSscsDO);
      MonitorNotifier.sendData(lsiSscsDO, 318, 1, 2);
    }
    catch (Exception e) {
      out.warning("Problem in status poll for " + mObj.getName() + " Ex : " + e.getMessage());
      out.throwing("LsiSSCSRaidStatusPoller", e.getMessage(), e);
      out.throwing(e);
      return severity;
    }
    return -1;
  }

  private void updateRaidControllerStatus(DataObject lsiSscsDO, Long deviceId, ManagedObject mObj,
      int currentSeverity, TopoAPI topoApi, String entity, int timeout, String login) throws
      Exception {
    out.fine("In updateRaidControllerStatus");

    int raidSeverity = currentSeverity;
    String eventMessage = null;
    String controllerMoName = mObj.getName();
    String raidName = mObj.getParentKey();

    String ipAddress = ((TopoObject) mObj).getIpAddress();
    String[] controllerCmd = new String[]{login,
        "sscs list -a " + raidName + " controller " + controllerMoName.split("_")[1],
        "sscs logout"};
    String contrStr = SSCSUtil.getResponseForSSCS(timeout, controllerCmd);
    SSCSUtil sscsUtil = new SSCSUtil();
    SSCSUtil.ControllerInfo controllerInfo = sscsUtil.new ControllerInfo();
    controllerInfo.parse(contrStr);
    // The row is keyed by the controller MO's own id.
    SSCSUtil.updateRaidControllerStatus(lsiSscsDO, mObj.getMoID(), controllerInfo.status);
  }
}
