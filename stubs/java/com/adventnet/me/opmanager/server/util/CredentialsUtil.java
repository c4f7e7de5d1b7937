/* Stand-in for the host's credential store (com.adventnet.me.opmanager.server.util.CredentialsUtil). The
 * credentials live in the database (conf/schema.sql): named credentials in Credential, SNMP details in
 * SnmpCredentialDetails / SNMPV3CREDENTIALDETAILS, and the credential of each device (MOID) per protocol in
 * SNMPCredentialMap, SANSMICredentialMap, SANCLICredentialMap, SANStorageAPICredentialMap and
 * SANNetAppAPICredentialMap (filled by DiscoveryUtil when a device is modelled). The store is filled as the
 * host's credential settings do: rows in these tables. Nothing is made up here: a device without a
 * credential (nor a parent device with one, for SNMP) gets empty Properties, an unknown name gets null / an empty DataObject. */
package com.adventnet.me.opmanager.server.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

public class CredentialsUtil {
	private static final Logger LOG = Logger.getLogger(CredentialsUtil.class.getName());
	private static final CredentialsUtil INSTANCE = new CredentialsUtil();

	public static CredentialsUtil getInstance() {
		return INSTANCE;
	}

	/** The named credential of the given protocol (CLI, SMI, StorageAPI, NetAppAPI; any case) as a Credential row, or null. */
	public Row getOpStorCredentials(String protocol, String credentialName) throws Exception {
		Map<String, Object> cols = first("SELECT * FROM Credential WHERE CREDENTIALNAME = ? AND UPPER(PROTOCOL) = UPPER(?)",
				credentialName, protocol);
		return cols == null ? null : row("Credential", cols);
	}

	/** The named SNMP credential: a DataObject holding its SnmpCredentialDetails (v1/v2c) or SNMPV3CREDENTIALDETAILS (v3) row. */
	public DataObject getSnmpCredentialDO(String credentialName) throws Exception {
		DataObject dobj = DataAccess.constructDataObject();
		for (String table : new String[] { "SnmpCredentialDetails", "SNMPV3CREDENTIALDETAILS" }) {
			Map<String, Object> cols = first("SELECT d.* FROM " + table + " d JOIN Credential c ON c.CREDENTIALID = d.CREDENTIALID"
					+ " WHERE c.CREDENTIALNAME = ?", credentialName);
			if (cols != null) {
				dobj.addRow(row(table, cols));
			}
		}
		return dobj;
	}

	/**
	 * The SNMP credential of the device: snmpversion ("SNMP V1/V2" or "SNMP V3") and the detail columns. v1/v2c:
	 * READCOMMUNITY (also as COMMUNITY), WRITECOMMUNITY, PORT and TIMEOUT as strings, RETRIES as Integer; v3:
	 * USERNAME, CONTEXTNAME, AUTH/PRIV protocol and password as strings, PORT, SECURITYLEVEL, TIMEOUT, RETRIES
	 * as Integer (the same forms as the add-device properties of SANDiscoveryUtil).
	 */
	/**
	 * The device whose SNMP credential a managed object uses: itself when it has one, else the nearest of its parents
	 * (PARENTKEY chain) that has one, as a component (controller, HBA, port) is reached with its device's credential.
	 */
	private static final String SNMP_OWNER = "COALESCE((WITH RECURSIVE up(MOID, PARENTKEY, DEPTH) AS (SELECT MOID, PARENTKEY, 0"
			+ " FROM ManagedObject WHERE MOID = ? UNION ALL SELECT p.MOID, p.PARENTKEY, up.DEPTH + 1 FROM ManagedObject p"
			+ " JOIN up ON p.NAME = up.PARENTKEY WHERE up.DEPTH < 8) SELECT up.MOID FROM up JOIN SNMPCredentialMap x ON x.MOID = up.MOID"
			+ " ORDER BY up.DEPTH LIMIT 1), ?)";

	public Properties getOpStorSNMPDeviceCredentials(long deviceId) {
		Properties props = new Properties();
		try {
			Map<String, Object> v1 = first("SELECT d.* FROM SnmpCredentialDetails d JOIN SNMPCredentialMap m ON m.CREDENTIALID = d.CREDENTIALID"
					+ " WHERE m.MOID = " + SNMP_OWNER, deviceId, deviceId);
			if (v1 != null) {
				props.put("snmpversion", "SNMP V1/V2");
				props.put("READCOMMUNITY", v1.get("READCOMMUNITY"));
				props.put("COMMUNITY", v1.get("READCOMMUNITY"));
				if (v1.get("WRITECOMMUNITY") != null) {
					props.put("WRITECOMMUNITY", v1.get("WRITECOMMUNITY"));
				}
				props.put("PORT", String.valueOf(v1.get("PORT")));
				props.put("TIMEOUT", String.valueOf(v1.get("TIMEOUT")));
				props.put("RETRIES", v1.get("RETRIES"));
				return props;
			}
			Map<String, Object> v3 = first("SELECT d.* FROM SNMPV3CREDENTIALDETAILS d JOIN SNMPCredentialMap m ON m.CREDENTIALID = d.CREDENTIALID"
					+ " WHERE m.MOID = " + SNMP_OWNER, deviceId, deviceId);
			if (v3 != null) {
				props.put("snmpversion", "SNMP V3");
				for (String key : new String[] { "USERNAME", "CONTEXTNAME", "AUTHPROTOCOL", "AUTHPASSWORD", "PRIVPROTOCOL",
						"PRIVPASSWORD", "PORT", "SECURITYLEVEL", "TIMEOUT", "RETRIES" }) {
					if (v3.get(key) != null) {
						props.put(key, v3.get(key));
					}
				}
			}
		} catch (SQLException e) {
			LOG.log(Level.WARNING, "cannot read the SNMP credential of device " + deviceId, e);
		}
		return props;
	}

	/** The SMI-S credential of the device: smiusername, smipassword, namespace, port, ssl, timeout, smiServerIP (the device's address when none is set), smiModelName, smiModelDescr, smiDiscoveryObj, smiDiscoveryProp. */
	public Properties getOpStorSMIDeviceCredentials(long deviceId) {
		Properties props = deviceCredential("SANSMICredentialMap", deviceId, "USERNAME", "smiusername", "PASSWORD", "smipassword",
				"NAMESPACE", "namespace", "PORT", "port", "SSL", "ssl", "TIMEOUT", "timeout", "SMISERVERIP", "smiServerIP",
				"SMIMODELNAME", "smiModelName", "SMIMODELDESCR", "smiModelDescr", "SMIDISCOVERYOBJ", "smiDiscoveryObj",
				"SMIDISCOVERYPROP", "smiDiscoveryProp");
		if (!props.isEmpty() && props.getProperty("smiServerIP") == null) {
			String ip = OpManagerDBUtil.getIPAddress(MODBUtil.getInstance().getMONameForId(deviceId));
			if (ip != null) {
				props.setProperty("smiServerIP", ip);
			}
		}
		return props;
	}

	/** The CLI credential of the device: username, password, prompt, timeout, port. */
	public Properties getOpStorCLIDeviceCredentials(long deviceId) {
		return deviceCredential("SANCLICredentialMap", deviceId, "USERNAME", "username", "PASSWORD", "password", "PROMPT", "prompt",
				"TIMEOUT", "timeout", "PORT", "port");
	}

	/** The REST API credential of the device: username, password, port, timeout, ssl. */
	public Properties getOpStorStorageAPIDeviceCredentials(long deviceId) {
		return deviceCredential("SANStorageAPICredentialMap", deviceId, "USERNAME", "username", "PASSWORD", "password", "PORT", "port",
				"TIMEOUT", "timeout", "SSL", "ssl");
	}

	/** The NetApp ONTAPI credential of the device: apiusername, apipassword, port, timeout, ssl. */
	public Properties getOpStorNetAppAPIDeviceCredentials(long deviceId) {
		return deviceCredential("SANNetAppAPICredentialMap", deviceId, "USERNAME", "apiusername", "PASSWORD", "apipassword", "PORT", "port",
				"TIMEOUT", "timeout", "SSL", "ssl");
	}

	/**
	 * The Credential row linked to the device in mapTable, as string properties: columnsAndKeys holds pairs of
	 * Credential column and property key; null columns are left out. Empty when the device has no such credential.
	 */
	private Properties deviceCredential(String mapTable, long deviceId, String... columnsAndKeys) {
		Properties props = new Properties();
		try {
			Map<String, Object> c = first("SELECT c.* FROM Credential c JOIN " + mapTable + " m ON m.CREDENTIALID = c.CREDENTIALID WHERE m.MOID = ?",
					deviceId);
			if (c != null) {
				for (int i = 0; i + 1 < columnsAndKeys.length; i += 2) {
					put(props, columnsAndKeys[i + 1], c.get(columnsAndKeys[i]));
				}
			}
		} catch (SQLException e) {
			LOG.log(Level.WARNING, "cannot read the credential of device " + deviceId + " from " + mapTable, e);
		}
		return props;
	}

	private static void put(Properties props, String key, Object value) {
		if (value != null) {
			props.setProperty(key, String.valueOf(value));
		}
	}

	private static Row row(String table, Map<String, Object> cols) {
		Row row = new Row(table);
		for (Map.Entry<String, Object> e : cols.entrySet()) {
			row.set(e.getKey(), e.getValue());
		}
		return row;
	}

	/** The first row of the query as upper-case column name to value, or null when there is none. */
	private static Map<String, Object> first(String sql, Object... args) throws SQLException {
		try (Connection conn = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				ResultSetMetaData md = rs.getMetaData();
				Map<String, Object> cols = new LinkedHashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					cols.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
				}
				return cols;
			}
		}
	}
}
