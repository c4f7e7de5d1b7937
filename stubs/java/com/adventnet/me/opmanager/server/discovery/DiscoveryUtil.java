/* Stand-in for the host's discovery helper (com.adventnet.me.opmanager.server.discovery.DiscoveryUtil): links a
 * device (its MOID) to the credential it was added with, per protocol, in the host's credential store
 * (tables SNMPCredentialMap, SANSMICredentialMap, SANCLICredentialMap, SANStorageAPICredentialMap,
 * SANNetAppAPICredentialMap; see CredentialsUtil, which reads them back). A device has at most one
 * credential per protocol: a new link replaces the old one. */
package com.adventnet.me.opmanager.server.discovery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.adventnet.db.api.RelationalAPI;

public class DiscoveryUtil {
	private static final Logger LOG = Logger.getLogger(DiscoveryUtil.class.getName());
	private static final DiscoveryUtil INSTANCE = new DiscoveryUtil();

	public static DiscoveryUtil getInstance() {
		return INSTANCE;
	}

	public void addToStorageSNMPCredentialMap(long deviceId, Long credentialId) {
		link("SNMPCredentialMap", deviceId, credentialId);
	}

	public void addToStorageSMICredentialMap(long deviceId, Long credentialId) {
		link("SANSMICredentialMap", deviceId, credentialId);
	}

	public void addToStorageCLICredentialMap(long deviceId, Long credentialId) {
		link("SANCLICredentialMap", deviceId, credentialId);
	}

	public void addToStorageAPICredentialMap(long deviceId, Long credentialId) {
		link("SANStorageAPICredentialMap", deviceId, credentialId);
	}

	public void addToStorageNetAppAPICredentialMap(long deviceId, Long credentialId) {
		link("SANNetAppAPICredentialMap", deviceId, credentialId);
	}

	private static void link(String table, long deviceId, Long credentialId) {
		if (credentialId == null || deviceId < 0) {
			LOG.warning("no credential linked in " + table + ": device " + deviceId + ", credential " + credentialId);
			return;
		}
		try (Connection conn = RelationalAPI.getInstance().getConnection();
				PreparedStatement ps = conn.prepareStatement("INSERT INTO " + table + " (MOID, CREDENTIALID) VALUES (?, ?)"
						+ " ON CONFLICT (MOID) DO UPDATE SET CREDENTIALID = EXCLUDED.CREDENTIALID")) {
			ps.setLong(1, deviceId);
			ps.setLong(2, credentialId);
			ps.executeUpdate();
		} catch (SQLException e) {
			LOG.log(Level.WARNING, "cannot link device " + deviceId + " to credential " + credentialId + " in " + table, e);
		}
	}
}
