/*
 * Pushes per-instance metric values from discovered device components into the statistics store,
 * driven by the metric lists declared in a device model. Each public store method first groups the
 * model's metric names by component name. It then selects the components whose map key starts with
 * that name followed by an underscore, tags each one with the instance part of its key, and
 * gathers one value per instance for every metric. A metric goes to the StatisticsPollUtil built
 * in the constructor only when at least one instance yielded a value. Performance metrics fill the
 * model's instance value map; configuration metrics fill its string value map.
 */
package com.me.opstor.datacollector.helper;

import com.me.opstor.common.SANLogger;
import com.me.opstor.common.components.ComponentModel;
import com.me.opstor.common.metadata.device.ConfigurationData;
import com.me.opstor.common.metadata.device.Model;
import com.me.opstor.common.metadata.device.StatisticsData;
import com.me.opstor.utils.statistics.StatisticsModel;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the device model, the device name under which every record is stored, and a poll utility
 * bound to the model id and statistics protocol; this class sets all three only in its
 * constructor.
 */
public class CommonPerfHelperImpl implements PerfHelper {

    private static SANLogger out = new SANLogger(CommonPerfHelperImpl.class.getName());

    private Model deviceMetaData;

    /**
     * Created once per helper and reused for every metric stored by both public methods.
     */
    private StatisticsPollUtil statisticsPollUtil = null;

    private String deviceName;

    /**
     * Requires a non-null model with non-null statistics data, because both are dereferenced here
     * to build the poll utility; the numeric model id is turned into text by string concatenation.
     */
    public CommonPerfHelperImpl(Model deviceMetaData, String deviceName, String category)
            throws Exception {
        this.deviceMetaData = deviceMetaData;
        this.statisticsPollUtil = new StatisticsPollUtil(
                deviceMetaData.getModelId() + "", deviceMetaData.getStatisticsData()
                .getProtocol());
        this.deviceName = deviceName;
    }

    /**
     * Expects componentInfoMap keys shaped as componentName_instance, for example disk_0 and
     * disk_1. A null or empty map, a null model or a model with no statistics only logs and
     * returns. For the metric iops on disk_0 and disk_1, the value of iops is read from each
     * component's property map and recorded under instances 0 and 1, giving one model with two
     * records stored in one call.
     */
    @Override
    public void storeStatisticsInfo(Map<String, ComponentModel> componentInfoMap) {
        if (componentInfoMap != null && componentInfoMap.size() > 0) {
            out.info("CommonPerfHelperImpl.storeStatisticsInfo]Number of component found :"
                    + componentInfoMap.size());

            if (this.deviceMetaData != null) {

                // Rebuilt from the model on every call; a null result means the model declares no
                // statistics, and that case falls through to the info log at the end.
                Map<String, List<String>> statisticsMapByComponent = this
                        .getStatisticsByComponents();

                if (statisticsMapByComponent != null && statisticsMapByComponent.size() > 0) {

                    // Considering all the statistics values are from the
                    // instance level
                    for (Map.Entry<String, List<String>> statisticsListEntry : statisticsMapByComponent
                            .entrySet()) {
                        if (statisticsListEntry.getValue() != null
                                && statisticsListEntry.getValue().size() > 0) {

                            List<String> statisticsList = statisticsListEntry.getValue();
                            String componentName = statisticsListEntry.getKey();

                            // Besides matching, this lookup stamps each matched component's
                            // property map with _stats_instance_name, which the loops below read
                            // back, so it must run before any value is collected.
                            List<ComponentModel> componentModels = this.
                                    getComponentMapByName(componentName, componentInfoMap);

                            // An empty list means no key carried this component prefix, so the
                            // whole metric group is skipped with a warning.
                            if (componentModels.size() > 0) {

                                for (String statistics : statisticsList) {
                                    // Each metric has its own try block, so a failure while
                                    // building or storing one metric is logged and the remaining
                                    // metrics still run.
                                    try {
                                        // Only the second argument gets a fresh map here, and the
                                        // loop adds to getInstanceValueMap; the configuration path
                                        // passes its map third instead.
                                        StatisticsModel statsModel = new StatisticsModel(statistics,
                                                new HashMap<>(), null, null);

                                        for (ComponentModel componentModel : componentModels) {
                                            if (componentModel.getPropertyMap() != null) {
                                                try {
                                                    // Reads the instance name that getComponentMapByName
                                                    // stored; the cast holds because that method stores
                                                    // a String.
                                                    String instanceName = (String) componentModel
                                                            .getPropertyMap()
                                                            .get("_stats_instance_name");
                                                    // When a component lacks this metric, get returns
                                                    // null and toString throws NullPointerException.
                                                    // Catching it per component skips only that instance
                                                    // and keeps the others.
                                                    String statsValue = componentModel
                                                            .getPropertyMap().get(statistics)
                                                            .toString();
                                                    statsModel.getInstanceValueMap().put(
                                                            instanceName, statsValue);
                                                } catch (NullPointerException e) {
                                                    out.warning("CommonPerfHelperImpl.storeStatisticsInfo]"
                                                            + " Null pointer exception"
                                                            + " No Stats value found for :"
                                                            + statistics);
                                                    out.warning("CommonPerfHelperImpl.storeStatisticsInfo]"
                                                            + " Null pointer exception "
                                                            + "  Component Maps :"
                                                            + componentModel.getPropertyMap());
                                                    out.throwing(e);

                                                }
                                            }
                                        }

                                        // A metric that no component reported is not sent to
                                        // storage at all.
                                        if (statsModel.getInstanceValueMap().size() > 0) {
                                            out.info("CommonPerfHelperImpl.storeStatisticsInfo] "
                                                    + "Number of stats record for :"
                                                    + statistics
                                                    + " is :"
                                                    + statsModel.getInstanceValueMap().size());
                                            // Every record is stored under the helper's device
                                            // name, not under a component or instance name.
                                            this.statisticsPollUtil.storeStatistcisInfo(deviceName,
                                                    statsModel);
                                        }
                                    } catch (Exception e) {
                                        out.warning("CommonPerfHelperImpl.storeStatisticsInfo]"
                                                + " Exception while storing the stats information for :"
                                                + statistics);
                                        out.throwing(e);
                                    }
                                }
                            } else {
                                out.warning("CommonPerfHelperImpl.storeStatisticsInfo]"
                                        + " No component found for the component :" + componentName);
                            }
                        } else {
                            out.info("CommonPerfHelperImpl.storeStatisticsInfo] No Statistics found for the component : component name :"
                                    + statisticsListEntry.getKey());
                        }
                    }

                } else {
                    out.info("CommonPerfHelperImpl.storeStatisticsInfo] No Statistics found for the device model");

                }
            } else {
                out.info("CommonPerfHelperImpl.storeStatisticsInfo]Device Layout is null");
            }
        } else {
            out.info("CommonPerfHelperImpl.storeConfigurationStats] No component inforamation found");
        }

    }

    /**
     * Follows the same flow as storeStatisticsInfo, but over the model's configuration metric
     * list, with values collected into the string value map. Components missing the metric are
     * skipped by an explicit null check rather than a caught exception.
     */
    @Override
    public void storeConfigurationStats(Map<String, ComponentModel> componentInfoMap) {
        if (componentInfoMap != null && componentInfoMap.size() > 0) {
            out.info("CommonPerfHelperImpl.storeConfigurationStats]Number of component found :"
                    + componentInfoMap.size());

            if (this.deviceMetaData != null) {

                Map<String, List<String>> statisticsMapByComponent = this
                        .getConfigurationStatsByComponents();

                if (statisticsMapByComponent != null && statisticsMapByComponent.size() > 0) {

                    // Considering all the statistics values are from the
                    // instance level
                    for (Map.Entry<String, List<String>> statisticsListEntry : statisticsMapByComponent
                            .entrySet()) {
                        if (statisticsListEntry.getValue() != null
                                && statisticsListEntry.getValue().size() > 0) {

                            List<String> statisticsList = statisticsListEntry.getValue();
                            String componentName = statisticsListEntry.getKey();

                            List<ComponentModel> componentModels = this.
                                    getComponentMapByName(componentName, componentInfoMap);

                            if (componentModels.size() > 0) {

                                for (String statistics : statisticsList) {
                                    try {
                                        // Here the fresh map goes in the third slot, matching the
                                        // getStringValueMap reads below, and the second slot stays
                                        // null.
                                        StatisticsModel statsModel = new StatisticsModel(statistics,
                                                null, new HashMap<>(), null);

                                        for (ComponentModel componentModel : componentModels) {
                                            // Both checks keep toString from running on a null
                                            // value. A component with a null property map is still
                                            // in the list but contributes nothing.
                                            if (componentModel.getPropertyMap() != null
                                                    && componentModel.getPropertyMap().get(statistics) != null) {
                                                String instanceName = (String) componentModel
                                                        .getPropertyMap()
                                                        .get("_stats_instance_name");
                                                String statsValue = componentModel.getPropertyMap()
                                                        .get(statistics).toString();
                                                statsModel.getStringValueMap().put(instanceName,
                                                        statsValue);
                                            }
                                        }

                                        // An empty string value map means no matched component had
                                        // this metric, so nothing is stored for it.
                                        if (statsModel.getStringValueMap().size() > 0) {
                                            out.info("CommonPerfHelperImpl.storeConfigurationStats] "
                                                    + "Number of stats record for :"
                                                    + statistics
                                                    + " is :"
                                                    + statsModel.getStringValueMap().size());
                                            this.statisticsPollUtil.storeStatistcisInfo(deviceName,
                                                    statsModel);
                                        }
                                    } catch (Exception e) {
                                        out.warning("CommonPerfHelperImpl.storeConfigurationStats]"
                                                + " Exception while storing the stats information for :"
                                                + statistics);
                                        out.throwing(e);
                                    }
                                }
                            } else {
                                out.warning("CommonPerfHelperImpl.storeConfigurationStats]"
                                        + " No component found for the component :" + componentName);
                            }
                        } else {
                            out.info("CommonPerfHelperImpl.storeConfigurationStats] No Statistics found for the component : component name :"
                                    + statisticsListEntry.getKey());
                        }
                    }

                } else {
                    out.info("CommonPerfHelperImpl.storeConfigurationStats] No Statistics found for the device model");

                }
            } else {
                out.info("CommonPerfHelperImpl.storeConfigurationStats]Device Layout is null");
            }
        } else {
            out.info("CommonPerfHelperImpl.storeConfigurationStats] No component inforamation found");
        }
    }

    /**
     * Groups the model's statistics names by component key, keeping the model's order within each
     * group and keeping duplicates. For example, the entries (disk, iops), (port, errors) and
     * (disk, latency) give {disk=[iops, latency], port=[errors]}. Returns null, not an empty map,
     * when the model, its statistics data or the list is null, while an empty list gives an empty
     * map. A null component key becomes a null map key, which never matches a component later
     * because equalsIgnoreCase(null) is false.
     */
    private Map<String, List<String>> getStatisticsByComponents() {
        // Component Name, Statistics List

        Map<String, List<String>> statisticsMap = null;

        out.info("CommonPerfHelperImpl.getStatisticsByComponents] Seperating the statistics for the component");

        if (this.deviceMetaData != null && this.deviceMetaData.getStatisticsData() != null
                && this.deviceMetaData.getStatisticsData().getStatisticsList() != null) {

            List<StatisticsData.Statistics> statisticsList = this.deviceMetaData.getStatisticsData()
                    .getStatisticsList();

            statisticsMap = new HashMap<>();

            for (StatisticsData.Statistics statistics : statisticsList) {
                String componentName = statistics.getComponentKey();

                // Creates the list the first time a component name appears, so later statistics
                // with the same name append to it.
                if (statisticsMap.get(componentName) == null) {
                    statisticsMap.put(componentName, new ArrayList<>());
                }

                statisticsMap.get(componentName).add(statistics.getName());
            }
        } else {
            out.warning("CommonPerfHelperImpl.getStatisticsByComponents]No Statistics configure for the model");
        }

        out.info("CommonPerfHelperImpl.getStatisticsByComponents] Statistics Map Returned :"
                + statisticsMap);

        return statisticsMap;
    }

    /**
     * Does the same grouping as getStatisticsByComponents, but over the configuration data, keyed
     * by each configuration statistic's component name, and returns null when that data or its
     * list is absent.
     */
    private Map<String, List<String>> getConfigurationStatsByComponents() {

        Map<String, List<String>> configStatisticsMap = null;

        out.info("CommonPerfHelperImpl.getStatisticsByComponents] Seperating the statistics for the component");

        if (this.deviceMetaData != null && this.deviceMetaData.getConfigurationData() != null
                && this.deviceMetaData.getConfigurationData().getStatisticsList() != null) {

            List<ConfigurationData.ConfigurationStatistics> configStatisticsList = this.deviceMetaData
                    .getConfigurationData().getStatisticsList();

            configStatisticsMap = new HashMap<>();

            for (ConfigurationData.ConfigurationStatistics configStatistics : configStatisticsList) {
                String componentName = configStatistics.getComponentName();

                if (configStatisticsMap.get(componentName) == null) {
                    configStatisticsMap.put(componentName, new ArrayList<>());
                }

                configStatisticsMap.get(componentName).add(configStatistics.getName());
            }
        } else {
            out.warning("CommonPerfHelperImpl.getStatisticsByComponents]No Statistics configure for the model");
        }

        out.info("CommonPerfHelperImpl.getStatisticsByComponents] Statistics Map Returned :"
                + configStatisticsMap);

        return configStatisticsMap;
    }

    /**
     * Scans every entry of componentMap and returns the components whose key, cut at its first
     * underscore, has a prefix equal to componentName ignoring case. For key Disk_0_a and name
     * disk, the prefix is Disk and the instance name is 0_a, which is written into the component's
     * own property map as _stats_instance_name, so the caller's models are changed. Keys without
     * an underscore are ignored without a log. An empty list, never null, comes back when nothing
     * matches, and componentMap must not be null.
     */
    private List<ComponentModel> getComponentMapByName(String componentName,
            Map<String, ComponentModel> componentMap) {

        out.info("CommonPerfHelperImpl.getComponentMapbyName] Searching the map for the component name :"
                + componentName);

        List<ComponentModel> componentModels = new ArrayList<ComponentModel>();

        for (Map.Entry<String, ComponentModel> componentMapEntry : componentMap.entrySet()) {

            String componentStr = componentMapEntry.getKey();
            if (componentStr.indexOf("_") != -1) {
                // split drops trailing empty strings, so disk_ gives one element and is logged and
                // skipped. The key _x gives two elements and an empty prefix, which matches only
                // an empty component name.
                String[] compStrArr = componentStr.split("_");

                if (compStrArr.length > 1) {
                    // Prefix and instance are taken around the first underscore rather than from
                    // the split array, so underscores inside the instance part are kept.
                    String firstName = componentStr.substring(0, componentStr.indexOf("_"));

                    String instanceName = componentStr.substring(componentStr.indexOf("_") + 1);

                    if (firstName.equalsIgnoreCase(componentName)) {
                        ComponentModel componentModel = componentMapEntry.getValue();
                        // A component with a null property map is still returned, untagged; both
                        // store methods check for that before reading values from it.
                        if (componentModel.getPropertyMap() != null) {
                            componentModel.getPropertyMap().put(
                                    "_stats_instance_name", instanceName);
                        }

                        componentModels.add(componentModel);
                    }
                } else {
                    out.info("CommonPerfHelperImpl.getComponentMapbyName] component name is not in the desired format hence skipping : Skipped Name :"
                            + componentStr);
                }
            }

        }

        out.info("CommonPerfHelperImpl.getComponentMapByName] Number of components matched for : "
                + componentName + " is :" + componentModels.size());

        // Components matched by an earlier call keep their stamped instance name, which the next
        // call overwrites with the same value.
        return componentModels;

    }
}
