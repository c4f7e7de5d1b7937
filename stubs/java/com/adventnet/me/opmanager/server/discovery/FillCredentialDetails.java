/* Stand-in for the host's credential lookup during discovery
 * (com.adventnet.me.opmanager.server.discovery.FillCredentialDetails): getCredentialID gives the id of a named
 * credential in the host's credential store (table Credential, see CredentialsUtil). */
package com.adventnet.me.opmanager.server.discovery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.adventnet.db.api.RelationalAPI;

public class FillCredentialDetails {
	private static final Logger LOG = Logger.getLogger(FillCredentialDetails.class.getName());

	/** The CREDENTIALID of the credential of that name, or null when there is none. */
	public Long getCredentialID(String credentialName) {
		if (credentialName == null) {
			return null;
		}
		try (Connection conn = RelationalAPI.getInstance().getConnection();
				PreparedStatement ps = conn.prepareStatement("SELECT CREDENTIALID FROM Credential WHERE CREDENTIALNAME = ?")) {
			ps.setString(1, credentialName);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? Long.valueOf(rs.getLong(1)) : null;
			}
		} catch (SQLException e) {
			LOG.log(Level.WARNING, "cannot look up credential " + credentialName, e);
			return null;
		}
	}
}
