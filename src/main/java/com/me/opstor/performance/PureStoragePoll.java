/*
 * Polls one Pure Storage array over CLI. It loads the device's CLI credentials and resolves its
 * address, preferring the stored credential over the topology IP. It adds model id, names, type
 * and a request timeout to the properties and gets a PureStorageCLIUtil for them and a fresh
 * DataObject. It then attaches a statistics poller and collects performance monitors for the
 * batch. Finally it writes the DataObject and sends it through MonitorNotifier. Any exception is
 * logged and the poll ends.
 */
package com.me.opstor.performance;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.datacollector.PureStorageSSHDataCollector;
import com.me.opstor.integration.helper.CommonServiceHelperImpl;
import com.me.opstor.utils.cli.PureStorageCLIUtil;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.util.Properties;
import java.util.Vector;

public class PureStoragePoll {
  private PureStorageSSHDataCollector collector = null;
  private SANLogger out = new SANLogger(PureStoragePoll.class.getName());

  public PureStoragePoll() {
  }

  public void handlePolledData(ManagedObject mObj, String agent, Vector pdatas) {
    mObj.getProperties();
    try{
      String moName = mObj.getName();
      long deviceId = mObj.getMoID();
      DataObject dataObject = DataAccess.constructDataObject();
      Properties credentialProps = CredentialsUtil.getInstance().getOpStorCLIDeviceCredentials(deviceId);
      String ipAddress = null;
        // Any failure while resolving the address is swallowed and leaves ipAddress null. For
        // example, mObj not being a TopoObject, or no credentials found. The check below then ends
        // the poll quietly.
        try {
         ipAddress = credentialProps.getProperty("ipAddress") == null ? ((TopoObject)mObj).getIpAddress() : credentialProps.getProperty("ipAddress");
        }
        catch(Exception e) {
        }
      // Without an address no connection can be made, so nothing is collected or written.
      if(ipAddress==null) {
          out.info("IpAddress is null");
          return;
      }
      CommonServiceHelperImpl csh = new CommonServiceHelperImpl();
        String modelId = csh.getModelIdFromMoName(mObj.getName());

        credentialProps.setProperty("ipAddress", ipAddress);
        credentialProps.setProperty("type", "PureStorage");
        credentialProps.setProperty("modelId", modelId);
        credentialProps.setProperty("moName", moName);
        credentialProps.setProperty("moid", String.valueOf(mObj.getMoID()));
        credentialProps.setProperty("moDisplayName", mObj.getDisplayName());
        credentialProps.setProperty("requestTimeOut", "50000");

        // The util works on the DataObject passed in; the same object is read back through
        // util.dataObject for the update and send below.
        PureStorageCLIUtil util = PureStorageCLIUtil.getInstance(credentialProps, dataObject);
        util.statisticsUtil = new StatisticsPollUtil("modelId","PURESTORAGE_STATS");
        util.getPerformanceMonitors(pdatas, null);
        DataAccess.update(util.dataObject);
        MonitorNotifier.sendData(util.dataObject,318,1,2);
    } catch(Exception e) {
      out.throwing(e);
      out.info("Exception while polling data for EMC VNX FILE... Error : "+e.getMessage());
    }
  }
}
