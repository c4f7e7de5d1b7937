/*
 * Delegates RAID modelling to NetappEUtil, built from the device properties around a fresh
 * DataObject, then persists that object and sends it through MonitorNotifier. On success it
 * returns true. A license exception sets a message key, and any other exception appends its text
 * to errorMessage; both return false.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.smi.NetappEUtil;

import java.util.Properties;

public class NetappEModeller implements SANDeviceModeller {

	String errorMessage = "";
	
	private static SANLogger out = new SANLogger(NetappEModeller.class.getName());
	@Override
	public boolean modelData(Properties deviceProps, TopoAPI topoApi) {
		 boolean isModelled=false;
		try{
			DataObject dataObject=DataAccess.constructDataObject();
	        NetappEUtil util = NetappEUtil.getInstance(deviceProps,dataObject,true);
		
			util.modelRaid();
			// The call persists util.dataObject, the field modelRaid fills, rather than the local
			// variable.
			DataAccess.add(util.dataObject);
			MonitorNotifier.sendData(util.dataObject,318,0,2);
			isModelled = true;	
			
		} catch (SANLicenseException e) {
			out.warning("License limit exceeded exception. Message = "+e.getMessage());
			errorMessage = "opstor.admin.license.disk.limit.exceeded";
		}  	
		catch (Exception e) {
			out.warning("Exception while storing NetApp E Information. Message = "+e.getMessage());
			out.throwing(e);
			// The text is appended, so repeated failures on one instance accumulate in the
			// message.
			errorMessage = errorMessage + e.toString();
		}
		return isModelled;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
	
	

}
