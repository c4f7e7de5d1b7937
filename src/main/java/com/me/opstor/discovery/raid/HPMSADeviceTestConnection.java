/*
 * Tests the connection to an HP MSA provider by passing the caller's Properties to HPEStorageSMI
 * and returning the result of its testConnection call. Any exception makes discover return false
 * and appends a fixed message to errorMsg.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.smi.HPEStorageSMI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class HPMSADeviceTestConnection implements SANDiscoveryInterface {

    private static SANLogger out = new SANLogger(HPMSADeviceTestConnection.class.getName());
    // The errorMsg is set if the call to provider fails
    private String errorMsg = "";

    public boolean discover(Properties moProps) {
        boolean discovered = false;
        out.info("Inside discover()");
        try {
            StorageApi api = new HPEStorageSMI(moProps);
            discovered = api.testConnection();
        } catch (Exception e) {
            // Appended rather than assigned, so repeated failures on one instance pile up the
            // text.
            errorMsg += "Problem while discovering HP MSA 2040/1040";
            out.throwing(e);
        }
        out.info(" Discovery process completed : " + discovered);
        return discovered;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }
}
