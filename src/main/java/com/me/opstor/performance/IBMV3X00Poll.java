/*
 * Runs one performance poll for an IBM CLI-managed device. It gathers the device's CLI credentials
 * and adds identifying properties: IP address, object name, model id, moid, display name and
 * request timeout. It then gets a utility for those properties, gives it a statistics poller for
 * the model, and asks it for the batch's performance monitors. The utility's data object is
 * persisted and sent to the monitor notifier. Any exception, including a null value rejected by
 * setProperty, is logged and not rethrown.
 */
package com.me.opstor.performance;

import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.me.opmanager.server.util.OpManagerDBUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.integration.helper.CommonServiceHelper;
import com.me.opstor.integration.helper.CommonServiceHelperImpl;
import com.me.opstor.utils.cli.IBMV3X00Util;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.util.Properties;
import java.util.Vector;

public class IBMV3X00Poll {

    public static SANLogger out = new SANLogger(IBMV3X00Poll.class.getName());

    public void handlePolledData(ManagedObject mo, String agent, Vector pdatas) {
        try {
        	String moName = mo.getName();
        	long deviceId = mo.getMoID();
        	CommonServiceHelper commonServiceHelper = new CommonServiceHelperImpl();
            String modelId = commonServiceHelper.getModelIdFromMoName(moName);
			DataObject dataObject = DataAccess.constructDataObject();
			Properties credentialProps = CredentialsUtil.getInstance().getOpStorCLIDeviceCredentials(deviceId);
			OpManagerDBUtil.getInstance();
			String ipAddress = OpManagerDBUtil.getIPAddress(moName);
			credentialProps.setProperty("ipAddress", ipAddress); //ipAddress
			credentialProps.setProperty("moName", moName); //name
			credentialProps.setProperty("modelId", modelId); //modelId
			credentialProps.setProperty("moid", String.valueOf(deviceId)); //moid
			credentialProps.setProperty("name", mo.getDisplayName());
			// The request timeout defaults to "10000" when the credentials carry no timeout
			// property.
			credentialProps.setProperty("requestTimeOut", credentialProps.getProperty("timeout", "10000"));
			IBMV3X00Util util = IBMV3X00Util.getInstance(credentialProps, dataObject, false);
			util.statisticsUtil = new StatisticsPollUtil(modelId, "STATS_IBMSVC");
			util.getPerformanceMonitors(pdatas, null);
			// The utility's own dataObject field is persisted, not the local dataObject variable.
			DataAccess.update(util.dataObject);
			MonitorNotifier.sendData(util.dataObject, 318, 1, 2);
		} catch (Exception e) {
        	out.throwing(e); 	
        	out.info("Exception while polling data for IBM SVC... Error : " + e.getMessage());
        }
    }
}
