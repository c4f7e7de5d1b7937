package com.me.opstor.utils.storageapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.SANUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The inventory of a device modelled through the StorageApi classes, written and read back as StorageApi.handleStorageObjects
 * does it through StorageApiDBUtil (rows added in one DataObject, a second modelling replacing them), and the device
 * templates of the add-device page (IN / NOT IN criteria over joined tables).
 */
class StorageApiDBUtilTest {

	@Test
	void remodellingUpdatesTheArrayAndReplacesItsComponents() throws Exception {
		String array = "k-api-" + System.nanoTime();
		try {
			model(array, "1.0", "2048", "vol1", "vol2");
			long raidId = TopoAPI.getInstance().getByName(array + "_127.0.0.1").getMoID();
			Object poolId = rows("STORAGEPOOLDETAILS", "RAID_ID", raidId).getFirstValue("STORAGEPOOLDETAILS", "ID");
			DataObject volumes = rows("STORAGEVOLUMEINFO", "RAID_ID", raidId);
			assertEquals(2, volumes.size("STORAGEVOLUMEINFO"));
			volumes.getRows("STORAGEVOLUMEINFO").forEachRemaining(v -> assertEquals(poolId, v.get("PARENTCOMPONENTDETAILID")));
			assertEquals("1.0", rows("ProductInfo", "DEVICE_ID", raidId).getFirstValue("ProductInfo", "FW_VER"));

			model(array, "2.0", "4096", "vol2");
			DataObject pools = rows("STORAGEPOOLDETAILS", "RAID_ID", raidId);
			assertEquals(1, pools.size("STORAGEPOOLDETAILS"));
			assertEquals("4096", pools.getFirstValue("STORAGEPOOLDETAILS", "TOTAL_CAPACITY"));
			volumes = rows("STORAGEVOLUMEINFO", "RAID_ID", raidId);
			assertEquals(1, volumes.size("STORAGEVOLUMEINFO"));
			assertEquals("vol2", volumes.getFirstValue("STORAGEVOLUMEINFO", "VOLUME_NAME"));
			assertEquals(1, rows("Raid", "DEVICE_ID", raidId).size("Raid"));
			assertEquals("2.0", rows("ProductInfo", "DEVICE_ID", raidId).getFirstValue("ProductInfo", "FW_VER"));
		} finally {
			SANUtil.deleteMOAndSANEntries(array + "_127.0.0.1");
		}
	}

	@Test
	void deviceTemplatesAreListedByCategory() throws Exception {
		String raidType = "k-raid-type-" + System.nanoTime();
		String serverType = "k-server-type-" + System.nanoTime();
		try {
			template(raidType, "RAID");
			template(serverType, "Server");
			Map templates = StorageApiDBUtil.getDeviceTemplates();
			assertTrue(((List) templates.get("raid")).contains(raidType));
			assertTrue(!((List) templates.get("raid")).contains(serverType) && !((List) templates.get("fcswitchMap")).contains(serverType));
		} finally {
			sql("DELETE FROM DevicePackageToCategory WHERE DEVICETYPEID IN (SELECT DEVICETYPEID FROM DevicePackage WHERE DEVICETYPE IN (?, ?))", raidType, serverType);
			sql("DELETE FROM DevicePackageToVendor WHERE DEVICETYPEID IN (SELECT DEVICETYPEID FROM DevicePackage WHERE DEVICETYPE IN (?, ?))", raidType, serverType);
			sql("DELETE FROM DevicePackage WHERE DEVICETYPE IN (?, ?)", raidType, serverType);
		}
	}

	/** One modelling of the array (firmware version) with a pool of the given size holding the volumes, as handleStorageObjects writes it. */
	private static void model(String array, String version, String poolSize, String... volumes) throws Exception {
		Properties props = new Properties();
		props.put("ipAddress", "127.0.0.1");
		props.put("modelId", "71");
		props.put("type", "HPE Nimble");
		props.put("provider", "StorageApi");
		props.put("credentialName", "k-api-credential");
		StorageInstanceBuilder builder = new StorageInstanceBuilder(props);
		StorageObject so = new StorageObject();
		StorageObject.RaidInfoObject raid = so.new RaidInfoObject();
		raid.name = array;
		raid.vendor = "HPE";
		raid.version = version;
		raid.noOfDrives = "4";
		so.raidInfoObject.put(array, raid);
		StorageObject.StoragePool pool = so.new StoragePool();
		pool.id = "p1";
		pool.name = "Pool-A";
		pool.totalCapacity = poolSize;
		so.storagePoolObject.put(pool.id, pool);
		for (String v : volumes) {
			StorageObject.VolumeObject vol = so.new VolumeObject();
			vol.id = v;
			vol.name = v;
			vol.parentComponentType = 8;
			vol.parentId = "p1";
			so.volumeObject.put(v, vol);
		}
		StorageApiDBUtil db = new StorageApiDBUtil(builder);
		DataObject dataObject = DataAccess.constructDataObject();
		db.processRaidDetails(dataObject, so.raidInfoObject);
		db.processStoragePoolDetails(dataObject, so.storagePoolObject);
		db.processVolumeDetails(dataObject, so.volumeObject);
		DataAccess.update((DataObject) dataObject.clone());
	}

	private static DataObject rows(String table, String idColumn, long raidId) {
		return new StorageApiDBUtil().getDOForCriteria(table, new Criteria(new Column(table, idColumn), raidId, 0));
	}

	/** A device type of the host's catalogue, in a category, by a vendor. */
	private static void template(String deviceType, String category) throws Exception {
		sql("INSERT INTO CategoryDefinition (CATEGORYNAME) SELECT ? WHERE NOT EXISTS (SELECT 1 FROM CategoryDefinition WHERE CATEGORYNAME = ?)", category, category);
		sql("INSERT INTO VENDORDETAILS (VENDORNAME) SELECT 'k-vendor' WHERE NOT EXISTS (SELECT 1 FROM VENDORDETAILS WHERE VENDORNAME = 'k-vendor')");
		sql("INSERT INTO DevicePackage (DEVICETYPE) VALUES (?)", deviceType);
		sql("INSERT INTO DevicePackageToCategory SELECT d.DEVICETYPEID, MIN(k.CATEGORYID) FROM DevicePackage d, CategoryDefinition k"
				+ " WHERE d.DEVICETYPE = ? AND k.CATEGORYNAME = ? GROUP BY d.DEVICETYPEID", deviceType, category);
		sql("INSERT INTO DevicePackageToVendor SELECT d.DEVICETYPEID, MIN(v.VENDORID) FROM DevicePackage d, VENDORDETAILS v"
				+ " WHERE d.DEVICETYPE = ? AND v.VENDORNAME = 'k-vendor' GROUP BY d.DEVICETYPEID", deviceType);
	}

	private static void sql(String sql, String... args) throws Exception {
		try (Connection c = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setString(i + 1, args[i]);
			}
			ps.executeUpdate();
		}
	}
}
