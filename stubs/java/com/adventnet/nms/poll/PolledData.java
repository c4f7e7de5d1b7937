/* Stand-in for the host's polled data (com.adventnet.nms.poll.PolledData): one statistic the poll engine
 * collects for an agent (name, agent, OID or expression, protocol, the managed object it belongs to, the stats
 * table it is stored in, SNMP settings) plus free user properties. PollAPI keeps it in the PolledData table. */
package com.adventnet.nms.poll;

import com.adventnet.nms.topodb.ManagedObject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class PolledData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Own properties: property name, column of the PolledData table, kind (S string, I int, B boolean). */
	static final String[][] OWN = {
		{"name", "NAME", "S"}, {"agent", "AGENT", "S"}, {"oid", "OID", "S"}, {"instance", "INSTANCE", "S"},
		{"statsDataTableName", "STATSDATATABLENAME", "S"}, {"protocol", "PROTOCOL", "S"},
		{"parentObj", "PARENTOBJ", "S"}, {"active", "ACTIVE", "B"}, {"snmpVersion", "SNMPVERSION", "S"},
		{"port", "PORT", "I"}, {"dnsName", "DNSNAME", "S"}, {"community", "COMMUNITY", "S"},
		{"contextName", "CONTEXTNAME", "S"}, {"userName", "USERNAME", "S"}};

	final Map<String, Object> own = new LinkedHashMap<>();
	private final Properties userProps = new Properties();
	private long id = -1;

	public PolledData() {
		own.put("active", Boolean.TRUE);
	}

	static String[] spec(String key) {
		for (String[] s : OWN) {
			if (s[0].equalsIgnoreCase(key) || s[1].equalsIgnoreCase(key)) {
				return s;
			}
		}
		return null;
	}

	void set(String key, Object value) {
		if (value == null) {
			own.remove(key);
		} else {
			own.put(key, value);
		}
	}

	private String str(String key) {
		Object v = own.get(key);
		return v == null ? null : String.valueOf(v);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/** The own properties that are set, then the user properties. */
	public Properties getProperties() {
		Properties p = new Properties();
		for (Map.Entry<String, Object> e : own.entrySet()) {
			p.setProperty(e.getKey(), String.valueOf(e.getValue()));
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
			String[] s = spec(key);
			if (s != null) {
				set(s[0], ManagedObject.convert(s[2], e.getValue()));
			} else if (!key.equalsIgnoreCase("id") && e.getValue() != null) {
				userProps.setProperty(key, String.valueOf(e.getValue()));
			}
		}
	}

	public String getName() {
		return str("name");
	}

	public void setName(String name) {
		set("name", name);
	}

	public String getAgent() {
		return str("agent");
	}

	public void setAgent(String agent) {
		set("agent", agent);
	}

	public String getOid() {
		return str("oid");
	}

	public void setOid(String oid) {
		set("oid", oid);
	}

	public String getProtocol() {
		return str("protocol");
	}

	public void setProtocol(String protocol) {
		set("protocol", protocol);
	}

	/** The name of the managed object this statistic belongs to. */
	public String getParentObj() {
		return str("parentObj");
	}

	public void setParentObj(String parentObj) {
		set("parentObj", parentObj);
	}

	public boolean getActive() {
		Object v = own.get("active");
		return !(v instanceof Boolean) || (Boolean) v;
	}

	public void setStatsDataTableName(String statsDataTableName) {
		set("statsDataTableName", statsDataTableName);
	}

	public void setSnmpVersion(String snmpVersion) {
		set("snmpVersion", snmpVersion);
	}

	public void setPort(int port) {
		set("port", port);
	}

	public void setDnsName(String dnsName) {
		set("dnsName", dnsName);
	}

	public void setCommunity(String community) {
		set("community", community);
	}

	public void setContextName(String contextName) {
		set("contextName", contextName);
	}

	public void setUserName(String userName) {
		set("userName", userName);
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

	/** Removes a user property and returns its value (null if it was not set). */
	public String removeUserProperty(String key) {
		Object old = userProps.remove(key);
		return old == null ? null : String.valueOf(old);
	}

	/** A copy of the user properties. */
	public Properties getUserProperties() {
		Properties p = new Properties();
		p.putAll(userProps);
		return p;
	}

	@Override
	public String toString() {
		return "PolledData[" + getName() + ", agent " + getAgent() + ", id " + id + "]";
	}
}
