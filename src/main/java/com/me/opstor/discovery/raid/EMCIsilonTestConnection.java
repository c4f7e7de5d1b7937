/*
 * Tests connectivity to an EMC Isilon by building an IsilonAPI from the device properties and
 * returning the result of its testConnection. Any exception gives false and appends a fixed
 * message to errorMsg.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.storageapi.IsilonAPI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

/**
 * Unlike EMCIsilonDiscovery, it keeps errorMsg per instance, so messages are not shared between
 * objects.
 */
public class EMCIsilonTestConnection implements SANDiscoveryInterface {

    private static SANLogger out = new SANLogger(EMCIsilonTestConnection.class.getName());
    private String errorMsg = "";
    /* (non-Javadoc)
     * @see com.me.opstor.discovery.SANDiscoveryInterface#discover(java.util.Properties)
     */
    @Override
    public boolean discover(Properties deviceProps) {
        boolean discovered = false;
        out.info("Inside Isilon Test Connection()");
        try {
            // Construction happens inside the try, so a failure to build the API is reported the
            // same way as a failed test.
            StorageApi api = new IsilonAPI(deviceProps);
            discovered = api.testConnection();

        } catch (Exception e) {
            // The message is appended, not assigned, so repeated failures on one instance add
            // copies of the text.
            errorMsg += "Problem while discovering EMC Isilon";
            out.throwing(e);
        }
        out.info(" Test connetion completed : "+discovered);
        return discovered;
    }

    /* (non-Javadoc)
     * @see com.me.opstor.discovery.SANDiscoveryInterface#getErrorMsg()
     */
    @Override
    public String getErrorMsg() {
        return errorMsg;
    }
}
