/* Stand-in for the host's web client and server calling the add-on's read-side services directly (the start's
 * service commands; each is one line in OpStorHost.COMMANDS). Every method takes the words after the command's name,
 * calls the add-on's own class as the host does and prints what it returned (through OpStorHost.print).
 */
package stubs.host;

import static stubs.host.OpStorHost.arg;
import static stubs.host.OpStorHost.out;
import static stubs.host.OpStorHost.print;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.me.opstor.common.SANSeedAPI;
import com.me.opstor.integration.bean.ManagedObjectView;
import com.me.opstor.integration.dao.ManagedObjectDaoImpl;
import com.me.opstor.integration.helper.CommonServiceHelperImpl;
import com.me.opstor.integration.helper.ManagedObjectHelperImpl;
import com.me.opstor.maps.SanMapUtil;
import com.me.opstor.utils.HBAUtil;
import com.me.opstor.utils.InventoryUtil;

final class HostServices {
	private HostServices() {
	}

	/** seed types | vendors TYPE | models TYPE VENDOR | providers TYPE VENDOR | templates | deprecated | write proxy|cli|smi IP VALUE | proxy IP | clear IP */
	static void seed(List<String> a) throws Exception {
		SANSeedAPI seed = SANSeedAPI.getInstance();
		switch (arg(a, 0, "what")) {
		case "types" -> print("device types", SANSeedAPI.getConfiguredDeviceTypes());
		case "vendors" -> print("vendors", SANSeedAPI.getUniqueVendorsList(arg(a, 1, "type")));
		case "models" -> print("models", SANSeedAPI.getModels(arg(a, 1, "type"), arg(a, 2, "vendor")));
		case "providers" -> print("providers", SANSeedAPI.getProvider(arg(a, 1, "type"), arg(a, 2, "vendor")));
		case "templates" -> print("templates", new java.util.TreeSet<>(seed.getTemplateConfigurationProps().keySet()));
		case "deprecated" -> print("deprecated templates", seed.getDeprecatedTemplates());
		case "proxy" -> print("proxy of " + arg(a, 1, "ip"), seed.getProxyIP(a.get(1)));
		case "clear" -> {
			seed.clearProxyIP(arg(a, 1, "ip"));
			print("proxy of " + a.get(1), seed.getProxyIP(a.get(1)));
		}
		case "write" -> {
			String ip = arg(a, 2, "ip");
			String value = arg(a, 3, "value");
			switch (arg(a, 1, "file")) {
			case "proxy" -> seed.writeProxyIP(ip, value);
			case "cli" -> seed.writeCLIProps(ip, value);
			case "smi" -> seed.writeSMIProps(ip, value);
			default -> seed.writeProperties(ip, value, a.get(1));
			}
			out("written " + a.get(1) + ": " + ip);
		}
		default -> out("seed: types, vendors, models, providers, templates, deprecated, write, proxy, clear");
		}
	}

	/** mo type TYPE | info TYPE | model MODELID | name MONAME | device DEVICEID | root MONAME | seedxml */
	static void mo(List<String> a) throws Exception {
		ManagedObjectHelperImpl helper = new ManagedObjectHelperImpl();
		ManagedObjectDaoImpl dao = new ManagedObjectDaoImpl();
		switch (arg(a, 0, "what")) {
		case "type" -> print("managed objects", view(helper.getMoByType(arg(a, 1, "type")).getManagedObject()));
		case "info" -> print("models", helper.getManagedObjectInfo(arg(a, 1, "type")));
		case "model" -> print("managed objects of model", helper.getMoNameByModelId(arg(a, 1, "modelId")));
		case "name" -> print("managed object", view(Collections.singletonList(dao.getManagedObjectByMoName(arg(a, 1, "moName")))));
		case "device" -> {
			long id = Long.parseLong(arg(a, 1, "deviceId"));
			print("managed object", view(Collections.singletonList(dao.getManagedObjectByDeviceId(id))));
			print("model", dao.getModelNameFromProductInfo(id));
		}
		case "root" -> {
			String name = arg(a, 1, "moName");
			if (!name.isBlank() && com.adventnet.nms.topodb.TopoAPI.getInstance().getByName(name) == null) {
				out("no managed object " + name); // the web client asks for the root of an object it shows
			} else {
				print("root device", helper.getRootDeviceName(name));
			}
		}
		case "seedxml" -> {
			String xml = helper.getSANSeedXMLAsString();
			out("seed xml: " + xml.length() + " characters, " + (xml.length() > 60 ? xml.substring(0, 60) + "..." : xml));
		}
		default -> out("mo: type, info, model, name, device, root, seedxml");
		}
	}

	private static List<String> view(List<ManagedObjectView.ManagedObject> mos) {
		List<String> lines = new ArrayList<>();
		for (ManagedObjectView.ManagedObject mo : mos) {
			lines.add(mo == null ? "(none)" : mo.getName() + " type=" + mo.getType() + " status=" + mo.getStatus() + " deviceId=" + mo.getDeviceId()
					+ " displayName=" + mo.getDisplayName());
		}
		return lines;
	}

	/** common modelid MONAME | mo MONAME | type TYPE | severity STATUS | capacity TEXT */
	static void common(List<String> a) throws Exception {
		CommonServiceHelperImpl helper = new CommonServiceHelperImpl();
		switch (arg(a, 0, "what")) {
		case "modelid" -> print("modelId", helper.getModelIdFromMoName(arg(a, 1, "moName")));
		case "mo" -> {
			com.adventnet.nms.topodb.ManagedObject mo = helper.getMOByName(arg(a, 1, "moName"));
			print("managed object", mo == null ? null : mo.getName() + " type=" + mo.getType() + " status=" + mo.getStatus());
		}
		case "type" -> print("managed objects", helper.getMoNameByType(arg(a, 1, "type")));
		case "severity" -> print("severity", helper.getSeverityIntByStatus(arg(a, 1, "status")));
		case "capacity" -> print("capacity", helper.getDoubleValueFromCapacity(arg(a, 1, "capacity")));
		default -> out("common: modelid, mo, type, severity, capacity");
		}
	}

	/** interconnects NAME DEVICEID: InventoryUtil's FC interconnects of the node and its node WWN */
	static void interconnects(List<String> a) throws Exception {
		long id = Long.parseLong(arg(a, 1, "deviceId"));
		print("interconnects", InventoryUtil.getInterconnectsInfo(arg(a, 0, "name"), id));
		print("node WWN", InventoryUtil.getNodeWWN(id));
	}

	/** storagemap NAME [OFFSET LIMIT ASC]: SanMapUtil's storage map JSON */
	static void storageMap(List<String> a) throws Exception {
		print("storage map", SanMapUtil.getStorageMap(arg(a, 0, "name"), a.size() > 1 ? Integer.parseInt(a.get(1)) : 0,
				a.size() > 2 ? Integer.parseInt(a.get(2)) : 10, a.size() <= 3 || Boolean.parseBoolean(a.get(3))).toString());
	}

	/** hba TYPE STATE SPEED: HBAUtil's port texts and severity | hba port DEVICEID STATE: updatePortStateField */
	static void hba(List<String> a) throws Exception {
		if ("port".equals(arg(a, 0, "type"))) {
			long id = Long.parseLong(arg(a, 1, "deviceId"));
			com.adventnet.persistence.DataObject port = com.adventnet.persistence.DataAccess.get("Port",
					new com.adventnet.ds.query.Criteria(new com.adventnet.ds.query.Column("Port", "DEVICE_ID"), id, 0));
			boolean ok = HBAUtil.updatePortStateField(port, id, arg(a, 2, "state"));
			com.adventnet.persistence.DataAccess.update(port);
			print("updatePortStateField", ok);
			return;
		}
		print("port type", HBAUtil.getPortType(a.get(0)));
		print("port state", HBAUtil.getPortState(arg(a, 1, "state")));
		print("port speed", HBAUtil.getPortSpeed(arg(a, 2, "speed")));
		print("port severity", HBAUtil.getPortSeverityFromState(a.get(1)));
	}

	/** The polled data of a device (of one protocol, or all). */
	private static java.util.Vector polled(String moName, String protocol) throws Exception {
		java.util.Properties criteria = new java.util.Properties();
		criteria.setProperty("AGENT", moName);
		if (protocol != null) {
			criteria.setProperty("PROTOCOL", protocol);
		}
		return ((com.adventnet.nms.poll.PollAPI) com.adventnet.nms.util.NmsUtil.getAPI("PollAPI")).getObjects("PolledData", criteria);
	}

	/** report data|instances|chart MONAME INSTANCE MONITOR [FROM TO] | report table MONAME MONITOR | report config MONAME INSTANCE MONITOR,...: ReportServiceDaoImpl */
	static void report(List<String> a) throws Exception {
		com.me.opstor.integration.dao.ReportServiceDaoImpl dao = new com.me.opstor.integration.dao.ReportServiceDaoImpl();
		String what = arg(a, 0, "what");
		String mo = arg(a, 1, "moName");
		if (what.equals("table")) {
			print("stats table", dao.getStatsDataTableName(mo, arg(a, 2, "monitor")));
			return;
		}
		String instance = arg(a, 2, "instance");
		String monitor = arg(a, 3, "monitor");
		long from = a.size() > 4 ? Long.parseLong(a.get(4)) : 0;
		long to = a.size() > 5 ? Long.parseLong(a.get(5)) : 0;
		switch (what) {
		case "data" -> print("performance data", dao.getPerformanceData(mo, instance, monitor, dao.getStatsDataTableName(mo, monitor), from, to, "ASC"));
		case "instances" -> print("performance data by instance",
				dao.getPerformanceDataForMultipleInstances(mo, instance, monitor, dao.getStatsDataTableName(mo, monitor), from, to, "ASC"));
		case "chart" -> {
			List<String> points = new ArrayList<>();
			for (Object[] p : dao.getPerformanceChartData(mo, instance, monitor, dao.getStatsDataTableName(mo, monitor), from, to, "ASC")) {
				points.add(java.util.Arrays.toString(p));
			}
			print("chart data", points);
		}
		case "config" -> {
			List<String> monitors = OpStorHost.list(monitor);
			print("configuration stats", dao.getConfigurationStatsByInstance(monitors, instance, mo, dao.getStatsDataTableName(mo, monitors.get(0))));
		}
		default -> out("report: data, instances, chart, table, config");
		}
	}

	/** capacity MONAME: RAIDCapacityPollProvider.handlePollData on the device's capacity polled data */
	static void capacity(List<String> a) throws Exception {
		com.adventnet.nms.topodb.ManagedObject mo = OpStorHost.mo(arg(a, 0, "moName"));
		if (mo != null) {
			List<String> lines = new ArrayList<>();
			for (com.me.opstor.utils.storageapi.StorageDataCollectionObject o : new com.me.opstor.performance.RAIDCapacityPollProvider().handlePollData(mo, polled(mo.getName(), "RAIDCapacity"))) {
				lines.add(o.graphName + " " + o.getDataList());
			}
			print("capacity monitors", lines);
		}
	}

	/** pollfilter MONAME: PollDataProtocolFilter on the device's polled data (their stats tables) */
	static void pollFilter(List<String> a) throws Exception {
		com.adventnet.nms.topodb.ManagedObject mo = OpStorHost.mo(arg(a, 0, "moName"));
		if (mo != null) {
			java.util.Map<String, String> tables = new java.util.TreeMap<>();
			for (Object o : new com.me.opstor.performance.filter.PollDataProtocolFilter().applyPollFilter(mo, polled(mo.getName(), null))) {
				com.adventnet.nms.poll.PolledData pd = (com.adventnet.nms.poll.PolledData) o;
				java.lang.reflect.Field f = pd.getClass().getDeclaredField("own"); // the host keeps the table name for its stats writer; the add-on only sets it
				f.setAccessible(true);
				tables.put(pd.getProtocol(), String.valueOf(((java.util.Map<?, ?>) f.get(pd)).get("statsDataTableName")));
			}
			print("stats tables by protocol", tables);
		}
	}

	/** statsfilter MONAME: RAIDStatsFilter.checkProperties */
	static void statsFilter(List<String> a) throws Exception {
		com.adventnet.nms.topodb.ManagedObject mo = OpStorHost.mo(arg(a, 0, "moName"));
		if (mo != null) {
			print("RAIDStatsFilter " + mo.getName(), new com.me.opstor.performance.filter.RAIDStatsFilter().checkProperties(mo));
		}
	}

	/** statistics MONAME MONITOR INSTANCE=VALUE ...: StatisticsHelperImpl.processStatistics (numeric values) */
	static void statistics(List<String> a) throws Exception {
		com.me.opstor.utils.statistics.StatisticsModel model = new com.me.opstor.utils.statistics.StatisticsModel(arg(a, 1, "monitor"), arg(a, 0, "moName"),
				OpStorHost.keyValues(a.subList(2, a.size())), null, null);
		model.setTime(System.currentTimeMillis());
		OpStorHost.Changes changes = new OpStorHost.Changes();
		new com.me.opstor.stats.StatisticsHelperImpl().processStatistics(model);
		changes.print();
	}

	/** statsdao MONAME MONITOR [INSTANCE=VALUE ...]: StatisticsDAOImpl poll id, stats table, and the values stored (none without such polled data) */
	static void statsDao(List<String> a) throws Exception {
		com.me.opstor.stats.dao.StatisticsDAOImpl dao = new com.me.opstor.stats.dao.StatisticsDAOImpl();
		long pollId = dao.getPollId(arg(a, 0, "moName"), arg(a, 1, "monitor"));
		String table = dao.getStatsTableName(a.get(1), a.get(0));
		print("poll id", pollId);
		print("stats table", table);
		// the day's table of that name, as StatisticsHelperImpl names it (M_D_YYYY)
		java.util.Calendar today = java.util.Calendar.getInstance();
		table = table.replace("%", "") + (today.get(java.util.Calendar.MONTH) + 1) + "_" + today.get(java.util.Calendar.DAY_OF_MONTH) + "_" + today.get(java.util.Calendar.YEAR);
		if (a.size() > 2 && pollId < 0) {
			out("no polled data " + a.get(1) + " of " + a.get(0) + ": nothing stored");
		} else if (a.size() > 2) {
			java.util.Map<String, Long> numbers = new java.util.LinkedHashMap<>();
			java.util.Map<String, String> texts = new java.util.LinkedHashMap<>();
			OpStorHost.keyValues(a.subList(2, a.size())).forEach((k, v) -> {
				if (v.matches("-?\\d+")) {
					numbers.put(k, Long.valueOf(v));
				} else {
					texts.put(k, v);
				}
			});
			long time = System.currentTimeMillis();
			print("stored", (numbers.isEmpty() || dao.storeNumericStatistics(pollId, table, time, numbers))
					&& (texts.isEmpty() || dao.storeConfigurationStats(pollId, table, time, texts)));
		}
	}

	/** threshold MONAME MONITOR INSTANCE=VALUE ...: ThresholdHelperImpl.checkStatsAgainstThreshold (events raised) */
	static void threshold(List<String> a) throws Exception {
		java.util.Map<String, Long> values = new java.util.LinkedHashMap<>();
		OpStorHost.keyValues(a.subList(2, a.size())).forEach((k, v) -> values.put(k, Long.valueOf(v)));
		long pollId = new com.me.opstor.stats.dao.StatisticsDAOImpl().getPollId(arg(a, 0, "moName"), arg(a, 1, "monitor"));
		OpStorHost.Changes changes = new OpStorHost.Changes();
		print("checkStatsAgainstThreshold", new com.me.opstor.stats.threshold.ThresholdHelperImpl().checkStatsAgainstThreshold(pollId, a.get(1), a.get(0), values));
		changes.print();
	}

	/** thresholddao NAME [MONAME MONITOR INSTANCE]: ThresholdDAOImpl id by name, its model, the instance's link */
	static void thresholdDao(List<String> a) throws Exception {
		com.me.opstor.stats.threshold.dao.ThresholdDAOImpl dao = new com.me.opstor.stats.threshold.dao.ThresholdDAOImpl();
		long id = dao.getThresholdIdByName(arg(a, 0, "name"));
		print("threshold id", id);
		com.me.opstor.stats.threshold.ThresholdModel m = dao.getThreholdModelByThresholdId(id);
		print("threshold", m == null ? null : m.getThresholdName() + " " + m.getThresholdType() + " " + m.getThresholdValue());
		if (a.size() > 3) {
			long pollId = new com.me.opstor.stats.dao.StatisticsDAOImpl().getPollId(a.get(1), a.get(2));
			com.me.opstor.stats.threshold.ThresholdInstanceLinkModel link = dao.getThresholdLinkModel(pollId, a.get(1), a.get(3));
			print("link", link == null ? null : link.getMoName() + " " + link.getInstanceName() + " threshold " + link.getThresholdId());
		}
	}

	/** event SOURCE SEVERITY TEXT [ALARMCODE EVENTTYPE]: EventUtilImpl.generateEvent | event ping IP SEVERITY TEXT MONAME: pingDeviceAndGenerateEvent */
	static void event(List<String> a) throws Exception {
		com.me.opstor.common.event.util.EventUtilImpl events = new com.me.opstor.common.event.util.EventUtilImpl();
		OpStorHost.Changes changes = new OpStorHost.Changes();
		if ("ping".equals(arg(a, 0, "source"))) {
			events.pingDeviceAndGenerateEvent(arg(a, 1, "ip"), Integer.parseInt(arg(a, 2, "severity")), arg(a, 3, "text"), arg(a, 4, "moName"));
		} else {
			// the model's category carries the severity, as EventUtilImpl reads it
			events.generateEvent(new com.me.opstor.common.event.util.EventModel(a.get(0), a.get(0), arg(a, 1, "severity"), arg(a, 2, "text"),
					a.size() > 3 ? a.get(3) : "", a.size() > 4 ? a.get(4) : ""));
		}
		changes.print();
	}

	/** eventconfig NAME MO_NAME=... PROPERTY=VALUE ...: EventConfigHelplerImpl.generateEventForInstance | eventconfig severity MODEL COMPONENT */
	static void eventConfig(List<String> a) throws Exception {
		com.me.opstor.common.event.util.EventConfigHelplerImpl helper = new com.me.opstor.common.event.util.EventConfigHelplerImpl();
		if ("severity".equals(arg(a, 0, "name"))) {
			print("severity", helper.getSeverityByModel(arg(a, 1, "model"), arg(a, 2, "component")));
			return;
		}
		OpStorHost.Changes changes = new OpStorHost.Changes();
		print("severity", helper.generateEventForInstance(a.get(0), new java.util.HashMap<>(OpStorHost.keyValues(a.subList(1, a.size())))));
		changes.print();
	}

	/** metadata device NAME | tabs | polldata | event NAME: MetaDataXMLUtil over conf/metadata */
	static void metadata(List<String> a) throws Exception {
		switch (arg(a, 0, "what")) {
		case "device" -> {
			com.me.opstor.common.metadata.device.Model m = com.me.opstor.utils.MetaDataXMLUtil.loadDeviceMetadata(arg(a, 1, "name"));
			print("device metadata", m == null ? null : "model " + m.getModelId() + ", " + m.getComponents().size() + " components");
		}
		case "tabs" -> print("tabs to load", com.me.opstor.utils.MetaDataXMLUtil.getTabtoLoad());
		case "polldata" -> print("poll data configuration", com.me.opstor.utils.MetaDataXMLUtil.loadPollDataConfiguration());
		case "event" -> {
			com.me.opstor.common.metadata.device.EventConfig.Event e = com.me.opstor.utils.MetaDataXMLUtil.loadEventConfig(arg(a, 1, "name"));
			print("event config", e == null ? null : e.getName() + " property " + e.getPropertyName() + " default severity " + e.getDefaultSeverity());
		}
		default -> out("metadata: device, tabs, polldata, event");
		}
	}

	/** licence: SANLicenseChecker's disk counts, add-on state and expiry | licence enable | licence edit true|false */
	static void licence(List<String> a) throws Exception {
		com.me.opstor.license.SANLicenseChecker checker = com.me.opstor.license.SANLicenseChecker.getInstance();
		String what = a.isEmpty() ? "" : a.get(0);
		if (what.equals("enable")) {
			print("enableStorageAddOn", checker.enableStorageAddOn(OpStorHost.request(new java.util.HashMap<>())));
		} else if (what.equals("edit")) {
			checker.editEnableStorageAddon(Boolean.parseBoolean(arg(a, 1, "registered")));
		}
		checker.parseLicense();
		print("added disks", checker.getCountOfAddedDisks());
		print("allowed disks", checker.getAllowedDiskCount() + " (" + checker.getMaxAllowedDiskCount() + ")");
		print("can add more disks", checker.canAddMoreDisk());
		print("storage in licence", checker.checkIfStorageisPresentInLicense());
		print("add-on enabled", checker.isAddonEnabled());
		print("expiry", checker.getAddonExpiryDate());
		print("remaining days", checker.getStorageAddonRemainingDays());
	}

	/** websvr | websvr get NAME | set NAME VALUE | add NAME VALUE: OpStorWebSvrUtil over conf/startup_server.xml */
	static void webServer(List<String> a) throws Exception {
		com.me.opstor.utils.OpStorWebSvrUtil web = com.me.opstor.utils.OpStorWebSvrUtil.getInstance();
		String what = a.isEmpty() ? "" : a.get(0);
		if (what.equals("set")) {
			web.updateSystemProperty(arg(a, 1, "name"), arg(a, 2, "value"));
		} else if (what.equals("add")) {
			web.addSystemProperty(arg(a, 1, "name"), arg(a, 2, "value"));
		}
		if (a.size() > 1) {
			print(a.get(1), web.getSystemProperty(a.get(1)));
		}
		print("transfer mode", web.getTransferMode());
		print("https", web.isHttps());
	}

	/** dbquery dbstatus | dbquery SQL: SANQueryExecutor on the database of conf/database_params.conf */
	static void dbQuery(List<String> a) throws Exception {
		java.util.Properties db = com.me.opstor.utils.SANQueryExecutor.getOpStorDatabaseDetails();
		print("database", db == null ? null : db.getProperty("dbms") + " " + db.getProperty("dbName"));
		String query = String.join(" ", a);
		print("result", new com.me.opstor.utils.SANQueryExecutor().getQueryResult(db, query.equals("dbstatus") ? "dbstatus" : "query",
				query.equals("dbstatus") ? null : new StringBuffer(query)));
	}

	/** launch LAUNCHXML VARIABLESXML OS: JavaLauncher (system properties, then the main class) */
	static void launch(List<String> a) throws Exception {
		new com.me.opstor.utils.JavaLauncher(arg(a, 0, "launchXml"), arg(a, 1, "variablesXml"), arg(a, 2, "os"));
		out("launched");
	}

	/** imagecreator: maps.ImageCreator's background thread, started and shut down */
	static void imageCreator(List<String> a) throws Exception {
		com.me.opstor.maps.ImageCreator creator = com.me.opstor.maps.ImageCreator.getInstance();
		print("image creator running", creator.isAlive());
		creator.shutdown();
		creator.join(2000);
		print("image creator running after shutdown", creator.isAlive());
	}

	/** One component of the given name with these properties (ComponentProperty, as the collectors build them). */
	private static com.me.opstor.common.components.ComponentModel component(String name, List<String> props) {
		com.me.opstor.common.components.ComponentProperty c = new com.me.opstor.common.components.ComponentProperty();
		c.setComponentName(name);
		c.setPropertyMap(new java.util.HashMap<>(OpStorHost.keyValues(props)));
		return c;
	}

	/** perfstore METADATA MONAME COMPONENT_INSTANCE PROPERTY=VALUE ...: CommonPerfHelperImpl stores the statistics and configuration stats the device metadata names */
	static void perfStore(List<String> a) throws Exception {
		com.me.opstor.common.metadata.device.Model model = com.me.opstor.utils.MetaDataXMLUtil.loadDeviceMetadata(arg(a, 0, "metadata"));
		java.util.Map<String, com.me.opstor.common.components.ComponentModel> components = new java.util.HashMap<>();
		components.put(arg(a, 2, "component_instance"), component(a.get(2), a.subList(3, a.size())));
		OpStorHost.Changes changes = new OpStorHost.Changes();
		com.me.opstor.datacollector.helper.CommonPerfHelperImpl helper = new com.me.opstor.datacollector.helper.CommonPerfHelperImpl(model, arg(a, 1, "moName"), "RAID");
		helper.storeStatisticsInfo(components);
		helper.storeConfigurationStats(components);
		changes.print();
	}

	/** xmldao get METADATA COMPONENT [INSTANCE=VALUE ...] | xmldao add METADATA COMPONENT INSTANCE=VALUE ...: XMLDaoUtil reads or writes the component's table */
	static void xmlDao(List<String> a) throws Exception {
		com.me.opstor.common.metadata.device.Model model = com.me.opstor.utils.MetaDataXMLUtil.loadDeviceMetadata(arg(a, 1, "metadata"));
		com.me.opstor.utils.XMLDaoUtil dao = new com.me.opstor.utils.XMLDaoUtil();
		List<String> props = a.subList(Math.min(3, a.size()), a.size());
		if ("add".equals(a.get(0))) {
			com.adventnet.persistence.DataObject rows = com.adventnet.persistence.DataAccess.constructDataObject();
			OpStorHost.Changes changes = new OpStorHost.Changes();
			print("insertRecord", dao.insertRecord(rows, new ArrayList<>(List.of(component(arg(a, 2, "component"), props))), model));
			com.adventnet.persistence.DataAccess.add(rows);
			changes.print();
		} else {
			print("rows", dao.retreiveDataFromTable(arg(a, 2, "component"), model, new java.util.HashMap<>(OpStorHost.keyValues(props)), false));
		}
	}
}
