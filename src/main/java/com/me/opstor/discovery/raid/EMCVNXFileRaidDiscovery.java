/*
 * Reports whether an EMC VNX File device can be reached. It returns the connection test of a
 * utility instance obtained for the device properties, and the log records the outcome either way.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.cli.EMCVNXFileUtil;

import java.util.Properties;

public class EMCVNXFileRaidDiscovery implements SANDiscoveryInterface {
    private static SANLogger out = new SANLogger(EMCVNXFileRaidDiscovery.class.getName());
    private String errorMsg = "";

    @Override
    public boolean discover(final Properties deviceProps) {
        boolean discovered = false;
        try {
            final EMCVNXFileUtil util = EMCVNXFileUtil.getInstance(deviceProps);
            discovered = util.testConnection();

        } catch (final Exception e) {
            // The appended text ends with a space, so repeated failures on one instance produce a
            // space-separated run of the same message.
            this.errorMsg += "Problem while discovering EMC VNX File ";
            EMCVNXFileRaidDiscovery.out.throwing(e);

        }
        EMCVNXFileRaidDiscovery.out.info(" Discovery process completed : " + discovered);
        return discovered;
    }

    @Override
    public String getErrorMsg() {
        return this.errorMsg;
    }

}
