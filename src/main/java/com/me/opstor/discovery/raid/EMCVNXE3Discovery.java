/*
 * Decides whether an EMC VNXe device is reachable by asking a command-line utility instance for
 * the device to test the connection, and returns that outcome.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.cli.EMCVNXe3Util;

import java.util.Properties;

public class EMCVNXE3Discovery implements SANDiscoveryInterface {
    static SANLogger out = new SANLogger(EMCVNXE3Discovery.class.getName());
    private String errorMsg = "";

    @Override
    public boolean discover(final Properties deviceProps) {
        boolean discovered = false;
        try {
            final EMCVNXe3Util util = EMCVNXe3Util.getInstance(deviceProps, null, true);
            discovered = util.testConnection();
        } catch (final Exception e) {
            // Any exception from getting the utility or from the test leaves the result false.
            // This fixed text is appended each time, and the cause goes only to the log.
            this.errorMsg += "Problem while discovering EMC VNXe";
            EMCVNXE3Discovery.out.throwing(e);

        }
        EMCVNXE3Discovery.out.info(" Discovery process completed : " + discovered);
        return discovered;
    }

    @Override
    public String getErrorMsg() {
        return this.errorMsg;
    }

}
