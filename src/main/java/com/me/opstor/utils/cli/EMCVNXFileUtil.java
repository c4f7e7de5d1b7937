package com.me.opstor.utils.cli;

import com.adventnet.persistence.DataObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.EMCVNXFileCommands;
import com.me.opstor.utils.EMCVNXFileHelper;
import com.me.opstor.utils.EMCVNXFileInfo;
import com.me.opstor.utils.EMCVNXFileUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * EMC VNX File (modelId 53), modelled step by step from its control station: each step runs its commands
 * through EMCVNXFileHelper (SSH) and stores them through EMCVNXFileUtils, the writer of the VNX File / Celerra
 * modeller.
 */
public class EMCVNXFileUtil extends SANCliUtil {

	private static SANLogger out = new SANLogger(EMCVNXFileUtil.class.getName());

	/** metadata component ids of the physical and virtual data movers */
	private static final String DATA_MOVER_COMPONENT = "5";
	private static final String VIRTUAL_DATA_MOVER_COMPONENT = "6";

	private EMCVNXFileHelper helper = null;
	private EMCVNXFileUtils writer = null;

	private EMCVNXFileUtil() {
	}

	public static EMCVNXFileUtil getInstance(Properties deviceProps) throws Exception {
		return getInstance(deviceProps, null, true);
	}

	public static EMCVNXFileUtil getInstance(Properties deviceProps, DataObject dataObject, boolean isModeller) throws Exception {
		EMCVNXFileUtil util = new EMCVNXFileUtil();
		util.init(deviceProps, dataObject, isModeller);
		util.helper = new EMCVNXFileHelper(deviceProps);
		util.writer = new EMCVNXFileUtils(isModeller);
		util.moNameList = util.writer.moNameList;
		return util;
	}

	private EMCVNXFileInfo run(String... commands) throws Exception {
		for (String command : commands) {
			helper.getResponse(command);
		}
		return helper.parseAllInformation();
	}

	public boolean testConnection() throws Exception {
		EMCVNXFileInfo info = run(EMCVNXFileCommands.STATUS);
		boolean connected = info.statusInfoList != null && !info.statusInfoList.isEmpty();
		out.info("[EMCVNXFileUtil.testConnection] " + ipAddress + " connected : " + connected);
		return connected;
	}

	/** Models the system itself; returns its device id or -1. */
	public long getCluster() throws Exception {
		run(EMCVNXFileCommands.VERSION);
		writer.addManagedObjectInfo(dataObject, topoApi, deviceProps);
		moid = writer.moid;
		moName = writer.moName;
		return moid;
	}

	public void getControlStation() throws Exception {
		EMCVNXFileInfo info = run(EMCVNXFileCommands.STATUS);
		writer.addControlStationInfo(dataObject, info.contolStationList);
	}

	/** Models the CIFS shares and NFS exports of the data movers. */
	public void getNAS() throws Exception {
		List<Map<String, String>> shares = new ArrayList<Map<String, String>>();
		List<Map<String, String>> cifs = EMCVNXFileHelper.parseShares(helper.getResponse(EMCVNXFileCommands.CIFS_SHARES), "CIFS");
		List<Map<String, String>> nfs = EMCVNXFileHelper.parseShares(helper.getResponse(EMCVNXFileCommands.NFS_EXPORTS), "NFS");
		if (cifs != null) {
			shares.addAll(cifs);
		}
		if (nfs != null) {
			shares.addAll(nfs);
		}
		writer.addCIFSInfo(dataObject, shares);
	}

	/** Models the data movers ("5", with their status) or the virtual data movers ("6"). */
	public void getDataMovers(String componentId) throws Exception {
		if (VIRTUAL_DATA_MOVER_COMPONENT.equals(componentId)) {
			writer.addVirtualDataMoverInfo(dataObject, run(EMCVNXFileCommands.VIRTUAL_DATA_MOVERS).virtualDataMoverList);
		} else if (DATA_MOVER_COMPONENT.equals(componentId)) {
			EMCVNXFileInfo info = run(EMCVNXFileCommands.DATA_MOVERS, EMCVNXFileCommands.STATUS);
			writer.addDataMoverInfo(dataObject, info.dataMoverList);
			if (info.statusInfoList != null && !info.statusInfoList.isEmpty()) {
				writer.checkAllComponentStatus(dataObject, info.statusInfoList, String.valueOf(moid), moName);
			}
		}
	}

	/** Models the file systems and checkpoints. */
	public void getFileSystem() throws Exception {
		EMCVNXFileInfo info = run(EMCVNXFileCommands.FILE_SYSTEMS);
		if (info.storagePoolFSLink != null) {
			writer.addpoolFSLink(dataObject, info.storagePoolFSLink);
		}
		writer.addFileSystemInfo(dataObject, info.fileSystemList);
		if (info.fsDiskLink != null) {
			writer.addfsDiskLink(dataObject, info.fsDiskLink);
		}
		if (info.checkPointList != null) {
			writer.addCheckPointtInfo(dataObject, info.checkPointList);
		}
	}

	public void getStorageVolume() throws Exception {
		EMCVNXFileInfo info = run(EMCVNXFileCommands.POOL_INFO, EMCVNXFileCommands.VOLUMES);
		if (info.storageVolumeLink != null) {
			writer.addpoolVolumeLink(dataObject, info.storageVolumeLink);
		}
		writer.addVolumeInfo(dataObject, info.volumeList);
	}

	public void getStoragePool() throws Exception {
		writer.addStoragePoolInfo(dataObject, run(EMCVNXFileCommands.POOL_SIZES, EMCVNXFileCommands.POOL_INFO).storagePoolList);
	}

	/** Models the disks (SANDiskDrive and VNXDisk). */
	public void getDisk() throws Exception {
		writer.addDiskInfo(dataObject, run(EMCVNXFileCommands.DISKS).diskList);
	}

	/** Models the disk groups: the disks grouped by the back-end storage system they come from. */
	public void getDiskGroups() throws Exception {
		List<Map<String, String>> disks = run(EMCVNXFileCommands.DISKS).diskList;
		if (disks == null) {
			return;
		}
		Map<String, long[]> groups = new LinkedHashMap<String, long[]>();
		Map<String, String> types = new LinkedHashMap<String, String>();
		for (Map<String, String> disk : disks) {
			String storage = value(disk, "storageID-devID");
			String group = storage.indexOf('-') > 0 ? storage.substring(0, storage.lastIndexOf('-')) : storage;
			long[] totals = groups.get(group);
			if (totals == null) {
				totals = new long[3];
				groups.put(group, totals);
			}
			long bytes = (long) (Double.parseDouble(leadingNumber(disk.get("sizeMB"))) * 1024D * 1024D);
			totals[0]++;
			totals[1] += bytes;
			if ("y".equalsIgnoreCase(disk.get("inuse"))) {
				totals[2] += bytes;
			}
			String type = value(disk, "type");
			if (!types.containsKey(group)) {
				types.put(group, type);
			} else if (!("," + types.get(group) + ",").contains("," + type + ",")) {
				types.put(group, types.get(group) + "," + type);
			}
		}
		for (Map.Entry<String, long[]> group : groups.entrySet()) {
			long[] totals = group.getValue();
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("DISKPOOLID", group.getKey());
			columns.put("DISKPOOL_NAME", group.getKey());
			columns.put("DISKPOOL_TYPE", types.get(group.getKey()));
			columns.put("STATUS", "Not Available");
			columns.put("TOTAL_CAPACITY", String.valueOf(totals[1]));
			columns.put("USED_CAPACITY", String.valueOf(totals[2]));
			columns.put("FREE_CAPACITY", String.valueOf(totals[1] - totals[2]));
			columns.put("NO_OF_DRIVES", Integer.valueOf((int) totals[0]));
			columns.put("PARENTNAME", moName);
			addStorageRow(dataObject, "STORAGEDISKPOOLDETAILS", columns, null);
		}
	}
}
