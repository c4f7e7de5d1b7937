/*
 * Polls NetApp arrays reached through SMI. collectData(Vector) records the request time and
 * schedules collectData(Vector,long) on the storage scheduler. The worker resolves the managed
 * object and builds credential properties, adding address, model id, names, type and the TopoAPI.
 * Only for model id "69" does it create a NetappEUtil, attach a statistics poller, model the RAID
 * and handle the polled data. It then writes the util's DataObject, sends it through
 * MonitorNotifier and closes the util. Any other model id does nothing beyond logging.
 */
package com.me.opstor.performance;

import com.adventnet.me.opmanager.server.StorageScheduler;
import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.ProtocolProvider;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.integration.helper.CommonServiceHelper;
import com.me.opstor.integration.helper.CommonServiceHelperImpl;
import com.me.opstor.utils.smi.NetappEUtil;
import com.me.opstor.utils.smi.SMISBLIMUtil;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.util.Properties;
import java.util.Vector;

public class NetappSMIPollProvider implements ProtocolProvider {

  private static SANLogger out = new SANLogger(NetappSMIPollProvider.class.getName());

  @Override
  public void collectData(Vector pdatas) {
    long timeVal = System.currentTimeMillis();
    if(pdatas == null || pdatas.isEmpty()) {
      return;
    }

    try {
      StorageScheduler.getInstance().scheduleNow(new Runnable() {
        public void run() {
          collectData(pdatas, timeVal);
        }
      });
    }
    catch (Exception ex) {
      out.throwing(ex);
    }
  }

  public void collectData(Vector pdatas, long timeVal) {
    TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
    if(api == null) {
      return;
    }
    PolledData pdata = (PolledData) pdatas.elementAt(0);
    String agent = pdata.getParentObj();

    out.info("NetApp E --> Poll starts for [" + agent + "] at :" + System.currentTimeMillis());

    ManagedObject mo = null;
    try {
      mo = api.getByName(agent);
      if(mo == null) {
        out.warning(" No raidMo available for agent " + agent);
        return;
      }
      SMISBLIMUtil util;
      try{
        String moName = mo.getName();
        CommonServiceHelper commonServiceHelper = new CommonServiceHelperImpl();
  	String modelId = commonServiceHelper.getModelIdFromMoName(moName);

        out.info("Status polling for " + moName +" started");
        // A new DataObject for each poll; the util fills it, and it is written back with
        // DataAccess.update once polling finishes.
        DataObject dataObject = DataAccess.constructDataObject();
        long deviceId = mo.getMoID();
        Properties credentialProps = CredentialsUtil.getInstance().getOpStorSMIDeviceCredentials(deviceId);
        // An address stored with the credentials takes precedence; the topology object's IP
        // address is used only when the credentials carry none.
        String ipAddress = credentialProps.getProperty("ipAddress") == null ? ((TopoObject)mo).getIpAddress() : credentialProps.getProperty("ipAddress");
        credentialProps.setProperty("ipAddress",ipAddress);
        // Properties rejects null values, so a null model id throws here and is logged by the
        // inner catch, ending this poll.
        credentialProps.setProperty("modelId", modelId);
        credentialProps.setProperty("moName", moName);
        credentialProps.setProperty("moid", String.valueOf(mo.getMoID()));
        credentialProps.setProperty("name", String.valueOf(mo.getDisplayName()));
        credentialProps.setProperty("type", mo.getType());
        // put rather than setProperty because the TopoAPI is not a String; setProperty accepts
        // only String values.
        credentialProps.put("topoApi", api);

        if(modelId.equals("69")) {
          util = NetappEUtil.getInstance(credentialProps, dataObject, null);
          util.statisticsUtil = new StatisticsPollUtil(modelId,"STATS_NETAPP_SMI");
          // Modelling and polled-data handling each have their own try, so a modelling failure
          // still lets the polled data be processed, and a failure in either still reaches the
          // update and send below.
          try {
            util.modelRaid();
          }
          catch(Exception e) {
            out.throwing(e);
          }
          try {
            util.handlePolledData(pdatas,timeVal,mo.getMoID(),mo.getName());
          }
          catch(Exception e) {
            out.throwing(e);
          }
          // Persists whatever rows the util gathered, even when one of the steps above failed part
          // way.
          DataAccess.update(util.dataObject);
          MonitorNotifier.sendData(util.dataObject,318,1,2);
          util.close();
        }
      }
      catch(Exception e) {
        out.throwing(e);
      }
    }
    catch(Exception ex) {
      out.throwing(ex);
    }
    out.info("NetApp E --> Poll ends for [" + agent + "] at :" + System.currentTimeMillis());
  }
}
