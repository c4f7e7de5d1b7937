/*
 * Models a Dell Compellent RAID by passing the device properties to the CompellentSMI storage API
 * and asking it to model the RAID. It reports success as a boolean and keeps a failure reason that
 * getErrorMessage returns.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.smi.CompellentSMI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class DellCompellentModeller implements SANDeviceModeller  {

	private String errorMessage = "";
	
    public static SANLogger out = new SANLogger(DellCompellentModeller.class.getName());
    
    public boolean modelData(Properties deviceProps, TopoAPI topoApi) {
    	boolean isModelled = false;
		try {    	
			StorageApi api = new CompellentSMI(deviceProps);
			api.modelRaid();
			isModelled = true;
		} catch (SANLicenseException e) {
			out.warning("License limit exceeded exception. Message = " + e.getMessage());
			// A license failure replaces any earlier text with a resource key, not the exception
			// message.
			this.errorMessage = "opstor.admin.license.disk.limit.exceeded";
		} catch (Exception e) {
			out.warning("Exception while Modelling Dell Compellent . Message = " + e.getMessage());
			out.throwing(e);
			// Other failures append to the current text, so a second failure on the same instance
			// keeps the first text in front.
			this.errorMessage = errorMessage + e.toString();
		}
    	return isModelled;	
    }
    
    public String getErrorMessage() {
		return errorMessage;
	}
}
