/*
 * Discovers an EMC Symmetrix through SMI-S by constructing EMCSymmetrixSMI from the device
 * properties and returning the result of its testConnection. A failure in the constructor or in
 * the test is caught, logged and reported as false.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.smi.EMCSymmetrixSMI;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

/**
 *  <h2>EMC Symmetrix Discovery.</h2>
 */
public class EMCSymmetrixSMIDiscovery implements SANDiscoveryInterface {
    static SANLogger out = new SANLogger(EMCSymmetrixSMIDiscovery.class.getName());
    private String errorMsg = "";
    /* (non-Javadoc)
     * @see com.me.opstor.discovery.SANDiscoveryInterface#discover(java.util.Properties)
     */
    @Override
    public boolean discover(Properties deviceProps) {
        out.info("Inside discover method");
        boolean discovered = false;
        try {
            // The StorageApi type lets this class depend only on testConnection; all protocol
            // details stay inside EMCSymmetrixSMI.
            StorageApi api = new EMCSymmetrixSMI(deviceProps);
            discovered = api.testConnection();

        } catch (Exception e) {
            // The message is appended rather than assigned, so each failure on the same instance
            // adds another copy to what getErrorMsg returns.
            errorMsg += "Problem while discovering EMC Symmetrix";
            out.throwing(e);
        }
        out.info("[ EMCSymmetrixSMIDiscovery - discover ] EMC Symmetrix Discovery completed successfully :: " + discovered);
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
