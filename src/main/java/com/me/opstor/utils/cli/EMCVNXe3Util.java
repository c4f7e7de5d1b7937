package com.me.opstor.utils.cli;

import com.adventnet.persistence.DataObject;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.SANDBUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * EMC VNXe3150 / VNXe3200 (modelIds 66, 67) through the same Unisphere CLI (uemcli) as Unity: adds the
 * storage processors, iSCSI storage, virtual disks, NFS shares and disk groups to the Unity modelling (the
 * disks go to DiskEMCVNXe with their slot and enclosure).
 */
public class EMCVNXe3Util extends EMCUnityUtil {

	private static SANLogger out = new SANLogger(EMCVNXe3Util.class.getName());

	protected EMCVNXe3Util() {
	}

	public static EMCVNXe3Util getInstance(Properties deviceProps, DataObject dataObject, boolean isModeller) throws Exception {
		EMCVNXe3Util util = new EMCVNXe3Util();
		util.init(deviceProps, dataObject, isModeller);
		return util;
	}

	/** Models the storage processors as RAID controllers. */
	public void getStorageProcessor() throws Exception {
		for (Map<String, String> sp : show("/env/sp")) {
			String id = value(sp, "id");
			String displayName = sp.containsKey("name") ? sp.get("name") : id;
			String health = healthCode(sp.get("healthstate"));
			String controllerName = moName + "_CONTROLLER_" + id;
			long controllerId = createChildMO(controllerName, displayName, "RAIDController", moName, health);
			if (controllerId == -1) {
				continue;
			}
			spMoNames.put(id, controllerName);
			spDeviceIds.put(id, controllerId);
			SANDBUtil.addRaidControllerRow(dataObject, controllerId, moid, displayName, getSeverityFromOperStatus(health) == 5 ? "OK" : value(sp, "healthstate"), "0",
					"Not Available", "Not Available", "Not Available", value(sp, "slot"));
			SANDBUtil.addProductInfoRow(dataObject, controllerId, "EMC", value(sp, "model"), "EMC", "Not Available", displayName, value(sp, "serialnumber"));
		}
	}

	/** Models the iSCSI storage resources as volume groups. */
	public void getIscsiStorage() throws Exception {
		for (Map<String, String> res : show("/stor/prov/iscsi/res")) {
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("VOLUMEGROUPID", value(res, "id"));
			columns.put("VOLUMEGROUP_NAME", value(res, "name"));
			columns.put("SIZE", String.valueOf(toBytes(res.containsKey("totalcapacity") ? res.get("totalcapacity") : res.get("size"))));
			columns.put("USED_SPACE", String.valueOf(toBytes(res.get("allocated"))));
			columns.put("PARENTNAME", value(res, "storagepool"));
			addStorageRow(dataObject, "STORAGEVOLUMEGROUP", columns, res);
		}
	}

	/** Models the iSCSI virtual disks as volumes. */
	public void getVDisk() throws Exception {
		for (Map<String, String> vdisk : show("/stor/prov/iscsi/vdisk")) {
			long size = toBytes(vdisk.get("size"));
			long protection = toBytes(vdisk.get("protectionsizeused"));
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("VOLUMEID", value(vdisk, "id"));
			columns.put("VOLUME_NAME", value(vdisk, "name"));
			columns.put("SERIALNUMBER", value(vdisk, "wwn"));
			columns.put("TOTAL_CAPACITY", String.valueOf(size));
			columns.put("USED_CAPACITY", String.valueOf(protection));
			columns.put("FREE_CAPACITY", String.valueOf(Math.max(0L, size - protection)));
			columns.put("STATUS", healthCode(vdisk.get("healthstate")));
			columns.put("PARENTNAME", value(vdisk, "resource"));
			addStorageRow(dataObject, "STORAGEVOLUMEINFO", columns, vdisk);
		}
	}

	/** Models the NFS shares. */
	public void getNFS() throws Exception {
		for (Map<String, String> share : show("/stor/prov/sf/nfs")) {
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("SHAREDID", value(share, "id"));
			columns.put("SHARED_NAME", value(share, "name"));
			columns.put("SHARED_TYPE", "NFS");
			columns.put("STATUS", healthCode(share.get("healthstate")));
			columns.put("DESCRIPTION", value(share, "description"));
			columns.put("PATH", value(share, "path"));
			columns.put("PARENTNAME", value(share, "resource"));
			addStorageRow(dataObject, "STORAGESHAREDINFO", columns, share);
		}
	}

	/** Models the disk groups. */
	public void getDiskGroup() throws Exception {
		for (Map<String, String> group : show("/stor/config/dg")) {
			long total = toBytes(group.containsKey("totalcapacity") ? group.get("totalcapacity") : group.get("capacity"));
			long free = toBytes(group.get("remainingcapacity"));
			Map<String, Object> columns = new LinkedHashMap<String, Object>();
			columns.put("RAID_ID", moid);
			columns.put("DISKPOOLID", value(group, "id"));
			columns.put("DISKPOOL_NAME", value(group, "name"));
			columns.put("DISKPOOL_TYPE", value(group, "drivetype"));
			columns.put("STATUS", "Not Available");
			columns.put("TOTAL_CAPACITY", String.valueOf(total));
			columns.put("USED_CAPACITY", String.valueOf(Math.max(0L, total - free)));
			columns.put("FREE_CAPACITY", String.valueOf(free));
			columns.put("NO_OF_DRIVES", Integer.valueOf((int) Double.parseDouble(leadingNumber(group.get("numberofdrives")))));
			columns.put("PARENTNAME", moDisplayName);
			addStorageRow(dataObject, "STORAGEDISKPOOLDETAILS", columns, group);
		}
	}
}
