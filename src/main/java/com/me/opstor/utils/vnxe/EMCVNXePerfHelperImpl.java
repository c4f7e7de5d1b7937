/*
 * Turns one RAID's capacity figures, given as strings, into three statistics (used, free and
 * utilization percent) and hands each to a StatisticsPollUtil for the "EMC_VNXe_STATS" group. The
 * name passed to the constructor keys every stored value, so one helper instance records figures
 * for one RAID.
 */
package com.me.opstor.utils.vnxe;

import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.statistics.StatisticsModel;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class EMCVNXePerfHelperImpl implements EMCVNXePerfHelper {

    private String raidName;
    private StatisticsPollUtil statsPollUtil;
    private static SANLogger out = new SANLogger(EMCVNXePerfHelperImpl.class.getName());

    /**
     * The statistics sink is built up front, and any exception from creating it propagates, since
     * this constructor declares throws Exception.
     */
    public EMCVNXePerfHelperImpl(String moName, Properties deviceProps) throws Exception {
        raidName = moName;
        statsPollUtil = new StatisticsPollUtil("58", "EMC_VNXe_STATS");
    }

    @Override
    public void processRaidCapacityInfo(final Map<String, String> raidInfo) {
        out.info("EMCVNXePerfHelperImpl.processRaidCapacityInfo]Processing the raid performance Metrics");
        final StatisticsModel raidUsedCapacity = new StatisticsModel("RAID_USED_CAPACITY", new HashMap(), null, null);
        final StatisticsModel raidFreeCapacity = new StatisticsModel("RAID_FREE_CAPACITY", new HashMap(), null, null);
        final StatisticsModel raidCapacityUtlization = new StatisticsModel("RAID_CAPACITY_UTILIZATION", new HashMap(), null, null);

        final String usedCapacityStr = raidInfo.get("usedCapacity");
        final String freeCapacityStr = raidInfo.get("freeCapacity");
        final String configCapacityStr = raidInfo.get("configCapacity");

        // Each figure stays 0 when its key is missing or its text does not parse. Parsed values
        // are multiplied by 1024 and rounded up, so "1.5" becomes 1536 and "0.0001" becomes 1.
        Double usedCapacity = new Double(0.0);
        Double freeCapacity = new Double(0.0);
        Double configCapacity = new Double(0.0);
        if (usedCapacityStr != null) {
            try {
                usedCapacity = Math.ceil(Double.valueOf(usedCapacityStr) * 1024.0);
            } catch (final NumberFormatException e) {
                out.warning("EMCVNXePerfHelperImpl.processRaidCapacityInfo] Used Capacity String is NAN : String :" + usedCapacityStr);
                out.throwing(e);
            }
        }
        if (freeCapacityStr != null) {
            try {
                freeCapacity = Math.ceil(Double.valueOf(freeCapacityStr) * 1024.0);
            } catch (final NumberFormatException e) {
                out.warning("EMCVNXePerfHelperImpl.processRaidCapacityInfo] Free Capacity String is NAN : String :" + freeCapacityStr);
                out.throwing(e);
            }
        }
        if (configCapacityStr != null) {
            try {
                configCapacity = Math.ceil(Double.valueOf(configCapacityStr) * 1024.0);
            } catch (final NumberFormatException e) {
                out.warning("EMCVNXePerfHelperImpl.processRaidCapacityInfo] Config Capacity String is NAN : String :" + configCapacityStr);
                out.throwing(e);
            }
        }

        // Percent of configured capacity in use, rounded up: 512 used of 2048 gives 25. With
        // configCapacity at 0 the quotient is NaN when used is also 0, whose longValue is 0. With
        // used above 0 it is Infinity, whose longValue is Long.MAX_VALUE.
        final Double utilization = Math.ceil((usedCapacity / configCapacity) * 100.0);
        // Values are stored as whole-number strings keyed by the RAID name. The free figure plays
        // no part in the utilization value.
        raidUsedCapacity.getInstanceValueMap().put(this.raidName, usedCapacity.longValue() + "");
        raidFreeCapacity.getInstanceValueMap().put(this.raidName, freeCapacity.longValue() + "");
        raidCapacityUtlization.getInstanceValueMap().put(this.raidName, utilization.longValue() + "");

        this.statsPollUtil.storeStatistcisInfo(this.raidName, raidCapacityUtlization);
        this.statsPollUtil.storeStatistcisInfo(this.raidName, raidUsedCapacity);
        this.statsPollUtil.storeStatistcisInfo(this.raidName, raidFreeCapacity);

    }

}
