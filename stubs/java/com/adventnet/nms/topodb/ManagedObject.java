/* Stand-in for the host's managed object (com.adventnet.nms.topodb.ManagedObject): a named object of the
 * topology (a device or one of its parts) with its own properties (name, display name, type, status, parent
 * key, status-poll class, ...) and free user properties. TopoAPI keeps it in the ManagedObject table (one
 * column per own property) and its user properties in TOPOUSERPROPS. */
package com.adventnet.nms.topodb;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class ManagedObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Own properties of every managed object: property name, column, kind (S string, I int, L long, B boolean). */
	static final String[][] OWN = {
		{"name", "NAME", "S"}, {"displayName", "DISPLAYNAME", "S"}, {"type", "TYPE", "S"},
		{"category", "CATEGORY", "S"}, {"status", "STATUS", "I"}, {"state", "STATE", "I"},
		{"managed", "MANAGED", "B"}, {"parentKey", "PARENTKEY", "S"}, {"isContainer", "ISCONTAINER", "B"},
		{"tester", "TESTER", "S"}, {"uClass", "UCLASS", "S"}, {"pollInterval", "POLLINTERVAL", "I"},
		{"statusPollEnabled", "STATUSPOLLENABLED", "B"}, {"probeID", "PROBEID", "L"}, {"siteID", "SITEID", "I"}};

	/** Own properties of topology objects (TopoObject and below). */
	static final String[][] TOPO = {
		{"ipAddress", "IPADDRESS", "S"}, {"netmask", "NETMASK", "S"}, {"dnsName", "DNSNAME", "S"},
		{"isSNMP", "ISSNMP", "B"}, {"community", "COMMUNITY", "S"}, {"snmpport", "SNMPPORT", "I"},
		{"version", "VERSION", "S"}, {"baseMibs", "BASEMIBS", "S"}, {"contextName", "CONTEXTNAME", "S"},
		{"userName", "USERNAME", "S"}};

	/** Own property values by property name; absent means not set. */
	final Map<String, Object> own = new LinkedHashMap<>();
	private final Properties userProps = new Properties();
	private long moID = -1;
	private String[] childrenKeys = new String[0];

	public ManagedObject() {
		own.put("status", 5);
		own.put("managed", Boolean.TRUE);
	}

	/** The own-property table of this class: ManagedObject's; TopoObject adds its own. */
	String[] ownSpec(String key) {
		for (String[] s : OWN) {
			if (s[0].equalsIgnoreCase(key)) {
				return s;
			}
		}
		return null;
	}

	/** A property value as its kind (I, L, B or text) wants it; PolledData converts its own with it too. */
	public static Object convert(String kind, Object value) {
		if (value == null) {
			return null;
		}
		String s = String.valueOf(value).trim();
		switch (kind) {
		case "I":
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(s);
		case "L":
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(s);
		case "B":
			return value instanceof Boolean ? value : Boolean.valueOf(s);
		default:
			return String.valueOf(value);
		}
	}

	protected void setOwn(String key, Object value) {
		if (value == null) {
			own.remove(key);
		} else {
			own.put(key, value);
		}
	}

	protected String str(String key) {
		Object v = own.get(key);
		return v == null ? null : String.valueOf(v);
	}

	int intOf(String key, int def) {
		Object v = own.get(key);
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	boolean boolOf(String key, boolean def) {
		Object v = own.get(key);
		return v instanceof Boolean ? (Boolean) v : def;
	}

	/** All properties: the own ones that are set, then the user properties. */
	public Properties getProperties() {
		Properties p = new Properties();
		for (Map.Entry<String, Object> e : own.entrySet()) {
			p.setProperty(e.getKey(), String.valueOf(e.getValue()));
		}
		p.setProperty("displayName", getDisplayName() == null ? "" : getDisplayName());
		if (moID >= 0) {
			p.setProperty("moid", String.valueOf(moID));
		}
		p.putAll(userProps);
		return p;
	}

	/** Sets own properties by name (any case) and keeps every other key as a user property. */
	public void setProperties(Properties props) {
		if (props == null) {
			return;
		}
		for (Map.Entry<Object, Object> e : props.entrySet()) {
			String key = String.valueOf(e.getKey());
			String[] spec = ownSpec(key);
			if (spec != null) {
				setOwn(spec[0], convert(spec[2], e.getValue()));
			} else if (!key.equalsIgnoreCase("moid") && e.getValue() != null) {
				userProps.setProperty(key, String.valueOf(e.getValue()));
			}
		}
	}

	public String getName() {
		return str("name");
	}

	public void setName(String name) {
		setOwn("name", name);
	}

	/** The display name, or the name when none is set. */
	public String getDisplayName() {
		String d = str("displayName");
		return d == null || d.isEmpty() ? getName() : d;
	}

	public void setDisplayName(String displayName) {
		setOwn("displayName", displayName);
	}

	public String getType() {
		return str("type");
	}

	public void setType(String type) {
		setOwn("type", type);
	}

	public long getMoID() {
		return moID;
	}

	void setMoID(long moID) {
		this.moID = moID;
	}

	public int getStatus() {
		return intOf("status", 5);
	}

	public void setStatus(int status) {
		setOwn("status", status);
	}

	public void setState(int state) {
		setOwn("state", state);
	}

	public boolean getManaged() {
		return boolOf("managed", true);
	}

	/** The parent's name, or null for a top object (stored as 'NULL' in the table). */
	public String getParentKey() {
		String p = str("parentKey");
		return p == null || p.isEmpty() || p.equalsIgnoreCase("NULL") ? null : p;
	}

	public void setParentKey(String parentKey) {
		setOwn("parentKey", parentKey);
	}

	public void setIsContainer(boolean isContainer) {
		setOwn("isContainer", isContainer);
	}

	public void setTester(String tester) {
		setOwn("tester", tester);
	}

	public void setUClass(String uClass) {
		setOwn("uClass", uClass);
	}

	public void setPollInterval(int pollInterval) {
		setOwn("pollInterval", pollInterval);
	}

	public void setStatusPollEnabled(boolean enabled) {
		setOwn("statusPollEnabled", enabled);
	}

	public void setProbeID(long probeID) {
		setOwn("probeID", probeID);
	}

	public void setSiteID(int siteID) {
		setOwn("siteID", siteID);
	}

	/** Names of the objects whose parent key is this object, as read when the object was fetched. */
	public String[] getChildrenKeys() {
		return childrenKeys.clone();
	}

	void setChildrenKeys(String[] keys) {
		childrenKeys = keys == null ? new String[0] : keys.clone();
	}

	public String getUserProperty(String key) {
		return userProps.getProperty(key);
	}

	/** Sets a user property; a null value removes it. */
	public void setUserProperty(String key, String value) {
		if (value == null) {
			userProps.remove(key);
		} else {
			userProps.setProperty(key, value);
		}
	}

	/** A copy of the user properties. */
	public Properties getUserProperties() {
		Properties p = new Properties();
		p.putAll(userProps);
		return p;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + getName() + ", type " + getType() + ", moid " + moID + "]";
	}
}
