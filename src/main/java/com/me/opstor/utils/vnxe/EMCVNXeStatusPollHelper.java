/*
 * Declares the status-poll operations for a VNXe array: recording health states, resyncing
 * component tables against the latest poll, updating RAID and disk rows, and sending queued
 * alerts.
 */
package com.me.opstor.utils.vnxe;

import com.adventnet.persistence.DataObject;

import java.util.List;
import java.util.Map;

public interface EMCVNXeStatusPollHelper {

    public void updateHealthInfo(DataObject dataObject, List<Map<String, String>> raidHealthMap, String entityName);

    public void updateComponentInfo(DataObject dataObject, Map<String, String> componentInfo, String newTableColumns[], List<Map<String, String>> otherInfo);

    public void updateRaidInfo(DataObject dataObject, Map<String, String> raidInfo);

    public void updateDiskInfo(DataObject dataObject, List<Map<String, String>> diskInfoMap) ;

    public void pushAlerts();
}
