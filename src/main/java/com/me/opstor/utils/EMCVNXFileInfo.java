package com.me.opstor.utils;

import java.util.List;
import java.util.Map;

/**
 * What EMCVNXFileHelper parsed from a VNX File control station. Each entry is one component with the fields
 * of its command output; a list is null when its command gave nothing.
 */
public class EMCVNXFileInfo {

	public String version = null;
	public List<Map<String, String>> contolStationList = null;
	public List<Map<String, String>> dataMoverList = null;
	public List<Map<String, String>> virtualDataMoverList = null;
	public List<Map<String, String>> storagePoolList = null;
	/** {pool, fileSystem} */
	public List<Map<String, String>> storagePoolFSLink = null;
	/** {pool, volume} */
	public List<Map<String, String>> storageVolumeLink = null;
	public List<Map<String, String>> fileSystemList = null;
	/** {fileSystem, disk} */
	public List<Map<String, String>> fsDiskLink = null;
	public List<Map<String, String>> diskList = null;
	public List<Map<String, String>> volumeList = null;
	public List<Map<String, String>> replicationSessionList = null;
	public List<Map<String, String>> mirrorViewSyncList = null;
	public List<Map<String, String>> environmentStatusList = null;
	public List<Map<String, String>> deduplicationList = null;
	public List<Map<String, String>> checkPointList = null;
	public List<Map<String, String>> cifsList = null;
	public List<Map<String, String>> attachedStorageList = null;
	/** status of the control stations and data movers: {code, slot, reason, component} */
	public List<Map<String, String>> statusInfoList = null;
}
