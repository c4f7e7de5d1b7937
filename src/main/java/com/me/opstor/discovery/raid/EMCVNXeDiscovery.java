/*
 * Treats an EMC VNXe device as discovered when a helper built from its properties returns at least
 * one RAID entry. Failures are only logged and the error message is never assigned, so getErrorMsg
 * returns an empty string.
 */
package com.me.opstor.discovery.raid;

import com.me.opstor.common.SANLogger;
import com.me.opstor.datacollector.EMCVNXeHelper;
import com.me.opstor.datacollector.EMCVNXeHelperImpl;
import com.me.opstor.discovery.SANDiscoveryInterface;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public class EMCVNXeDiscovery implements SANDiscoveryInterface {
    private String errorMsg = "";
    private SANLogger out = new SANLogger(EMCVNXeDiscovery.class.getName());
    /**
     * Replaced by a new helper on every discover call, so it holds the one from the latest call.
     */
    private EMCVNXeHelper emcvnXeHelper =  null ;

    @Override
    public boolean discover(final Properties moProps) {
        boolean isDiscovered = false;

        try {

            this.emcvnXeHelper = new EMCVNXeHelperImpl(moProps);
           final List<Map<String, String>> raidInfo = this.emcvnXeHelper.getRaidInformation();
            this.out.info("EMCVNXeDiscovery.discover] Raid Information ::" + raidInfo);
            // A null list and an empty list both count as not discovered, as does any exception
            // from the helper.
            if ((raidInfo != null) && (raidInfo.size() > 0)) {
                isDiscovered = true;
            }
        } catch (final Exception e) {
            this.out.throwing(e);
        }

        return isDiscovered;
    }

    @Override
    public String getErrorMsg() {
        return this.errorMsg;
    }

}
