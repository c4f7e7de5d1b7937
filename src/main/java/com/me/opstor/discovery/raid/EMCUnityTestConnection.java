/*
 * Tests connectivity to an EMC Unity device through a storage API client built from the managed
 * object properties, and returns the client's test result. A failure while building or testing the
 * client yields false and adds a fixed message to the error text.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.storageapi.EMCUnityApi;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

public class EMCUnityTestConnection implements SANDiscoveryInterface {
    static SANLogger out = new SANLogger(EMCUnityTestConnection.class.getName());
    private String errorMsg = "";

    @Override
    public boolean discover(final Properties moProps) {
        boolean discovered = false;
        EMCUnityTestConnection.out.info("Inside discover()");
        try {
            final StorageApi api = new EMCUnityApi(moProps);
            discovered = api.testConnection();

        } catch (final Exception e) {
            // The fixed text is appended on every failing call, so the message grows with repeated
            // failures on the same instance; the exception detail goes only to the log.
            this.errorMsg += "Problem while testing EMC Unity";
            EMCUnityTestConnection.out.throwing(e);
        }
        EMCUnityTestConnection.out.info(" Discovery process completed : " + discovered);
        return discovered;

    }

    @Override
    public String getErrorMsg() {
        return this.errorMsg;
    }

}
