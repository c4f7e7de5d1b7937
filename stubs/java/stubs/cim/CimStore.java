/*
 * Stand-in for the CIM server (SMI-S provider) of a storage device, shared by the two CIM client replacements
 * (javax.wbem.client.CIMClient and org.sblim.wbem.client.CIMClient): it reads the CIM instances of the device
 * stand-in that a host:port stands for, checks the user and password, and answers enumerate / get / associators /
 * references / invokeMethod queries from that data. The clients only turn its plain values into their own classes.
 *
 * Which device: the hosts file maps "host:port" (or "*:port" for any host) to a family folder, e.g.
 *     127.0.0.1\:5989=threepar
 * The hosts file is the system property "opstor.cim.hosts" (default stubs/devices/cim-hosts.properties, relative to
 * the working directory = repo root). A family folder is relative to the hosts file's folder (or absolute); its data
 * file is <folder>/cim.json, read again by each client that connects.
 *
 * Data format (cim.json):
 * {
 *   "users":   {"admin": "secret"},                         user -> password the provider accepts (none: nobody gets in)
 *   "classes": {"TPD_StorageSystem": "CIM_ComputerSystem",  class -> superclass; a query for a class also answers
 *               "CIM_ComputerSystem": "CIM_ManagedElement"},         the instances of its subclasses
 *   "namespaces": {
 *     "root/tpd": {
 *       "instances": [
 *         {"id": "sys1", "class": "TPD_StorageSystem", "keys": ["CreationClassName", "Name"],
 *          "properties": {"CreationClassName": "TPD_StorageSystem", "Name": "S1", "Dedicated": {"type": "uint16[]", "value": [3, 15]},
 *                         "TotalIOs": {"type": "uint64", "value": 1234}, "StatisticTime": {"type": "datetime", "value": "now"}}}
 *       ],
 *       "associations": [
 *         {"class": "CIM_HostedStoragePool", "refs": {"GroupComponent": "sys1", "PartComponent": "pool1"}, "properties": {}}
 *       ],
 *       "methods": [
 *         {"object": "IBMTSSVC_BlockStatisticsService", "method": "GetStatisticsCollection",
 *          "return": {"type": "uint32", "value": 0}, "out": [{"name": "Statistics", "type": "string[]", "value": ["..."]}]}
 *       ]
 *     }
 *   }
 * }
 * - A property is {"type": T, "value": V} or, for strings and booleans (and arrays of them), the bare JSON value.
 *   T is string, char16, boolean, uint16, uint32, uint64, sint16, sint32, sint64, real32, real64, datetime or ref;
 *   "T[]" is an array (a JSON list). A missing or null "value" is a NULL value of that type. A datetime is CIM text
 *   (yyyymmddhhmmss.mmmmmm+utc, or an interval ddddddddhhmmss.mmmmmm:000) or "now" (the time of the query).
 * - A ref value (and each "refs" entry) is the "id" of an instance in the file or an object path text
 *   (Class.Key="value",... ; namespace: prefix optional). An association is an instance whose refs are ref properties.
 * - "keys" names the key properties; without it: the refs of an association, else InstanceID if present, else those of
 *   SystemCreationClassName, SystemName, CreationClassName, DeviceID, Tag, Name that are present.
 * - A method entry answers that method invoked on any instance of "object" (a class, or an id/path for one instance)
 *   with its "return" value (uint32 0 if absent) and "out" arguments (in list order); input arguments are not looked at.
 * - Properties (and refs) are handed out in name order.
 * Errors the clients raise (message starts with the id): CIMCLIENT_ERR_CONNECTION_FAILED (host:port not mapped, data
 * missing or unreadable), CIM_ERR_ACCESS_DENIED, CIM_ERR_INVALID_NAMESPACE, CIM_ERR_INVALID_CLASS, CIM_ERR_NOT_FOUND,
 * CIM_ERR_METHOD_NOT_FOUND.
 */
package stubs.cim;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CimStore {

	/** A CIM value: type name without "[]", array flag, and the raw value (String, Boolean, Long, BigInteger (uint64),
	 *  Double, Path (ref), String (datetime, char16)), or a List of those for an array; null raw = NULL value. */
	public static final class Value {
		public final String type;
		public final boolean array;
		public final Object raw;

		public Value(String type, boolean array, Object raw) {
			this.type = type;
			this.array = array;
			this.raw = raw;
		}
	}

	/** An object path: class, namespace (may be null) and key values. */
	public static final class Path {
		public final String className;
		public final String namespace;
		public final LinkedHashMap<String, Value> keys = new LinkedHashMap<String, Value>();

		public Path(String className, String namespace) {
			this.className = className;
			this.namespace = namespace;
		}
	}

	/** An instance: its path and all its properties (keys included), in name order. */
	public static final class Inst {
		public final Path path;
		public final LinkedHashMap<String, Value> props = new LinkedHashMap<String, Value>();

		Inst(Path path) {
			this.path = path;
		}
	}

	/** A method's answer: return value and output arguments. */
	public static final class Answer {
		public final Value result;
		public final LinkedHashMap<String, Value> out;

		Answer(Value result, LinkedHashMap<String, Value> out) {
			this.result = result;
			this.out = out;
		}
	}

	/** A failed query; the message starts with the CIM error id. */
	public static final class Fault extends RuntimeException {
		public final String id;

		public Fault(String id, String detail) {
			super(id + ": " + detail);
			this.id = id;
		}
	}

	private static final class Method {
		String object;
		Path path;
		String name;
		Value result;
		LinkedHashMap<String, Value> out = new LinkedHashMap<String, Value>();
	}

	private static final class Space {
		final List<Inst> instances = new ArrayList<Inst>();
		final List<Method> methods = new ArrayList<Method>();
	}

	private final Map<String, String> superClass = new HashMap<String, String>();
	private final Map<String, String> knownClasses = new TreeMap<String, String>();
	private final Map<String, Space> spaces = new HashMap<String, Space>();

	private CimStore() {
	}

	/** Finds the device stand-in for host:port, loads its data and checks the credentials. */
	public static CimStore connect(String host, int port, String user, String password) {
		String hostsName = System.getProperty("opstor.cim.hosts", "stubs/devices/cim-hosts.properties");
		File hostsFile = new File(hostsName);
		Properties hosts = new Properties();
		if (hostsFile.isFile()) {
			try (InputStream in = new FileInputStream(hostsFile)) {
				hosts.load(in);
			} catch (Exception e) {
				throw new Fault("CIMCLIENT_ERR_CONNECTION_FAILED", "cannot read " + hostsFile + ": " + e.getMessage());
			}
		}
		String family = hosts.getProperty(host + ":" + port);
		if (family == null) {
			family = hosts.getProperty("*:" + port);
		}
		if (family == null) {
			throw new Fault("CIMCLIENT_ERR_CONNECTION_FAILED", "no CIM server at " + host + ":" + port);
		}
		File folder = new File(family.trim());
		if (!folder.isAbsolute()) {
			folder = new File(hostsFile.getAbsoluteFile().getParentFile(), family.trim());
		}
		File data = new File(folder, "cim.json");
		CimStore store = new CimStore();
		JSONObject root;
		try {
			root = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
			store.load(root);
		} catch (Fault f) {
			throw f;
		} catch (Exception e) {
			throw new Fault("CIMCLIENT_ERR_CONNECTION_FAILED", "cannot read " + data + ": " + e.getMessage());
		}
		JSONObject users = root.optJSONObject("users");
		if (user == null || password == null || users == null || !password.equals(users.optString(user, null))) {
			throw new Fault("CIM_ERR_ACCESS_DENIED", "user " + user + " not accepted by " + host + ":" + port);
		}
		return store;
	}

	// ---- loading ----

	private void load(JSONObject root) {
		JSONObject classes = root.optJSONObject("classes");
		if (classes != null) {
			for (String child : classes.keySet()) {
				String parent = classes.getString(child);
				superClass.put(lc(child), parent);
				know(child);
				know(parent);
			}
		}
		JSONObject nss = root.optJSONObject("namespaces");
		if (nss == null) {
			return;
		}
		Map<String, Path> ids = new HashMap<String, Path>();
		List<Object[]> pending = new ArrayList<Object[]>(); // {Inst, JSONObject props, JSONObject refs, JSONArray keys}
		List<Object[]> pendingMethods = new ArrayList<Object[]>(); // {Space, JSONObject method}
		for (String nsName : nss.keySet()) {
			JSONObject nsData = nss.getJSONObject(nsName);
			Space space = new Space();
			spaces.put(normNs(nsName), space);
			for (String list : new String[] { "instances", "associations" }) {
				JSONArray arr = nsData.optJSONArray(list);
				for (int i = 0; arr != null && i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					String cls = o.getString("class");
					know(cls);
					Inst inst = new Inst(new Path(cls, normNs(nsName)));
					space.instances.add(inst);
					if (o.has("id")) {
						ids.put(o.getString("id"), inst.path);
					}
					pending.add(new Object[] { inst, o.optJSONObject("properties"), o.optJSONObject("refs"), o.optJSONArray("keys") });
				}
			}
			JSONArray methods = nsData.optJSONArray("methods");
			for (int i = 0; methods != null && i < methods.length(); i++) {
				pendingMethods.add(new Object[] { space, methods.getJSONObject(i) });
			}
		}
		// second pass: properties (refs need all ids), then keys
		for (Object[] p : pending) {
			Inst inst = (Inst) p[0];
			JSONObject props = (JSONObject) p[1];
			JSONObject refs = (JSONObject) p[2];
			JSONArray keys = (JSONArray) p[3];
			String where = inst.path.className;
			if (props != null) {
				for (String n : new TreeSet<String>(props.keySet())) {
					inst.props.put(n, value(where + "." + n, props.get(n), ids));
				}
			}
			if (refs != null) {
				for (String n : new TreeSet<String>(refs.keySet())) {
					inst.props.put(n, new Value("ref", false, refPath(refs.getString(n), ids, where + "." + n)));
				}
			}
			List<String> keyNames = new ArrayList<String>();
			if (keys != null) {
				for (int i = 0; i < keys.length(); i++) {
					keyNames.add(keys.getString(i));
				}
			} else if (refs != null) {
				keyNames.addAll(new TreeSet<String>(refs.keySet()));
			} else if (find(inst.props, "InstanceID") != null) {
				keyNames.add("InstanceID");
			} else {
				for (String n : new String[] { "SystemCreationClassName", "SystemName", "CreationClassName", "DeviceID", "Tag", "Name" }) {
					if (find(inst.props, n) != null) {
						keyNames.add(n);
					}
				}
			}
			for (String k : keyNames) {
				String real = find(inst.props, k);
				if (real == null) {
					throw new Fault("CIMCLIENT_ERR_CONNECTION_FAILED", "cim.json: key " + k + " of " + where + " has no property");
				}
				inst.path.keys.put(real, inst.props.get(real));
			}
		}
		for (Object[] p : pendingMethods) {
			JSONObject o = (JSONObject) p[1];
			Method m = new Method();
			m.object = o.getString("object");
			m.name = o.getString("method");
			if (ids.containsKey(m.object)) {
				m.path = ids.get(m.object);
			} else if (m.object.indexOf('=') >= 0) {
				m.path = parsePath(m.object);
			}
			m.result = o.has("return") ? value("return of " + m.name, o.get("return"), ids) : new Value("uint32", false, Long.valueOf(0));
			JSONArray outs = o.optJSONArray("out");
			for (int i = 0; outs != null && i < outs.length(); i++) {
				JSONObject arg = outs.getJSONObject(i);
				String n = arg.getString("name");
				m.out.put(n, value("out " + n + " of " + m.name, arg, ids));
			}
			((Space) p[0]).methods.add(m);
		}
	}

	private void know(String cls) {
		knownClasses.put(lc(cls), cls);
	}

	private static Value value(String where, Object json, Map<String, Path> ids) {
		String type;
		Object v;
		if (json instanceof JSONObject && ((JSONObject) json).has("type")) {
			type = ((JSONObject) json).getString("type").trim().toLowerCase(Locale.ROOT);
			v = ((JSONObject) json).opt("value");
		} else {
			v = json;
			Object first = json instanceof JSONArray && ((JSONArray) json).length() > 0 ? ((JSONArray) json).get(0) : json;
			if (first instanceof Boolean) {
				type = "boolean";
			} else if (first instanceof String || json instanceof JSONArray) {
				type = "string";
			} else {
				throw new Fault("CIMCLIENT_ERR_CONNECTION_FAILED", "cim.json: " + where + " needs {\"type\": ..., \"value\": ...}");
			}
			if (json instanceof JSONArray) {
				type += "[]";
			}
		}
		boolean array = type.endsWith("[]");
		if (array) {
			type = type.substring(0, type.length() - 2);
		}
		if (v == null || v == JSONObject.NULL) {
			return new Value(type, array, null);
		}
		if (!array) {
			return new Value(type, false, scalar(where, type, v, ids));
		}
		if (!(v instanceof JSONArray)) {
			throw new Fault("CIMCLIENT_ERR_CONNECTION_FAILED", "cim.json: " + where + " is an array type and needs a list");
		}
		List<Object> list = new ArrayList<Object>();
		JSONArray a = (JSONArray) v;
		for (int i = 0; i < a.length(); i++) {
			list.add(scalar(where, type, a.get(i), ids));
		}
		return new Value(type, true, list);
	}

	private static Object scalar(String where, String type, Object v, Map<String, Path> ids) {
		if (v == null || v == JSONObject.NULL) {
			return null;
		}
		String s = String.valueOf(v).trim();
		try {
			switch (type) {
			case "string":
				return String.valueOf(v);
			case "char16":
				return s.isEmpty() ? null : s.substring(0, 1);
			case "boolean":
				return Boolean.valueOf(s);
			case "uint16":
			case "uint32":
			case "sint16":
			case "sint32":
			case "sint64":
				return Long.valueOf(new BigInteger(s).longValueExact());
			case "uint64":
				return new BigInteger(s);
			case "real32":
			case "real64":
				return Double.valueOf(s);
			case "datetime":
				if (!s.equalsIgnoreCase("now")) {
					parseDate(s);
				}
				return s;
			case "ref":
				return refPath(s, ids, where);
			default:
				throw new Fault("CIMCLIENT_ERR_CONNECTION_FAILED", "cim.json: " + where + " has unknown type " + type);
			}
		} catch (IllegalArgumentException | ArithmeticException e) {
			throw new Fault("CIMCLIENT_ERR_CONNECTION_FAILED", "cim.json: " + where + " is not a " + type + ": " + s);
		}
	}

	private static Path refPath(String text, Map<String, Path> ids, String where) {
		Path p = ids.get(text);
		if (p == null) {
			if (text.indexOf('=') < 0) {
				throw new Fault("CIMCLIENT_ERR_CONNECTION_FAILED", "cim.json: " + where + " names no instance id: " + text);
			}
			p = parsePath(text);
		}
		return p;
	}

	// ---- queries ----

	/** Instances of cls and of its subclasses. */
	public List<Inst> enumerate(String ns, String cls) {
		Space space = space(ns);
		checkClass(cls);
		List<Inst> res = new ArrayList<Inst>();
		for (Inst i : space.instances) {
			if (isA(i.path.className, cls)) {
				res.add(i);
			}
		}
		return res;
	}

	/** Names of the subclasses of cls (all of them if deep, else the direct ones); of all classes if cls is empty. */
	public List<String> classNames(String ns, String cls, boolean deep) {
		space(ns);
		boolean top = cls == null || cls.isEmpty();
		if (!top) {
			checkClass(cls);
		}
		List<String> res = new ArrayList<String>();
		for (String c : knownClasses.values()) {
			String parent = superClass.get(lc(c));
			boolean match = top ? (deep || parent == null) : (deep ? !c.equalsIgnoreCase(cls) && isA(c, cls) : parent != null && parent.equalsIgnoreCase(cls));
			if (match) {
				res.add(c);
			}
		}
		return res;
	}

	/** The instance at the path (class and keys); keys is name -> raw value (Path for a reference). */
	public Inst get(String ns, String cls, Map<String, Object> keys) {
		Space space = space(ns);
		for (Inst i : space.instances) {
			if (matches(i.path, cls, keys)) {
				return i;
			}
		}
		throw new Fault("CIM_ERR_NOT_FOUND", "no instance " + cls + keys + " in " + ns);
	}

	/** The instances associated with the source through assocClass (nulls match all). */
	public List<Inst> associators(String ns, String cls, Map<String, Object> keys, String assocClass, String resultClass, String role, String resultRole) {
		Space space = space(ns);
		List<Inst> res = new ArrayList<Inst>();
		for (Inst a : references(ns, cls, keys, assocClass, role)) {
			for (Map.Entry<String, Value> e : a.props.entrySet()) {
				Value v = e.getValue();
				if (!"ref".equals(v.type) || v.array || v.raw == null || (resultRole != null && !e.getKey().equalsIgnoreCase(resultRole))) {
					continue;
				}
				Path target = (Path) v.raw;
				if (role != null ? e.getKey().equalsIgnoreCase(role) : matches(target, cls, keys)) {
					continue; // the source end
				}
				for (Inst t : space.instances) {
					if (matches(t.path, target) && (resultClass == null || isA(t.path.className, resultClass)) && !res.contains(t)) {
						res.add(t);
					}
				}
			}
		}
		return res;
	}

	/** The association instances that refer to the source (through role if given). */
	public List<Inst> references(String ns, String cls, Map<String, Object> keys, String assocClass, String role) {
		Space space = space(ns);
		List<Inst> res = new ArrayList<Inst>();
		for (Inst a : space.instances) {
			if (assocClass != null && !isA(a.path.className, assocClass)) {
				continue;
			}
			for (Map.Entry<String, Value> e : a.props.entrySet()) {
				Value v = e.getValue();
				if ("ref".equals(v.type) && !v.array && v.raw != null && (role == null || e.getKey().equalsIgnoreCase(role))
						&& matches((Path) v.raw, cls, keys)) {
					res.add(a);
					break;
				}
			}
		}
		return res;
	}

	/** The answer of the method for the instance (or class) at the path. */
	public Answer invoke(String ns, String cls, Map<String, Object> keys, String method) {
		Space space = space(ns);
		for (Method m : space.methods) {
			if (!m.name.equalsIgnoreCase(method)) {
				continue;
			}
			boolean hit = m.path != null ? matches(m.path, cls, keys) : isA(cls, m.object);
			if (hit) {
				return new Answer(m.result, m.out);
			}
		}
		throw new Fault("CIM_ERR_METHOD_NOT_FOUND", "no method " + method + " for " + cls + " in " + ns);
	}

	/** cls is ancestor or a subclass of it. */
	public boolean isA(String cls, String ancestor) {
		String c = cls;
		for (int guard = 0; c != null && guard < 64; guard++) {
			if (c.equalsIgnoreCase(ancestor)) {
				return true;
			}
			c = superClass.get(lc(c));
		}
		return false;
	}

	private void checkClass(String cls) {
		if (cls == null || !knownClasses.containsKey(lc(cls))) {
			throw new Fault("CIM_ERR_INVALID_CLASS", "no class " + cls);
		}
	}

	private Space space(String ns) {
		Space s = spaces.get(normNs(ns));
		if (s == null) {
			throw new Fault("CIM_ERR_INVALID_NAMESPACE", "no namespace " + ns);
		}
		return s;
	}

	private boolean matches(Path p, String cls, Map<String, Object> keys) {
		if (cls != null && !isA(p.className, cls) && !isA(cls, p.className)) {
			return false;
		}
		if (keys == null || keys.isEmpty()) {
			return false;
		}
		for (Map.Entry<String, Object> k : keys.entrySet()) {
			String real = find(p.keys, k.getKey());
			if (real == null || !canon(p.keys.get(real).raw).equals(canon(k.getValue()))) {
				return false;
			}
		}
		return true;
	}

	private boolean matches(Path p, Path q) {
		Map<String, Object> keys = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Value> e : q.keys.entrySet()) {
			keys.put(e.getKey(), e.getValue().raw);
		}
		return matches(p, q.className, keys);
	}

	/** Comparable text of a raw key value; a path as Class.key=value,... with sorted lower-case key names. */
	private static String canon(Object raw) {
		if (raw instanceof Path) {
			Path p = (Path) raw;
			Map<String, String> sorted = new TreeMap<String, String>();
			for (Map.Entry<String, Value> e : p.keys.entrySet()) {
				sorted.put(lc(e.getKey()), canon(e.getValue().raw));
			}
			return lc(p.className) + "." + sorted;
		}
		if (raw instanceof String && ((String) raw).indexOf('=') > 0 && ((String) raw).indexOf('.') > 0) {
			Path p = parsePath((String) raw);
			if (!p.keys.isEmpty()) {
				return canon(p);
			}
		}
		return String.valueOf(raw);
	}

	// ---- helpers shared by both clients ----

	/** Normal form of a namespace: no leading or trailing '/', lower case. */
	public static String normNs(String ns) {
		String s = ns == null ? "" : ns.trim().replace('\\', '/');
		while (s.startsWith("/")) {
			s = s.substring(1);
		}
		while (s.endsWith("/")) {
			s = s.substring(0, s.length() - 1);
		}
		return s.toLowerCase(Locale.ROOT);
	}

	/** The property name as held in the map, matched without regard to case; null if none. */
	public static String find(Map<String, ?> map, String name) {
		if (map.containsKey(name)) {
			return name;
		}
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(name)) {
				return k;
			}
		}
		return null;
	}

	/**
	 * Parses object path text: [//host/][namespace:]Class[.Key=value,...]; a value is "quoted" (\ escapes the next
	 * character) or bare up to the next comma. Key values are strings. The host is dropped.
	 */
	public static Path parsePath(String text) {
		String s = text == null ? "" : text.trim();
		if (s.startsWith("//")) {
			int slash = s.indexOf('/', 2);
			s = slash < 0 ? "" : s.substring(slash + 1);
		}
		int eq = s.indexOf('=');
		String head = eq < 0 ? s : s.substring(0, eq);
		int dot = eq < 0 ? -1 : head.lastIndexOf('.');
		String classPart = dot < 0 ? head : s.substring(0, dot);
		int colon = classPart.lastIndexOf(':');
		Path p = new Path(classPart.substring(colon + 1).trim(), colon < 0 ? null : normNs(classPart.substring(0, colon)));
		if (dot < 0) {
			return p;
		}
		String k = s.substring(dot + 1);
		int i = 0;
		int len = k.length();
		while (i < len) {
			int e = k.indexOf('=', i);
			if (e < 0) {
				break;
			}
			String name = k.substring(i, e).trim();
			i = e + 1;
			while (i < len && k.charAt(i) == ' ') {
				i++;
			}
			String val;
			if (i < len && k.charAt(i) == '"') {
				StringBuilder sb = new StringBuilder();
				i++;
				while (i < len) {
					char c = k.charAt(i);
					if (c == '\\' && i + 1 < len) {
						sb.append(k.charAt(i + 1));
						i += 2;
					} else if (c == '"') {
						i++;
						break;
					} else {
						sb.append(c);
						i++;
					}
				}
				val = sb.toString();
				int comma = k.indexOf(',', i);
				i = comma < 0 ? len : comma + 1;
			} else {
				int comma = k.indexOf(',', i);
				val = k.substring(i, comma < 0 ? len : comma).trim();
				i = comma < 0 ? len : comma + 1;
			}
			p.keys.put(name, new Value("string", false, val));
		}
		return p;
	}

	/** CIM datetime text of a datetime value: the data's text, or the current time for "now". */
	public static String dateText(Object raw) {
		String s = String.valueOf(raw).trim();
		if (!s.equalsIgnoreCase("now")) {
			return s;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss.SSS'000+000'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	private static final Pattern DATE = Pattern.compile("(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})\\.(\\d{6})([+-])(\\d{3})");
	private static final Pattern INTERVAL = Pattern.compile("(\\d{8})(\\d{2})(\\d{2})(\\d{2})\\.(\\d{6}):000");

	/**
	 * The datetime found in the text (a CIM timestamp yyyymmddhhmmss.mmmmmm+utc, or an interval ddddddddhhmmss.mmmmmm:000,
	 * which counts from the epoch) as [canonical text, Calendar]; IllegalArgumentException if the text holds none.
	 */
	public static Object[] parseDate(String text) {
		String s = text == null ? "" : text;
		Matcher m = DATE.matcher(s);
		if (m.find()) {
			int offset = Integer.parseInt(m.group(9)) * (m.group(8).equals("-") ? -1 : 1);
			TimeZone tz = new SimpleTimeZone(offset * 60000, "UTC" + m.group(8) + m.group(9));
			Calendar c = Calendar.getInstance(tz);
			c.clear();
			c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
					Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)));
			c.set(Calendar.MILLISECOND, Integer.parseInt(m.group(7)) / 1000);
			return new Object[] { m.group(), c };
		}
		m = INTERVAL.matcher(s);
		if (m.find()) {
			long ms = ((Long.parseLong(m.group(1)) * 24 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 60000
					+ Long.parseLong(m.group(4)) * 1000 + Long.parseLong(m.group(5)) / 1000;
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.setTimeInMillis(ms);
			return new Object[] { m.group(), c };
		}
		throw new IllegalArgumentException("not a CIM datetime: " + text);
	}

	/** A string as CIM value text: in double quotes, a backslash before each quote and backslash in it. */
	public static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String lc(String s) {
		return s == null ? null : s.toLowerCase(Locale.ROOT);
	}
}
