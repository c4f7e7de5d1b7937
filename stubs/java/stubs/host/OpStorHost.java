/* Stand-in for the host itself (the network management server that loads the storage add-on): the start. It does
 * the host's part and no more: connects to the database (the schema is created from conf/schema.sql on the first
 * connection), reads conf/SANSeed.xml through the add-on's SANSeedParser / SANSeedAPI, registers the seed's device
 * templates in the host's device-type tables (DevicePackage, its category and vendor), and runs one command per host
 * action, each calling the add-on's own entry point and printing what it returned and what it wrote (rows added or
 * removed per table, managed objects, status changes, events, alerts, stats). The add-on's log goes to
 * logs/opstor.log (level: system property opstor.log.level, default INFO).
 *
 * Commands come from the program arguments (several separated by ';') or, with none, one per line from standard
 * input ('#' starts a comment line). Words are split at blanks; quote a word that has blanks, or an empty one, with '...'
 * ("..." only on standard input: pom.xml passes exec.args in double quotes, so a double quote there breaks the line).
 *   device <family> <protocol> [port]     start the device stand-in of a family (stubs/devices/<family>/) on
 *                                         127.0.0.1 (protocol http, https, snmp, ...; port 0 or none: any free port)
 *   credential <name> <protocol> [column=value ...]
 *                                         save a named credential of a provider (CLI, StorageAPI, NetAppAPI, SMI,
 *                                         SNMP) in the host's credential tables, as the credential page does: the
 *                                         columns are those of Credential (username, password, port, ssl, timeout,
 *                                         prompt, namespace, smiserverip, ...), for SNMP those of
 *                                         SnmpCredentialDetails (readcommunity, port, ...) or, with version=v3, of
 *                                         SNMPV3CREDENTIALDETAILS
 *   test <ip> <template> <provider> <credentialName> [param=value ...]
 *                                         SANDiscoveryUtil.testConnection (the credential test of the add-device page)
 *   add <ip> <template> <provider> <credentialName> [param=value ...]
 *                                         SANDiscoveryUtil.addStorageDevice with the add-device API's request
 *                                         parameters ipAddress, deviceTemplateSelected, provider, credentialName and
 *                                         the extra ones given (e.g. cli=, snmpv1= for a model of two providers)
 *   status <moName>                       status poll: the UserTester of the managed object (its uClass, or the
 *                                         seed's statusPoller for its modelId where it carries the host's default
 *                                         poller), test(mo, TopoAPI); a returned severity other than the status it was
 *                                         given becomes the object's status (events on its own entity set it too). An
 *                                         object with status polling off (statusPollEnabled false), no uClass and no
 *                                         statusPoller of its model is not polled (the add-on makes its objects with it
 *                                         off and gives those that the host is to poll a uClass)
 *   collect <moName>                      performance collection: the poll templates of its modelId
 *                                         (conf/perf/pollTemplates.properties) give the polled data (created once
 *                                         through PollAPI, after the registered poll filters; their day's stats
 *                                         tables made) that are handed to the template's ProtocolProvider when the
 *                                         template's CheckMOProperties agrees
 *   node <ip> <template> <snmpCredentialName> [name=value ...]
 *                                         the host's own discovery of a node of a seed model that the add-device
 *                                         API does not add (a server: the seed's device type Host; FC switches and
 *                                         tape libraries): the node named by its DNS name, of type template, with its
 *                                         modelId, the seed's statusPoller as uClass, the SNMP settings of the
 *                                         credential (community, snmpport, timeout, retries, and version v2: a v1/v2c
 *                                         credential) and the properties given; its SNMP credential kept. A server is
 *                                         first handed to the seed's dataModeller (which makes its object); a node
 *                                         without one gets the seed's vendor and model in ProductInfo; an FC switch
 *                                         gets one FCSwitchPort object per row of its FC-MGMT port table (instance:
 *                                         the row's index)
 *   zone <moName> [cliCredentialName]     the host's zoning refresh of a switch: with a CLI credential (its
 *                                         username, password, loginprompt, passwordprompt, prompt) first
 *                                         DeviceCliUtil.checkLogin, then DeviceCliUtil.updateZoneTables (FC-MGMT MIB,
 *                                         else the switch's CLI)
 *   delete <moName>                       delete the device: SANUtil.deleteMOAndSANEntries (the database removes the rows
 *                                         that reference its managed objects; the host's TopoAPI, as it deletes each
 *                                         object, its and its parts' alarms, events and polled data with their stats)
 *   help                                  list the commands
 * A poll template with ports=<type> (pollTemplates.properties) is for the device's child objects of that type: collect
 * makes and filters the polled data of each such child (e.g. the ports of a switch, through SwitchPollFilter).
 * status, collect, zone and delete also take the IP address of a device for its name.
 * A read-side service of the add-on is one more line in COMMANDS, e.g.
 *   COMMANDS.put("templates", a -> print("templates", StorageApiDBUtil.getDeviceTemplates()));
 * The host-facing services (seed, mo, common, interconnects, storagemap, hba, report, capacity, pollfilter, statsfilter,
 * statistics, statsdao, threshold, thresholddao, event, eventconfig, metadata, perfstore, xmldao, licence, websvr,
 * dbquery, launch, imagecreator) are in HostServices; each method's comment gives its arguments.
 */
package stubs.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.servlet.http.HttpServletRequest;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.me.opmanager.server.api.APIRequestParams;
import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.me.opmanager.server.util.CredentialsUtil;
import com.adventnet.me.opmanager.server.util.DiscoverySettingsApi;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.poll.CheckMOProperties;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PollFilter;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.ProtocolProvider;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.me.opstor.common.SANSeedAPI;
import com.me.opstor.common.SANSeedParser;
import com.me.opstor.discovery.util.SANDiscoveryUtil;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.DeviceCliUtil;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANUtil;

import stubs.devices.DeviceStandIn;
import stubs.devices.DeviceStandIns;

public final class OpStorHost {

	/** One host action; its arguments are the words after the command's name. */
	interface Command {
		void run(List<String> args) throws Exception;
	}

	/** The host's status poller, which the add-on sets as the uClass of the devices it adds. */
	static final String HOST_POLLER = "com.adventnet.me.opmanager.statuspoll.OpManagerStatusPoller";

	/** connUnitPortIndex of the FC-MGMT MIB's port table (connUnitPortTable .1.3.6.1.3.94.1.10). */
	static final String CONN_UNIT_PORT_INDEX = ".1.3.6.1.3.94.1.10.1.2";

	static final Map<String, Command> COMMANDS = new LinkedHashMap<>();
	static {
		COMMANDS.put("device", OpStorHost::device);
		COMMANDS.put("credential", OpStorHost::credential);
		COMMANDS.put("test", OpStorHost::test);
		COMMANDS.put("add", OpStorHost::add);
		COMMANDS.put("status", OpStorHost::status);
		COMMANDS.put("collect", OpStorHost::collect);
		COMMANDS.put("node", OpStorHost::node);
		COMMANDS.put("zone", OpStorHost::zone);
		COMMANDS.put("delete", OpStorHost::delete);
		COMMANDS.put("seed", HostServices::seed); // SANSeedAPI: device types, vendors, models, providers, templates, write* files
		COMMANDS.put("mo", HostServices::mo); // integration ManagedObjectHelperImpl / ManagedObjectDaoImpl
		COMMANDS.put("common", HostServices::common); // integration CommonServiceHelperImpl
		COMMANDS.put("interconnects", HostServices::interconnects); // InventoryUtil: FC interconnects of a node
		COMMANDS.put("storagemap", HostServices::storageMap); // maps.SanMapUtil: storage map JSON
		COMMANDS.put("hba", HostServices::hba); // HBAUtil: port texts, severity, port state
		COMMANDS.put("report", HostServices::report); // integration ReportServiceDaoImpl: performance data, instances, chart, configuration stats
		COMMANDS.put("capacity", HostServices::capacity); // RAIDCapacityPollProvider.handlePollData: capacity monitors
		COMMANDS.put("pollfilter", HostServices::pollFilter); // performance.filter.PollDataProtocolFilter
		COMMANDS.put("statsfilter", HostServices::statsFilter); // performance.filter.RAIDStatsFilter
		COMMANDS.put("statistics", HostServices::statistics); // stats.StatisticsHelperImpl.processStatistics
		COMMANDS.put("statsdao", HostServices::statsDao); // stats.dao.StatisticsDAOImpl
		COMMANDS.put("threshold", HostServices::threshold); // stats.threshold.ThresholdHelperImpl.checkStatsAgainstThreshold
		COMMANDS.put("thresholddao", HostServices::thresholdDao); // stats.threshold.dao.ThresholdDAOImpl
		COMMANDS.put("event", HostServices::event); // common.event.util.EventUtilImpl: event, ping-and-event
		COMMANDS.put("eventconfig", HostServices::eventConfig); // common.event.util.EventConfigHelplerImpl
		COMMANDS.put("metadata", HostServices::metadata); // utils.MetaDataXMLUtil on conf/metadata
		COMMANDS.put("perfstore", HostServices::perfStore); // datacollector.helper.CommonPerfHelperImpl: metadata-driven stats store
		COMMANDS.put("xmldao", HostServices::xmlDao); // utils.XMLDaoUtil: metadata-driven table writes and reads
		COMMANDS.put("licence", HostServices::licence); // license.SANLicenseChecker
		COMMANDS.put("websvr", HostServices::webServer); // utils.OpStorWebSvrUtil on conf/startup_server.xml
		COMMANDS.put("dbquery", HostServices::dbQuery); // utils.SANQueryExecutor
		COMMANDS.put("launch", HostServices::launch); // utils.JavaLauncher
		COMMANDS.put("imagecreator", HostServices::imageCreator); // maps.ImageCreator
		COMMANDS.put("help", a -> out("commands: " + String.join(", ", COMMANDS.keySet()) + " (see stubs.host.OpStorHost)"));
	}

	private static final List<DeviceStandIn> DEVICES = new ArrayList<>();
	private static FileHandler logFile;

	private OpStorHost() {
	}

	/** The start: runs the commands in a daemon thread and returns when they are done. The threads the add-on starts from
	 * them (the CLI process watchers of NavicliUtil, SSCSUtil, EMCCenteraUtil, SmCliUtil, SVCLocalCLIHelperImpl... that
	 * sleep out their timeout) take its daemon state, so they end with the JVM, as they end with the host; a start
	 * launched inside a running program (JavaLauncher) returns to it. */
	public static void main(String[] args) throws Exception {
		Exception[] failed = new Exception[1];
		Thread commands = new Thread(() -> {
			try {
				commands(args);
			} catch (Exception e) {
				failed[0] = e;
			}
		}, "OpStorHost");
		commands.setDaemon(true);
		commands.start();
		commands.join();
		if (failed[0] != null) {
			throw failed[0];
		}
	}

	private static void commands(String[] args) throws Exception {
		int earlier = DEVICES.size(); // a start launched inside a running one leaves that one's stand-ins up
		start();
		try {
			if (args.length > 1 || args.length == 1 && !args[0].isBlank()) { // the launcher passes one blank argument for none
				// one argument is the commands' text; of several, each is a word (one with blanks was quoted for the launcher)
				StringBuilder text = new StringBuilder(args.length == 1 ? args[0] : "");
				for (int i = 0; args.length > 1 && i < args.length; i++) {
					String arg = args[i];
					String end = arg.endsWith(";") && arg.length() > 1 ? ";" : ""; // the ';' after a quoted word stays outside its quotes
					arg = arg.substring(0, arg.length() - end.length());
					text.append(arg.isEmpty() || arg.matches(".*\\s.*") ? (arg.contains("\"") ? "'" + arg + "'" : "\"" + arg + "\"") : arg).append(end).append(' ');
				}
				for (List<String> command : parse(text.toString())) {
					run(command);
				}
			} else {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				for (String line; (line = in.readLine()) != null;) {
					if (!line.trim().startsWith("#")) {
						for (List<String> command : parse(line)) {
							run(command);
						}
					}
				}
			}
		} finally {
			stop(earlier);
		}
	}

	/** The host's start: log file, trust store, database and schema, the seed, the device templates. Tests may call it too. */
	public static synchronized void start() throws Exception {
		logToFile();
		// the host's trust store: the certificates that OPMCertificateManager kept for the devices in earlier runs
		String trustStore = System.getProperty("opstor.truststore", "temp/opstor-truststore.jks");
		if (System.getProperty("javax.net.ssl.trustStore") == null && Files.isRegularFile(Paths.get(trustStore))) {
			System.setProperty("javax.net.ssl.trustStore", trustStore);
		}
		SANSeedParser.getInstance().init();
		Hashtable templates = SANSeedAPI.getInstance().getTemplateConfigurationProps();
		try (Connection c = RelationalAPI.getInstance().getConnection()) {
			out("database " + c.getMetaData().getURL() + ": schema ready");
			for (Object name : templates.keySet()) {
				registerTemplate(c, (String) name, (Properties) templates.get(name));
			}
		}
		out("seed conf/SANSeed.xml: " + templates.size() + " device templates");
	}

	/** Stops the device stand-ins this program started. */
	public static void stop() {
		stop(0);
	}

	private static synchronized void stop(int from) {
		List<DeviceStandIn> started = DEVICES.subList(from, DEVICES.size());
		for (DeviceStandIn d : started) {
			d.close();
		}
		started.clear();
	}

	/** Runs one command (its name, then its arguments) and prints what it did; an error is printed, not thrown. */
	public static void run(List<String> command) {
		StringBuilder line = new StringBuilder(">");
		for (String word : command) {
			line.append(' ').append(word.matches(".*\\s.*") ? "'" + word + "'" : word);
		}
		out(line.toString());
		Command c = COMMANDS.get(command.get(0));
		try {
			if (c == null) {
				COMMANDS.get("help").run(command);
			} else {
				c.run(command.subList(1, command.size()));
			}
		} catch (Throwable e) {
			Logger.getLogger(OpStorHost.class.getName()).log(Level.WARNING, String.join(" ", command), e);
			out("error: " + e);
		}
	}

	// ---- the commands

	static void device(List<String> a) throws Exception {
		DeviceStandIn d = DeviceStandIns.start(arg(a, 0, "family"), arg(a, 1, "protocol"), a.size() > 2 ? Integer.parseInt(a.get(2)) : 0);
		DEVICES.add(d);
		out(a.get(0) + " " + a.get(1) + " stand-in listening on 127.0.0.1:" + d.getPort());
	}

	static void credential(List<String> a) throws Exception {
		String name = arg(a, 0, "name");
		String protocol = arg(a, 1, "protocol");
		Map<String, String> values = keyValues(a.subList(2, a.size()));
		String details = null;
		if (protocol.equalsIgnoreCase("SNMP")) {
			details = "v3".equalsIgnoreCase(values.remove("version")) ? "SNMPV3CREDENTIALDETAILS" : "SnmpCredentialDetails";
		}
		try (Connection c = RelationalAPI.getInstance().getConnection()) {
			c.setAutoCommit(false);
			Map<String, String> own = details == null ? values : new LinkedHashMap<>();
			List<String> cols = columns(c, "Credential", own.keySet());
			StringBuilder sql = new StringBuilder("INSERT INTO Credential (CREDENTIALNAME, PROTOCOL");
			StringBuilder update = new StringBuilder(" ON CONFLICT (CREDENTIALNAME) DO UPDATE SET PROTOCOL = EXCLUDED.PROTOCOL");
			for (String col : cols) {
				sql.append(", ").append(col);
				update.append(", ").append(col).append(" = EXCLUDED.").append(col);
			}
			sql.append(") VALUES (?, ?").append(", ?".repeat(cols.size())).append(")").append(update).append(" RETURNING CREDENTIALID");
			long id;
			try (PreparedStatement ps = c.prepareStatement(sql.toString())) {
				ps.setString(1, name);
				ps.setString(2, protocol);
				bind(ps, 3, own.values());
				try (ResultSet rs = ps.executeQuery()) {
					rs.next();
					id = rs.getLong(1);
				}
			}
			if (details != null) {
				for (String table : new String[] { "SnmpCredentialDetails", "SNMPV3CREDENTIALDETAILS" }) {
					update(c, "DELETE FROM " + table + " WHERE CREDENTIALID = ?", id);
				}
				List<String> dcols = columns(c, details, values.keySet());
				try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + details + " (CREDENTIALID" + (dcols.isEmpty() ? "" : ", ")
						+ String.join(", ", dcols) + ") VALUES (?" + ", ?".repeat(dcols.size()) + ")")) {
					ps.setLong(1, id);
					bind(ps, 2, values.values());
					ps.executeUpdate();
				}
			}
			c.commit();
			out("credential " + name + " (" + protocol + ") saved, id " + id);
			rows(c, "Credential", "SELECT * FROM Credential WHERE CREDENTIALID = ?", id);
			if (details != null) {
				rows(c, details, "SELECT * FROM " + details + " WHERE CREDENTIALID = ?", id);
			}
		}
	}

	static void test(List<String> a) throws Exception {
		Map<String, String> p = deviceRequest(a);
		boolean ok = new SANDiscoveryUtil().testConnection(p.get("ipAddress"), p.get("provider"), p.get("deviceTemplateSelected"),
				p.get("credentialName"), request(p));
		out("testConnection: " + ok);
	}

	static void add(List<String> a) throws Exception {
		Map<String, String> p = deviceRequest(a);
		APIRequestParams params = new APIRequestParams(null);
		Properties audit = new Properties();
		Changes changes = new Changes();
		int code = new SANDiscoveryUtil().addStorageDevice(params, request(p), audit);
		out("addStorageDevice: " + code);
		print("response", params.resp.prop);
		print("audit", audit);
		changes.print();
	}

	static void status(List<String> a) throws Exception {
		TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		ManagedObject mo = mo(arg(a, 0, "moName"));
		if (mo == null) {
			return;
		}
		String name = mo.getName();
		String poller = statusPoller(mo);
		if ("false".equals(mo.getProperties().getProperty("statusPollEnabled")) && mo.getProperties().getProperty("uClass") == null && poller.equals(HOST_POLLER)) {
			out("status polling of " + name + " is off and it has no status poller of its own or of its model: nothing polled, status stays " + mo.getStatus());
			return;
		}
		UserTester tester = (UserTester) newInstance(poller);
		out("status poller " + poller + "; status before: " + mo.getStatus());
		Changes changes = new Changes();
		int severity = tester.test(mo, topo);
		out("test returned " + severity);
		ManagedObject now = topo.checkOut(name);
		if (severity > 0 && severity != mo.getStatus() && now != null && now.getStatus() != severity) {
			now.setStatus(severity);
			topo.updateObject(now, true, true);
		}
		out("status after: " + (now == null ? "(object gone)" : String.valueOf(topo.getByName(name).getStatus())));
		changes.print();
	}

	static void collect(List<String> a) throws Exception {
		ManagedObject mo = mo(arg(a, 0, "moName"));
		if (mo == null) {
			return;
		}
		String name = mo.getName();
		String modelId = mo.getUserProperty("modelId");
		Properties conf = load("conf/perf/pollTemplates.properties");
		List<String> templates = new ArrayList<>();
		for (String key : new TreeSet<>(conf.stringPropertyNames())) {
			if (key.startsWith("template.") && key.endsWith(".models") && list(conf.getProperty(key)).contains(modelId)) {
				templates.add(key.substring("template.".length(), key.length() - ".models".length()));
			}
		}
		if (templates.isEmpty()) {
			out("no poll template for model " + modelId + " of " + name);
			return;
		}
		Changes changes = new Changes();
		for (String template : templates) {
			String prefix = "template." + template + ".";
			String check = conf.getProperty(prefix + "check");
			if (check != null && !((CheckMOProperties) newInstance(check)).checkProperties(mo)) {
				out(template + ": " + check + " leaves out " + name);
				continue;
			}
			String provider = conf.getProperty(prefix + "provider");
			for (ManagedObject o : objectsOf(mo, conf.getProperty(prefix + "ports"))) {
				Vector pds = polledData(o, conf, prefix);
				for (Object pd : pds) {
					((PollAPI) NmsUtil.getAPI("PollAPI")).createStatsTable((PolledData) pd);
				}
				if (provider == null) {
					out(template + ": " + pds.size() + " polled data of " + o.getName() + " (no provider of the add-on)");
					pds.forEach(pd -> out("  " + pd + " oid " + ((PolledData) pd).getOid()));
					continue;
				}
				out(template + ": " + pds.size() + " polled data to " + provider);
				((ProtocolProvider) newInstance(provider)).collectData(pds);
			}
		}
		changes.print();
	}

	static void node(List<String> a) throws Exception {
		String ip = arg(a, 0, "ipAddress");
		String template = arg(a, 1, "template");
		String credential = arg(a, 2, "credentialName");
		Properties model = (Properties) SANSeedAPI.getInstance().getTemplateConfigurationProps().get(template);
		Hashtable hosts = SANSeedAPI.getVendors(template);
		String modelId = model != null ? model.getProperty("modelId") : hosts.isEmpty() ? null : (String) hosts.keys().nextElement();
		Row snmp = CredentialsUtil.getInstance().getSnmpCredentialDO(credential).getRow("SnmpCredentialDetails");
		if (modelId == null || snmp == null) {
			out(modelId == null ? "no device template or device type " + template + " in the seed" : "no SNMP v1/v2c credential " + credential);
			return;
		}
		Properties seed = SANSeedAPI.getStatusPollInfo(modelId);
		String name = WatchUtil.getDNSName(ip);
		Properties props = new Properties();
		props.put("name", name);
		props.put("type", template);
		props.put("ipAddress", ip);
		props.put("modelId", modelId);
		props.put("uClass", seed.getProperty("statusPoller"));
		props.put("pollInterval", String.valueOf(60 * Integer.parseInt(seed.getProperty("pollInterval"))));
		props.put("community", snmp.get("READCOMMUNITY"));
		props.put("version", "v2"); // the credential's SNMP version: a v1/v2c one, which the add-on's SNMP targets use as v2c
		for (String col : new String[] { "PORT", "TIMEOUT", "RETRIES" }) {
			props.put(col.equals("PORT") ? "snmpport" : col.toLowerCase(), String.valueOf(snmp.get(col)));
		}
		props.putAll(keyValues(a.subList(3, a.size())));
		TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		Changes changes = new Changes();
		String modeller = SANSeedAPI.getModelInfo(modelId).getProperty("dataModeller");
		if (modeller != null) {
			out(modeller + ".modelData: " + ((SANDeviceModeller) newInstance(modeller)).modelData((Properties) props.clone(), topo));
		}
		ManagedObject node = topo.getByName(name);
		if (node == null) {
			node = new TopoObject();
			node.setProperties(props);
			topo.addObject(node);
		} else { // the modeller's object: the discovery's properties that it did not set
			props.keySet().removeAll(node.getProperties().keySet());
			node.setProperties(props);
			topo.updateObject(node, true, true);
		}
		long id = topo.getByName(name).getMoID();
		DiscoveryUtil.getInstance().addToStorageSNMPCredentialMap(id, new FillCredentialDetails().getCredentialID(credential));
		if (modeller == null) {
			DataObject product = DataAccess.constructDataObject();
			String vendor = SANSeedAPI.getVendor(modelId);
			SANDBUtil.addProductInfoRow(product, id, vendor, model.getProperty("modelName"), vendor, null, model.getProperty("modelName"), "Not Available");
			DataAccess.add(product);
		}
		if (SANSeedAPI.getFCSwitchProperty(modelId) != null) {
			switchPorts(topo, topo.getByName(name));
		}
		out("node " + name + " (modelId " + modelId + ", credential " + credential + ")");
		changes.print();
	}

	static void zone(List<String> a) throws Exception {
		ManagedObject mo = mo(arg(a, 0, "moName"));
		if (mo == null) {
			return;
		}
		Properties cli = new Properties();
		if (a.size() > 1) {
			Row c = CredentialsUtil.getInstance().getOpStorCredentials("CLI", a.get(1));
			if (c == null) {
				out("no CLI credential " + a.get(1));
				return;
			}
			for (String col : new String[] { "USERNAME", "PASSWORD", "LOGINPROMPT", "PASSWORDPROMPT", "PROMPT" }) {
				cli.setProperty(col.toLowerCase(), String.valueOf(c.get(col)));
			}
			int login = DeviceCliUtil.checkLogin(cli, mo.getMoID(), mo.getName());
			out("checkLogin: " + login);
			if (login != DeviceCliUtil.LOGIN_SUCCESS) {
				return;
			}
		}
		Changes changes = new Changes();
		out("updateZoneTables: " + DeviceCliUtil.updateZoneTables(mo.getMoID(), cli, mo.getName()));
		changes.print();
	}

	static void delete(List<String> a) throws Exception {
		ManagedObject mo = mo(arg(a, 0, "moName"));
		if (mo == null) {
			return;
		}
		Changes changes = new Changes();
		out("deleteMOAndSANEntries: " + SANUtil.deleteMOAndSANEntries(mo.getName())); // the host's TopoAPI takes their alarms, events and polled data
		changes.print();
	}

	// ---- the host's parts that the commands use

	/** Registers a device template of the seed in DevicePackage with its category and vendor (once). */
	static void registerTemplate(Connection c, String deviceType, Properties model) throws Exception {
		String modelId = model.getProperty("modelId");
		String category = SANSeedAPI.getRAIDProperty(modelId) != null ? "RAID"
				: SANSeedAPI.getFCSwitchProperty(modelId) != null ? "FCSwitch" : "TapeLibrary";
		update(c, "INSERT INTO CategoryDefinition (CATEGORYNAME) SELECT ? WHERE NOT EXISTS"
				+ " (SELECT 1 FROM CategoryDefinition WHERE CATEGORYNAME = ?)", category, category);
		update(c, "INSERT INTO VENDORDETAILS (VENDORNAME) SELECT ? WHERE NOT EXISTS (SELECT 1 FROM VENDORDETAILS WHERE VENDORNAME = ?)",
				model.getProperty("vendor"), model.getProperty("vendor"));
		update(c, "INSERT INTO DevicePackage (DEVICETYPE) SELECT ? WHERE NOT EXISTS (SELECT 1 FROM DevicePackage WHERE DEVICETYPE = ?)",
				deviceType, deviceType);
		update(c, "INSERT INTO DevicePackageToCategory (DEVICETYPEID, CATEGORYID) SELECT d.DEVICETYPEID, k.CATEGORYID"
				+ " FROM DevicePackage d, CategoryDefinition k WHERE d.DEVICETYPE = ? AND k.CATEGORYNAME = ? AND NOT EXISTS"
				+ " (SELECT 1 FROM DevicePackageToCategory x WHERE x.DEVICETYPEID = d.DEVICETYPEID)", deviceType, category);
		update(c, "INSERT INTO DevicePackageToVendor (DEVICETYPEID, VENDORID) SELECT d.DEVICETYPEID, v.VENDORID"
				+ " FROM DevicePackage d, VENDORDETAILS v WHERE d.DEVICETYPE = ? AND v.VENDORNAME = ? AND NOT EXISTS"
				+ " (SELECT 1 FROM DevicePackageToVendor x WHERE x.DEVICETYPEID = d.DEVICETYPEID)", deviceType, model.getProperty("vendor"));
	}

	/** The managed object of that name, or else the device of that IP address (null, said, when there is none). */
	static ManagedObject mo(String nameOrIp) throws Exception {
		TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		ManagedObject mo = topo.getByName(nameOrIp);
		if (mo == null) {
			String name = DiscoverySettingsApi.getHandle().getMONameFromIpAddress(nameOrIp);
			mo = name == null ? null : topo.getByName(name);
		}
		if (mo == null) {
			out("no managed object " + nameOrIp);
		}
		return mo;
	}

	/** The tester of the object: its uClass, or the seed's statusPoller for its model where it carries the host's default. */
	static String statusPoller(ManagedObject mo) throws Exception {
		String uClass = mo.getProperties().getProperty("uClass");
		if (uClass == null || uClass.equals(HOST_POLLER)) {
			String modelId = mo.getUserProperty("modelId");
			Properties seed = modelId == null ? null : SANSeedAPI.getStatusPollInfo(modelId);
			if (seed != null && seed.getProperty("statusPoller") != null) {
				return seed.getProperty("statusPoller");
			}
		}
		return uClass == null ? HOST_POLLER : uClass;
	}

	/** The host's discovery of an FC switch's ports: an FCSwitchPort object per row of the FC-MGMT port table (connUnitPortIndex). */
	static void switchPorts(TopoAPI topo, ManagedObject sw) throws Exception {
		Properties p = sw.getProperties();
		SnmpTarget target = new SnmpTarget();
		target.setTargetHost(p.getProperty("ipAddress"));
		target.setTargetPort(Integer.parseInt(p.getProperty("snmpport")));
		target.setCommunity(p.getProperty("community"));
		target.setTimeout(Integer.parseInt(p.getProperty("timeout")));
		target.setRetries(Integer.parseInt(p.getProperty("retries")));
		target.setObjectIDList(new String[] { CONN_UNIT_PORT_INDEX });
		SnmpVarBind[][] rows = target.snmpGetAllVariableBindings();
		for (int i = 0; rows != null && i < rows.length; i++) {
			Properties port = new Properties();
			port.put("name", sw.getName() + "_port" + rows[i][0].getVariable());
			port.put("type", "FCSwitchPort");
			port.put("parentKey", sw.getName());
			port.put("instance", rows[i][0].getObjectID().toString().substring(CONN_UNIT_PORT_INDEX.length() + 1));
			TopoObject o = new TopoObject();
			o.setProperties(port);
			topo.addObject(o);
		}
	}

	/** The object itself, or its child objects of the given type. */
	static List<ManagedObject> objectsOf(ManagedObject mo, String childType) throws Exception {
		if (childType == null) {
			return List.of(mo);
		}
		Properties criteria = new Properties();
		criteria.setProperty("parentKey", mo.getName());
		criteria.setProperty("type", childType);
		return ((TopoAPI) NmsUtil.getAPI("TopoAPI")).getObjects(null, criteria);
	}

	/**
	 * The polled data of a template for the device: those kept for its agent and protocol, or else new ones, one per
	 * monitor, passed through the registered poll filters and added through PollAPI.
	 */
	static Vector polledData(ManagedObject mo, Properties conf, String prefix) throws Exception {
		PollAPI api = (PollAPI) NmsUtil.getAPI("PollAPI");
		String protocol = conf.getProperty(prefix + "protocol");
		Properties criteria = new Properties();
		criteria.setProperty("AGENT", mo.getName());
		criteria.setProperty("PROTOCOL", protocol);
		Vector pds = api.getObjects("PolledData", criteria);
		if (!pds.isEmpty()) {
			return pds;
		}
		for (String monitor : list(conf.getProperty(prefix + "monitors"))) {
			PolledData pd = new PolledData();
			String[] formula = monitor.split("[:=]"); // name:KEY=value, the oid KEY and its user property, for a poll filter
			pd.setName(formula[0]);
			pd.setOid(formula.length > 1 ? formula[1] : monitor);
			if (formula.length > 2) {
				pd.setUserProperty(formula[1], formula[2]);
				pd.setUserProperty("Vendor", conf.getProperty(prefix + "vendor"));
			}
			pd.setAgent(mo.getName());
			pd.setParentObj(mo.getName());
			pd.setProtocol(protocol);
			pds.add(pd);
		}
		for (String filter : list(conf.getProperty("pollFilters"))) {
			pds = ((PollFilter) newInstance(filter)).applyPollFilter(mo, pds);
		}
		for (Object pd : pds) {
			api.addPolledData((PolledData) pd);
		}
		return pds;
	}

	/** The add-device request parameters: ipAddress, deviceTemplateSelected, provider, credentialName, then name=value words. */
	static Map<String, String> deviceRequest(List<String> a) {
		Map<String, String> p = new LinkedHashMap<>();
		p.put("ipAddress", arg(a, 0, "ipAddress"));
		p.put("deviceTemplateSelected", arg(a, 1, "template"));
		p.put("provider", arg(a, 2, "provider"));
		p.put("credentialName", arg(a, 3, "credentialName"));
		p.putAll(keyValues(a.subList(4, a.size())));
		return p;
	}

	/** A web request that carries only these parameters (the part of HttpServletRequest the add-on reads). */
	static HttpServletRequest request(Map<String, String> params) {
		return (HttpServletRequest) Proxy.newProxyInstance(OpStorHost.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getParameter":
						return params.get((String) args[0]);
					case "getParameterValues":
						return params.containsKey(args[0]) ? new String[] { params.get(args[0]) } : null;
					case "getParameterNames":
						return Collections.enumeration(params.keySet());
					case "getParameterMap":
						Map<String, String[]> map = new LinkedHashMap<>();
						params.forEach((k, v) -> map.put(k, new String[] { v }));
						return map;
					case "toString":
						return "request " + params;
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					default:
						throw new UnsupportedOperationException("HttpServletRequest." + method.getName() + " in the start's request");
					}
				});
	}

	/** What a command wrote: the row counts of every table, the newest managed object, event and alert, the statuses. */
	static final class Changes {
		private final Map<String, Long> counts;
		private final long mo;
		private final long event;
		private final long alert;
		private final long time = System.currentTimeMillis();
		private final Map<String, Object> statuses;

		Changes() throws SQLException {
			try (Connection c = RelationalAPI.getInstance().getConnection()) {
				counts = counts(c);
				mo = max(c, "SELECT MAX(MOID) FROM ManagedObject");
				event = max(c, "SELECT MAX(ID) FROM Event");
				alert = max(c, "SELECT MAX(ID) FROM Alert");
				statuses = column(c, "SELECT NAME, STATUS FROM ManagedObject");
			}
		}

		void print() throws SQLException {
			try (Connection c = RelationalAPI.getInstance().getConnection()) {
				Map<String, Long> after = counts(c);
				List<String> changed = new ArrayList<>();
				for (Map.Entry<String, Long> e : after.entrySet()) {
					long diff = e.getValue() - counts.getOrDefault(e.getKey(), 0L);
					if (diff != 0) {
						changed.add(e.getKey() + (diff > 0 ? " +" : " ") + diff);
					}
				}
				out("rows: " + (changed.isEmpty() ? "no change" : String.join(", ", changed)));
				rows(c, "new ManagedObject", "SELECT NAME, TYPE, PARENTKEY, STATUS, UCLASS FROM ManagedObject WHERE MOID > ? ORDER BY MOID", mo);
				for (Map.Entry<String, Object> e : column(c, "SELECT NAME, STATUS FROM ManagedObject").entrySet()) {
					Object old = statuses.get(e.getKey());
					if (old != null && !old.equals(e.getValue())) {
						out("status of " + e.getKey() + ": " + old + " -> " + e.getValue());
					}
				}
				rows(c, "new Event", "SELECT SOURCE, ENTITY, CATEGORY, SEVERITY, TEXT FROM Event WHERE ID > ? ORDER BY ID", event);
				rows(c, "new Alert", "SELECT SOURCE, ENTITY, CATEGORY, SEVERITY, MESSAGE FROM Alert WHERE ID > ? ORDER BY ID", alert);
				for (String table : after.keySet()) {
					if (after.get(table) > counts.getOrDefault(table, 0L) && hasColumn(c, table, "pollid") && hasColumn(c, table, "ttime")) {
						rows(c, "new " + table, "SELECT p.AGENT, p.NAME, s.INSTANCE, s.VAL, s.VALUE FROM \"" + table + "\" s JOIN PolledData p ON p.ID = s.POLLID"
								+ " WHERE s.TTIME >= ? ORDER BY p.ID, s.INSTANCE", time);
					}
				}
			}
		}

		private static Map<String, Long> counts(Connection c) throws SQLException {
			List<String> tables = new ArrayList<>(column(c, "SELECT table_name, table_name FROM information_schema.tables"
					+ " WHERE table_schema = current_schema() AND table_type = 'BASE TABLE' ORDER BY table_name").keySet());
			Map<String, Long> counts = new TreeMap<>();
			if (!tables.isEmpty()) {
				StringBuilder sql = new StringBuilder();
				for (String t : tables) {
					sql.append(sql.length() == 0 ? "" : " UNION ALL ").append("SELECT '").append(t).append("', COUNT(*) FROM \"").append(t).append('"');
				}
				column(c, sql.toString()).forEach((t, n) -> counts.put(t, ((Number) n).longValue()));
			}
			return counts;
		}

		private static long max(Connection c, String sql) throws SQLException {
			try (PreparedStatement ps = c.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getLong(1) : 0;
			}
		}

		private static boolean hasColumn(Connection c, String table, String col) throws SQLException {
			try (ResultSet rs = c.getMetaData().getColumns(null, null, table, col)) {
				return rs.next();
			}
		}
	}

	// ---- small helpers

	/** The first column of each row mapped to the second (the row order kept). */
	static Map<String, Object> column(Connection c, String sql) throws SQLException {
		Map<String, Object> map = new LinkedHashMap<>();
		try (PreparedStatement ps = c.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				map.put(String.valueOf(rs.getObject(1)), rs.getObject(2));
			}
		}
		return map;
	}

	/** Prints the rows of the query, one per line: the label, then column=value for each column that is not null. */
	static void rows(Connection c, String label, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					StringBuilder line = new StringBuilder("  ").append(label).append(':');
					for (int i = 1; i <= md.getColumnCount(); i++) {
						if (rs.getObject(i) != null) {
							line.append(' ').append(md.getColumnLabel(i).toUpperCase()).append('=').append(rs.getObject(i));
						}
					}
					out(line.toString());
				}
			}
		}
	}

	static int update(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			return ps.executeUpdate();
		}
	}

	/** Binds the values from index on, letting the database take each as the type of its column. */
	static void bind(PreparedStatement ps, int index, Collection<String> values) throws SQLException {
		for (String v : values) {
			ps.setObject(index++, v, Types.OTHER);
		}
	}

	/** The columns of the table named by the keys (any case); a key that names no column is an error. */
	static List<String> columns(Connection c, String table, Collection<String> keys) throws SQLException {
		Map<String, String> known = new HashMap<>();
		try (PreparedStatement ps = c.prepareStatement("SELECT * FROM " + table + " WHERE 1 = 0"); ResultSet rs = ps.executeQuery()) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				known.put(rs.getMetaData().getColumnLabel(i).toUpperCase(), rs.getMetaData().getColumnLabel(i).toUpperCase());
			}
		}
		List<String> cols = new ArrayList<>();
		for (String key : keys) {
			String col = known.get(key.toUpperCase());
			if (col == null) {
				throw new IllegalArgumentException(table + " has no column " + key + " (columns: " + new TreeSet<>(known.keySet()) + ")");
			}
			cols.add(col);
		}
		return cols;
	}

	static Map<String, String> keyValues(List<String> words) {
		Map<String, String> map = new LinkedHashMap<>();
		for (String w : words) {
			int eq = w.indexOf('=');
			if (eq <= 0) {
				throw new IllegalArgumentException("expected name=value, not " + w);
			}
			map.put(w.substring(0, eq), w.substring(eq + 1));
		}
		return map;
	}

	static String arg(List<String> a, int index, String what) {
		if (a.size() <= index) {
			throw new IllegalArgumentException("missing " + what);
		}
		return a.get(index);
	}

	/** The comma-separated items of a value, trimmed (none for null). */
	static List<String> list(String value) {
		List<String> items = new ArrayList<>();
		if (value != null) {
			for (String s : value.split(",")) {
				if (!s.trim().isEmpty()) {
					items.add(s.trim());
				}
			}
		}
		return items;
	}

	static Object newInstance(String className) throws Exception {
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}

	static Properties load(String file) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(PureUtils.rootDir, file))) {
			p.load(in);
		}
		return p;
	}

	/** Splits text into commands (at ';' and line ends) of words (at blanks; quotes keep blanks). */
	static List<List<String>> parse(String text) {
		List<List<String>> commands = new ArrayList<>();
		List<String> words = new ArrayList<>();
		StringBuilder word = null;
		char quote = 0;
		for (char ch : (text + "\n").toCharArray()) {
			if (quote != 0) {
				if (ch == quote) {
					quote = 0;
				} else {
					word.append(ch);
				}
			} else if (ch == '\'' || ch == '"') {
				quote = ch;
				word = word == null ? new StringBuilder() : word;
			} else if (Character.isWhitespace(ch) || ch == ';') {
				if (word != null) {
					words.add(word.toString());
					word = null;
				}
				if ((ch == ';' || ch == '\n') && !words.isEmpty()) {
					commands.add(words);
					words = new ArrayList<>();
				}
			} else {
				word = (word == null ? new StringBuilder() : word).append(ch);
			}
		}
		return commands;
	}

	static void print(String label, Object value) {
		if (value instanceof Map) {
			out(label + ":");
			new TreeMap<>((Map<?, ?>) value).forEach((k, v) -> out("  " + k + " = " + v));
		} else if (value instanceof Collection) {
			out(label + ":");
			((Collection<?>) value).forEach(v -> out("  " + v));
		} else if (value instanceof Object[]) {
			print(label, Arrays.asList((Object[]) value));
		} else {
			out(label + ": " + value);
		}
	}

	static void out(String line) {
		System.out.println(line);
		System.out.flush();
	}

	/** The host's log file: the add-on's java.util.logging output goes to logs/opstor.log instead of the console. */
	private static void logToFile() throws Exception {
		Logger root = Logger.getLogger("");
		if (logFile != null) {
			return;
		}
		for (Handler h : root.getHandlers()) {
			root.removeHandler(h);
		}
		Files.createDirectories(Paths.get(PureUtils.rootDir, "logs"));
		logFile = new FileHandler(Paths.get(PureUtils.rootDir, "logs", "opstor.log").toString(), true);
		logFile.setFormatter(new SimpleFormatter());
		logFile.setLevel(Level.ALL);
		root.addHandler(logFile);
		root.setLevel(Level.parse(System.getProperty("opstor.log.level", "INFO")));
		out("log: " + Paths.get(PureUtils.rootDir, "logs", "opstor.log").normalize());
	}
}
