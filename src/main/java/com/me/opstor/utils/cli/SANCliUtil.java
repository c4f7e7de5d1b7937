package com.me.opstor.utils.cli;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.discovery.FillCredentialDetails;
import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.me.opmanager.server.util.OIDDataUtil;
import com.adventnet.nms.poll.MultiplePolledData;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.util.SANDiscoveryUtil;
import com.me.opstor.engine.cli.ssh.CLIHelper;
import com.me.opstor.engine.cli.ssh.RemoteCLIHelperImpl;
import com.me.opstor.license.SANLicenseChecker;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.statuspoll.AbstractStorageStatusPoller;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.SANDiskUtil;
import com.me.opstor.utils.SANUtil;
import com.me.opstor.utils.statistics.StatisticsModel;
import com.me.opstor.utils.statistics.StatisticsPollUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Common part of the CLI based storage utilities (EMC Unity / VNXe3 uemcli, IBM V3x00 and Pure Storage SSH,
 * EMC VNX File control station). It holds the modelling state the modellers read back (dataObject,
 * moNameList), runs the vendor commands (local exec or SSH), parses their output, writes the inventory
 * rows and stores the performance statistics of the active polled data.
 * The static helpers are shared with the other storage utilities (unit conversions, table updates, events,
 * metadata driven component rows).
 */
public class SANCliUtil extends AbstractStorageStatusPoller {

	private static SANLogger out = new SANLogger(SANCliUtil.class.getName());

	private static final double KB = 1024D;

	/** DataObject that collects the rows of one modelling / polling run. */
	public DataObject dataObject = null;
	/** Names of the managed objects created in this run. */
	public List<String> moNameList = new ArrayList<String>();
	/** Statistics store used by getPerformanceMonitors. */
	public StatisticsPollUtil statisticsUtil = null;
	public TopoAPI topoApi = null;

	protected Properties deviceProps = null;
	protected Boolean isModeller = null;
	protected String modelId = null;
	protected String ipAddress = null;
	protected String moName = null;
	protected String moDisplayName = null;
	protected long moid = -1;
	protected CLIHelper cliHelper = null;

	protected void init(Properties deviceProps, DataObject dataObject, Boolean isModeller) {
		this.deviceProps = deviceProps;
		this.dataObject = dataObject;
		this.isModeller = isModeller;
		this.modelId = deviceProps.getProperty("modelId");
		this.ipAddress = deviceProps.getProperty("ipAddress", deviceProps.getProperty("hostname"));
		if (isModeller == null || !isModeller) {
			this.moName = deviceProps.getProperty("moName");
			this.moid = Long.parseLong(deviceProps.getProperty("moid", "-1"));
			this.moDisplayName = deviceProps.getProperty("moDisplayName", deviceProps.getProperty("name"));
			if (deviceProps.get("topoApi") instanceof TopoAPI) {
				this.topoApi = (TopoAPI) deviceProps.get("topoApi");
			}
		}
	}

	// ------------------------------------------------------------------ command execution

	/** Opens the SSH session of the device (ipAddress, username, password, port, prompt of the device props). */
	protected void openSSH(String defaultPrompt) throws Exception {
		Map<String, String> cliProps = new HashMap<String, String>();
		String port = deviceProps.getProperty("port");
		String prompt = deviceProps.getProperty("prompt", deviceProps.getProperty("cliprompt"));
		cliProps.put("ipaddress", ipAddress);
		cliProps.put("username", deviceProps.getProperty("username"));
		cliProps.put("password", deviceProps.getProperty("password"));
		cliProps.put("port", (port == null || port.trim().isEmpty()) ? "22" : port.trim());
		cliProps.put("prompt", (prompt == null || prompt.trim().isEmpty()) ? defaultPrompt : prompt.trim());
		cliHelper = new RemoteCLIHelperImpl(cliProps);
	}

	/** Runs one command through the device's CLI helper and returns its output (null when none). */
	protected String runCommand(String command) throws Exception {
		List<String> commandList = new ArrayList<String>();
		commandList.add(command);
		Map<String, String> responseMap = cliHelper.getResponse(commandList);
		String response = responseMap != null ? responseMap.get(command) : null;
		out.fine("[SANCliUtil.runCommand] " + command + " -> " + response);
		return response;
	}

	/** Runs a local vendor command (no shell) and returns what it printed; the process is ended after the timeout. */
	public static String runLocalCommand(String[] command, long timeOut) throws Exception {
		final Process process = Runtime.getRuntime().exec(command);
		Thread monitor = new Thread(() -> {
			try {
				if (!process.waitFor(timeOut, TimeUnit.MILLISECONDS)) {
					process.destroy();
				}
			} catch (InterruptedException e) {
				process.destroy();
			}
		});
		monitor.setDaemon(true);
		monitor.start();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try (InputStream is = process.getInputStream()) {
			process.getOutputStream().close();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bout.write(buf, 0, n);
			}
		} finally {
			process.destroy();
		}
		return bout.toString("UTF-8");
	}

	// ------------------------------------------------------------------ output parsing

	/** Parses "a&lt;delim&gt;b&lt;delim&gt;c" output with a header line (IBM -delim, Pure --csv). */
	public static List<Map<String, String>> parseDelimitedTable(String output, String delim) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (output == null) {
			return rows;
		}
		List<String[]> lines = new ArrayList<String[]>();
		for (String line : output.split("\\r?\\n")) {
			String text = line.trim();
			if (!text.isEmpty() && text.indexOf(delim) != -1 && !isPromptLine(text)) {
				lines.add(splitDelimited(text, delim));
			}
		}
		String[] header = null;
		for (int index = 0; index < lines.size(); index++) {
			String[] values = lines.get(index);
			if (header == null) {
				// the header is the first line whose next line has as many fields (an echoed command has not)
				if (index + 1 == lines.size() || lines.get(index + 1).length == values.length) {
					header = values;
				}
				continue;
			}
			if (values.length < header.length) {
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < header.length; i++) {
				String value = values[i];
				if (i == header.length - 1 && values.length > header.length) {
					StringBuilder rest = new StringBuilder(value);
					for (int j = header.length; j < values.length; j++) {
						rest.append(delim).append(values[j]);
					}
					value = rest.toString();
				}
				row.put(header[i].trim(), value.trim());
			}
			rows.add(row);
		}
		return rows;
	}

	private static String[] splitDelimited(String text, String delim) {
		if (!",".equals(delim) || text.indexOf('"') == -1) {
			return text.split(Pattern.quote(delim), -1);
		}
		List<String> values = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"') {
				if (quoted && i + 1 < text.length() && text.charAt(i + 1) == '"') {
					current.append('"');
					i++;
				} else {
					quoted = !quoted;
				}
			} else if (c == ',' && !quoted) {
				values.add(current.toString());
				current.setLength(0);
			} else {
				current.append(c);
			}
		}
		values.add(current.toString());
		return values.toArray(new String[values.size()]);
	}

	/** A CLI prompt line (ends with &gt;, # or $) that the SSH session may return with the output. */
	private static boolean isPromptLine(String text) {
		return text.endsWith(">") || text.endsWith("#") || text.endsWith("$");
	}

	/** Parses "key&lt;delim&gt;value" lines of a single object (first delimiter splits). */
	public static Map<String, String> parseKeyValue(String output, String delim) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (output == null) {
			return map;
		}
		for (String line : output.split("\\r?\\n")) {
			int index = line.indexOf(delim);
			if (index > 0 && !isPromptLine(line.trim())) {
				String key = line.substring(0, index).trim();
				if (!key.isEmpty() && key.indexOf(' ') == -1 && !map.containsKey(key)) {
					map.put(key, line.substring(index + delim.length()).trim());
				}
			}
		}
		return map;
	}

	/**
	 * Parses blocks of "key = value" lines; a blank line or a key seen again in the current block starts a new
	 * block (VNX control station -info / -size -all output).
	 */
	public static List<Map<String, String>> parseKeyValueBlocks(String output, String delim) {
		List<Map<String, String>> blocks = new ArrayList<Map<String, String>>();
		if (output == null) {
			return blocks;
		}
		Map<String, String> block = new LinkedHashMap<String, String>();
		for (String line : output.split("\\r?\\n")) {
			int index = line.indexOf(delim);
			if (line.trim().isEmpty() || index <= 0) {
				if (!block.isEmpty() && line.trim().isEmpty()) {
					blocks.add(block);
					block = new LinkedHashMap<String, String>();
				}
				continue;
			}
			String key = line.substring(0, index).trim();
			if (key.isEmpty()) {
				continue;
			}
			if (block.containsKey(key)) {
				blocks.add(block);
				block = new LinkedHashMap<String, String>();
			}
			block.put(key, line.substring(index + delim.length()).trim());
		}
		if (!block.isEmpty()) {
			blocks.add(block);
		}
		return blocks;
	}

	/**
	 * Parses a whitespace aligned table whose header line starts with the given word. Each value goes to the
	 * last header column that starts at or before the value's end, so empty cells and names with blanks keep
	 * their columns.
	 */
	public static List<Map<String, String>> parseColumnTable(String output, String firstHeader) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (output == null) {
			return rows;
		}
		List<String> headers = null;
		List<Integer> starts = null;
		Pattern token = Pattern.compile("\\S+");
		for (String line : output.split("\\r?\\n")) {
			if (headers == null) {
				if (line.trim().startsWith(firstHeader + " ") || line.trim().startsWith(firstHeader + "\t")) {
					headers = new ArrayList<String>();
					starts = new ArrayList<Integer>();
					Matcher m = token.matcher(line);
					while (m.find()) {
						headers.add(m.group());
						starts.add(m.start());
					}
				}
				continue;
			}
			if (line.trim().isEmpty() || line.trim().split("\\s+").length < 2) {
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			Matcher m = token.matcher(line);
			boolean matched = false;
			while (m.find()) {
				int end = m.end() - 1;
				int column = 0;
				for (int i = 0; i < starts.size(); i++) {
					if (starts.get(i) <= end) {
						column = i;
					}
				}
				String key = headers.get(column);
				String value = row.containsKey(key) ? row.get(key) + " " + m.group() : m.group();
				row.put(key, value);
				matched = true;
			}
			if (matched && row.containsKey(headers.get(0))) {
				for (String header : headers) {
					if (!row.containsKey(header)) {
						row.put(header, "");
					}
				}
				rows.add(row);
			}
		}
		return rows;
	}

	protected static String value(Map<String, String> map, String key) {
		String value = map != null ? map.get(key) : null;
		return (value == null || value.trim().isEmpty()) ? "Not Available" : value.trim();
	}

	/** Leading number of a value such as "4398046511104 (4.0T)" or "300 GB"; 0 when none. */
	public static String leadingNumber(String value) {
		if (value != null) {
			Matcher m = Pattern.compile("^\\s*(-?[0-9]+(\\.[0-9]+)?)").matcher(value);
			if (m.find()) {
				return m.group(1);
			}
		}
		return "0";
	}

	/** Capacity text such as "300 GB", "1.5T", "4398046511104 (4.0T)" in bytes. */
	public static long toBytes(String value) {
		if (value == null) {
			return 0L;
		}
		Matcher m = Pattern.compile("^\\s*([0-9]+(\\.[0-9]+)?)\\s*([KMGTP]?)(i?B)?", Pattern.CASE_INSENSITIVE).matcher(value);
		if (!m.find()) {
			return 0L;
		}
		double number = Double.parseDouble(m.group(1));
		String unit = m.group(3).toUpperCase();
		int power = "KMGTP".indexOf(unit.isEmpty() ? "#" : unit) + 1;
		return (long) (number * Math.pow(KB, power));
	}

	// ------------------------------------------------------------------ unit conversions

	public static double covertToTB(String bytes) {
		return roundDouble(parseDouble(bytes) / (KB * KB * KB * KB), 3);
	}

	public static double covertToGB(String bytes) {
		return roundDouble(parseDouble(bytes) / (KB * KB * KB), 3);
	}

	public static double covertToMB(String bytes) {
		return roundDouble(parseDouble(bytes) / (KB * KB), 3);
	}

	public static double convertKBToMB(Number kiloBytes) {
		return kiloBytes == null ? 0D : roundDouble(kiloBytes.doubleValue() / KB, 3);
	}

	/** Speed in bits per second as Gbps text ("8.0 Gbps"). */
	public static String bpsToGbps(String bitsPerSecond) {
		double bps = parseDouble(bitsPerSecond);
		if (bps <= 0) {
			return "Not Available";
		}
		return roundDouble(bps / 1000000000D, 2) + " Gbps";
	}

	public static double roundDouble(double value) {
		return roundDouble(value, 2);
	}

	public static double roundDouble(double value, int places) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return 0D;
		}
		return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

	private static double parseDouble(String value) {
		try {
			return value == null ? 0D : Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0D;
		}
	}

	/** Severity (5 clear, 3 attention, 2 trouble, 1 critical) of a component's operational / health state. */
	public static int getSeverityFromOperStatus(String status) {
		if (status == null || status.trim().isEmpty() || status.equalsIgnoreCase("Not Available")) {
			return 5;
		}
		String state = status.trim().toLowerCase();
		Matcher code = Pattern.compile("^(\\d+)$|\\((\\d+)\\)").matcher(state);
		if (code.find()) {
			// uemcli style health codes: 5 OK, 7/10 degraded or minor, 15/20 major, 25/30 critical or non-recoverable
			int health = Integer.parseInt(code.group(1) != null ? code.group(1) : code.group(2));
			if (health == 5 || health == 0) {
				return 5;
			}
			return health >= 25 ? 1 : (health >= 15 ? 2 : 3);
		}
		String[] critical = { "fail", "offline", "critical", "non-recoverable", "lost", "down", "removed", "missing", "broken", "dead", "unhealthy", "false", "error" };
		for (String s : critical) {
			if (state.contains(s) && !state.contains("no " + s)) {
				return 1;
			}
		}
		if (state.contains("degraded") || state.contains("major")) {
			return 2;
		}
		String[] clear = { "ok", "online", "healthy", "normal", "enabled", "ready", "optimal", "good", "active", "up", "true", "running", "in service", "contacted" };
		for (String s : clear) {
			if (state.equals(s) || state.startsWith(s + " ") || state.startsWith(s + ",")) {
				return 5;
			}
		}
		return 3;
	}

	// ------------------------------------------------------------------ table access

	/** Updates the given columns of the rows of the table that match all the key columns. */
	public static void updateRowBasedOnPrimaryKeys(Hashtable keyColumns, String tableName, Properties columns) throws Exception {
		if (columns == null || columns.isEmpty() || keyColumns == null || keyColumns.isEmpty()) {
			return;
		}
		UpdateQuery updateQuery = new UpdateQueryImpl(tableName);
		Enumeration names = columns.keys();
		while (names.hasMoreElements()) {
			String column = names.nextElement().toString();
			updateQuery.setUpdateColumn(column, columns.get(column));
		}
		updateQuery.setCriteria(buildCriteria(tableName, keyColumns));
		DataAccess.update(updateQuery);
		MonitorNotifier.sendUpdateQuery(updateQuery, 318);
	}

	private static Criteria buildCriteria(String tableName, Map keyColumns) {
		Criteria criteria = null;
		for (Object key : keyColumns.keySet()) {
			Criteria c = new Criteria(new Column(tableName, key.toString()), keyColumns.get(key), 0);
			criteria = criteria == null ? c : criteria.and(c);
		}
		return criteria;
	}

	/** Map of nameColumn -&gt; idColumn of the rows whose keyColumn is the given device id. */
	public static Map<String, String> getIdAndName(long deviceId, String keyColumn, String tableName, String nameColumn, String idColumn) {
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put(keyColumn, deviceId);
		return getDataBasedOnCriteria(conditions, tableName, nameColumn, idColumn);
	}

	/** Map of keyColumn -&gt; valueColumn of the rows that match all the conditions. */
	public static Map<String, String> getDataBasedOnCriteria(Map conditions, String tableName, String keyColumn, String valueColumn) {
		Map<String, String> result = new HashMap<String, String>();
		try {
			DataObject dObj = DataAccess.get(tableName, buildCriteria(tableName, conditions));
			Iterator rows = dObj.getRows(tableName);
			while (rows.hasNext()) {
				Row row = (Row) rows.next();
				Object key = row.get(keyColumn);
				if (key != null) {
					Object value = row.get(valueColumn);
					result.put(key.toString(), value == null ? null : value.toString());
				}
			}
		} catch (Exception e) {
			out.warning("[SANCliUtil.getDataBasedOnCriteria] Unable to read " + tableName + " for " + conditions + ". Message = " + e.getMessage());
			out.throwing(e);
		}
		return result;
	}

	/**
	 * Raises an event for a component whose state is given: state, RAID_ID, moName, componentType, eventMsg.
	 */
	public static void eventManager(Properties eventProps) {
		try {
			String raidId = eventProps.getProperty("RAID_ID");
			String sourceMoName = MODBUtil.getInstance().getMONameForId(Long.parseLong(raidId));
			String category = OIDDataUtil.getInstance().getCategoryName(SANDBUtil.getTypeFromMoID(raidId));
			int severity = getSeverityFromOperStatus(eventProps.getProperty("state"));
			Map<String, String> props = new HashMap<String, String>();
			props.put("category", category);
			props.put("severity", String.valueOf(severity));
			props.put("sourceMoName", sourceMoName);
			props.put("moName", eventProps.getProperty("moName", sourceMoName));
			props.put("eventMsg", eventProps.getProperty("eventMsg"));
			props.put("sourceDisplayName", SANUtil.getDisplayName(sourceMoName));
			props.put("componentName", eventProps.getProperty("componentType", "RAID"));
			props.put("status", severity == 5 ? "UP" : "DOWN");
			generateEvent(props);
		} catch (Exception e) {
			out.warning("[SANCliUtil.eventManager] Unable to raise the event " + eventProps + ". Message = " + e.getMessage());
			out.throwing(e);
		}
	}

	/**
	 * Stores one component described by the metadata component map of XmlParserForModel (id -&gt; {name,
	 * sourceComponent, managedObject, property (column -&gt; instance key), columnType, statusPollColumns}).
	 * When the props carry "moProps" and a component is a managed object, the MO is created first; its device
	 * id is then available to the columns as DEVICE_ID. In modelling the rows are added to the DataObject;
	 * otherwise the rows selected by "primaryKeyColumns" are updated (status poll columns only, when given).
	 * Returns the props with "mo" and "DEVICE_ID" of a created managed object.
	 */
	public static Object storeComponentsAndCreateMO(DataObject dataObject, Properties props, LinkedHashMap compMap, Boolean isModeller) throws Exception {
		Properties result = new Properties();
		if (compMap == null) {
			return result;
		}
		boolean add = isModeller != null && isModeller;
		for (Object compEntry : compMap.values()) {
			if (!(compEntry instanceof Map)) {
				continue;
			}
			Map component = (Map) compEntry;
			String table = (String) component.get("sourceComponent");
			Map<String, String> propertyMap = (Map<String, String>) component.get("property");
			Properties columnTypes = (Properties) component.get("columnType");
			List<String> statusPollColumns = (List<String>) component.get("statusPollColumns");
			if (add && "true".equalsIgnoreCase(String.valueOf(component.get("managedObject"))) && props.get("moProps") instanceof Properties
					&& !result.containsKey("mo")) {
				ManagedObject mo = SANUtil.createMO((Properties) props.get("moProps"));
				if (mo != null) {
					long deviceId = SANDBUtil.addSanManagedObjectRow(dataObject, mo.getName(), "NULL", "Not Available", String.valueOf(System.currentTimeMillis()));
					result.put("mo", mo);
					result.put("DEVICE_ID", deviceId);
					props.put("DEVICE_ID", String.valueOf(deviceId));
					// the array of an SMI-S util (RAIDPROVIDER) keeps its credential for the pollers, as createRaidMO does for CLI
					String credentialName = ((Properties) props.get("moProps")).getProperty("credentialName");
					if (credentialName != null && "SMI".equalsIgnoreCase(props.getProperty("RAIDPROVIDER"))) {
						DiscoveryUtil.getInstance().addToStorageSMICredentialMap(deviceId, new FillCredentialDetails().getCredentialID(credentialName));
					}
				}
			}
			if (table == null || propertyMap == null) {
				continue;
			}
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, String> entry : propertyMap.entrySet()) {
				Object value = props.get(entry.getValue());
				if (value == null && result.containsKey(entry.getValue())) {
					value = result.get(entry.getValue());
				}
				if (value != null) {
					values.put(entry.getKey(), convert(value, columnTypes != null ? columnTypes.getProperty(entry.getKey()) : null));
				}
			}
			if (add) {
				Row row = new Row(table);
				for (Map.Entry<String, Object> entry : values.entrySet()) {
					row.set(entry.getKey(), entry.getValue());
				}
				dataObject.addRow(row);
			} else if (props.get("primaryKeyColumns") instanceof Map) {
				Map keys = (Map) props.get("primaryKeyColumns");
				Properties update = new Properties();
				for (Map.Entry<String, Object> entry : values.entrySet()) {
					boolean pollColumn = statusPollColumns == null || statusPollColumns.isEmpty() || statusPollColumns.contains(entry.getKey());
					if (pollColumn && !keys.containsKey(entry.getKey())) {
						update.put(entry.getKey(), entry.getValue());
					}
				}
				Hashtable keyColumns = new Hashtable();
				for (Object key : keys.keySet()) {
					keyColumns.put(key, convert(keys.get(key), columnTypes != null ? columnTypes.getProperty(key.toString()) : null));
				}
				updateRowBasedOnPrimaryKeys(keyColumns, table, update);
			}
		}
		return result;
	}

	private static Object convert(Object value, String columnType) {
		if (columnType == null || value == null) {
			return value;
		}
		String text = value.toString().trim();
		try {
			switch (columnType.toUpperCase()) {
			case "INTEGER":
			case "INT":
				return Integer.valueOf((int) Double.parseDouble(text));
			case "BIGINT":
			case "LONG":
				return Long.valueOf((long) Double.parseDouble(text));
			case "DOUBLE":
			case "FLOAT":
			case "DECIMAL":
				return Double.valueOf(text);
			case "BOOLEAN":
				return Boolean.valueOf(text);
			default:
				return text;
			}
		} catch (NumberFormatException e) {
			return value;
		}
	}

	// ------------------------------------------------------------------ inventory rows of the CLI utilities

	/** Creates the array (RAID) managed object of the device and its SanManagedObject row; returns the device id. */
	protected long createRaidMO(String name, String displayName) throws Exception {
		Properties moObjProps = new Properties();
		moObjProps.put("name", name);
		moObjProps.put("displayName", displayName);
		moObjProps.put("ipAddress", ipAddress);
		moObjProps.put("dnsName", WatchUtil.getDNSName(ipAddress));
		moObjProps.put("modelId", modelId);
		moObjProps.put("type", deviceProps.getProperty("type", "RAID"));
		moObjProps.put("category", "RAID");
		moObjProps.put("isContainer", "true");
		moObjProps.put("pollInterval", deviceProps.getProperty("pollInterval", "30"));
		moObjProps.put("timeout", deviceProps.getProperty("timeout", "10"));
		// a device also read over SNMP (SNMP-CLI) keeps its SNMP settings, which its pollers build their target from
		for (String key : new String[] { "snmpversion", "COMMUNITY", "PORT", "TIMEOUT", "RETRIES" }) {
			if (deviceProps.get(key) != null) {
				moObjProps.put(key, String.valueOf(deviceProps.get(key)));
			}
		}
		ManagedObject mo = SANUtil.createMO(moObjProps);
		if (mo == null) {
			return -1;
		}
		moName = mo.getName();
		moDisplayName = displayName;
		moid = SANDBUtil.addSanManagedObjectRow(dataObject, moName, "NULL", "Not Available", String.valueOf(System.currentTimeMillis()));
		moNameList.add(moName);
		deviceProps.setProperty("parentMObj", moName);
		// a device of several credentials (SNMP-CLI) has its CLI one under cliCredentialName
		String credentialName = deviceProps.getProperty("cliCredentialName", deviceProps.getProperty("credentialName"));
		if (credentialName != null) {
			try {
				Long credentialID = new FillCredentialDetails().getCredentialID(credentialName);
				DiscoveryUtil.getInstance().addToStorageCLICredentialMap(moid, credentialID);
			} catch (Exception e) {
				out.warning("[SANCliUtil.createRaidMO] Unable to map the CLI credential " + credentialName + ". Message = " + e.getMessage());
				out.throwing(e);
			}
		}
		return moid;
	}

	/** Creates a child managed object (controller, port, ...) under the given parent; returns its device id. */
	protected long createChildMO(String name, String displayName, String type, String parentName, String healthState) throws Exception {
		Properties moObjProps = new Properties();
		moObjProps.put("name", name);
		moObjProps.put("displayName", displayName);
		moObjProps.put("type", type);
		moObjProps.put("parentKey", parentName);
		moObjProps.put("isContainer", "true");
		moObjProps.put("pollInterval", deviceProps.getProperty("pollInterval", "30"));
		ManagedObject mo = SANUtil.createMO(moObjProps);
		if (mo == null) {
			return -1;
		}
		long deviceId = SANDBUtil.addSanManagedObjectRow(dataObject, mo.getName(), "NULL", "Not Available", String.valueOf(System.currentTimeMillis()));
		moNameList.add(mo.getName());
		if (healthState != null) {
			int severity = getSeverityFromOperStatus(healthState);
			SANDBUtil.updateAvailabilityForMO(mo.getName(), severity, severity == 5);
		}
		return deviceId;
	}

	/** Adds a row to one of the storage component tables; the not mapped attributes go to ADDITIONAL_DATA. */
	public static Row addStorageRow(DataObject dataObject, String table, Map<String, Object> columns, Map<String, String> additionalData) throws Exception {
		Row row = new Row(table);
		for (Map.Entry<String, Object> entry : columns.entrySet()) {
			if (entry.getValue() != null) {
				row.set(entry.getKey(), entry.getValue());
			}
		}
		if (additionalData != null && !additionalData.isEmpty()) {
			String json = new JSONObject(additionalData).toString();
			if (json.length() < 50000) {
				row.set("ADDITIONAL_DATA", json);
			}
		}
		dataObject.addRow(row);
		return row;
	}

	/** Adds the disks (SANDiskUtil properties) under the array after the licence check. */
	protected void addDisks(List<Properties> disks) throws Exception {
		SANUtil.checkDiskLicense(disks.size());
		for (Properties diskProp : disks) {
			diskProp.put("MO_PARENT_NAME", moName);
			diskProp.put("MO_TYPE", "DISK");
			diskProp.put("MO_IS_CONTAINER", "false");
			diskProp.put("PARENT_ID", moid);
			try {
				long diskId = SANDiskUtil.addDiskDrive(dataObject, modelId, diskProp);
				if (diskId != -1) {
					moNameList.add(diskProp.getProperty("MO_NAME"));
				}
			} catch (SANLicenseException e) {
				throw e;
			} catch (Exception e) {
				out.warning("[SANCliUtil.addDisks] Unable to add the disk " + diskProp.getProperty("MO_NAME") + ". Message = " + e.getMessage());
				out.throwing(e);
			}
		}
	}

	// ------------------------------------------------------------------ performance

	/**
	 * Collects the device's statistics (statistic name -&gt; instance -&gt; value) for the polled data.
	 * Overridden by the utilities whose devices report statistics.
	 */
	protected Map<String, Map<String, String>> collectStatistics() throws Exception {
		return new HashMap<String, Map<String, String>>();
	}

	/**
	 * Stores the statistics of every active polled data whose name was collected. With no collected map given,
	 * the device is asked now (collectStatistics).
	 */
	public void getPerformanceMonitors(Vector pdatas, Map<String, Map<String, String>> collected) throws Exception {
		if (collected == null) {
			collected = collectStatistics();
		}
		if (statisticsUtil == null) {
			statisticsUtil = new StatisticsPollUtil(modelId, null);
		}
		String agent = moName;
		Enumeration en = pdatas != null ? pdatas.elements() : new Vector().elements();
		while (en.hasMoreElements()) {
			PolledData pd = (PolledData) en.nextElement();
			MultiplePolledData mpd = new MultiplePolledData();
			mpd.setId(pd.getId());
			mpd.setProperties(pd.getProperties());
			if (!mpd.getActive()) {
				continue;
			}
			if (agent == null) {
				agent = pd.getParentObj();
			}
			Map<String, String> values = collected.get(mpd.getName());
			if (values == null || values.isEmpty()) {
				continue;
			}
			StatisticsModel model = new StatisticsModel();
			model.setStatisticsName(mpd.getName());
			model.setInstanceValueMap(new HashMap<String, String>(values));
			try {
				statisticsUtil.storeStatistcisInfo(agent, model);
			} catch (Exception e) {
				out.warning("[SANCliUtil.getPerformanceMonitors] Unable to store " + mpd.getName() + ". Message = " + e.getMessage());
				out.throwing(e);
			}
		}
	}

	/** Adds a numeric value to the collected statistics (statistic -&gt; instance -&gt; value). */
	protected static void putStatistic(Map<String, Map<String, String>> collected, String statistic, String instance, String value) {
		String number = leadingNumber(value);
		if (value == null || (number.equals("0") && !value.trim().startsWith("0"))) {
			return;
		}
		Map<String, String> instances = collected.get(statistic);
		if (instances == null) {
			instances = new HashMap<String, String>();
			collected.put(statistic, instances);
		}
		instances.put(instance, number);
	}

	/** Statistic name part made of a column header ("B/s (read)" -&gt; "B_S_READ"). */
	protected static String statisticKey(String header) {
		return header.trim().toUpperCase().replaceAll("[^A-Z0-9]+", "_").replaceAll("^_|_$", "");
	}
}
