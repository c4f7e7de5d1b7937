/*
 * Checks whether an EMC Unity device answers. It gets a utility instance for the given device
 * properties and returns that utility's connection test. Any exception makes discovery return
 * false.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.cli.EMCUnityUtil;

import java.util.Properties;

public class EMCUnityRaidDiscovery implements SANDiscoveryInterface {
    static SANLogger out = new SANLogger(EMCUnityRaidDiscovery.class.getName());

    private String errorMsg = "";

    @Override
    public boolean discover(final Properties deviceProps) {
        boolean isDiscovered = false;

        try {
            final EMCUnityUtil util = EMCUnityUtil.getInstance(deviceProps);
            isDiscovered = util.testConnection();

        } catch (final Exception e) {
            // Appends rather than replaces, so repeated failing calls on one instance join the
            // exception texts with no separator.
            this.errorMsg += e.toString();
            EMCUnityRaidDiscovery.out.throwing(e);
        }
        EMCUnityRaidDiscovery.out.info("Discovery Process Completed :" + isDiscovered);
        return isDiscovered;
    }

    @Override
    public String getErrorMsg() {
        return this.errorMsg;
    }

}
