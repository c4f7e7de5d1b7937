/*
 * Models a device over SNMP by first running a connection test on the device properties and, only
 * if it passes, asking the SNMP storage API to model the RAID. A license exception sets a fixed
 * message key. Any other exception appends its text to the error message.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.raid.StorageSNMPTestConnection;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.snmp.SynologyDSMSNMP;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class SynologyDSMModeller implements SANDeviceModeller {

    public static SANLogger out = new SANLogger(SynologyDSMModeller.class.getName());
    private String errorMessage = "";

    @SuppressWarnings("unused")
    @Override
    public boolean modelData(Properties deviceProps, TopoAPI topoApi) {
        boolean isModelled = false;
        try {
            // The API is built before the connection test, so a failure in its constructor reaches
            // the catch blocks before any test runs.
            StorageApi api = new SynologyDSMSNMP(deviceProps);
            
            boolean discover=new StorageSNMPTestConnection().discover(deviceProps);
      	  if(!discover){
      		 
      		  // When the test fails, this returns false directly and the error message is left as
      		  // it was.
      		  return false;
      	  }else{
            api.modelRaid();

            isModelled = true;
      	  }
        } catch (SANLicenseException e) {
            // This is Expected Exception, so simply log its message
            out.warning("License limit exceeded exception. Message = " + e.getMessage());
            errorMessage = "opstor.admin.license.disk.limit.exceeded";
        } catch (Exception e) {
            out.warning("Exception while Modelling SynologyDSM . Message = " + e.getMessage());
            out.throwing(e);
            errorMessage = errorMessage + e.toString();
        }
        return isModelled;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

}
