/*
 * Checks NetApp storage through its management API. It opens a session with the ipAddress,
 * username and password properties, runs the system-get-info call on the static
 * NetAppSDKUtil.naServer, and treats a non-empty system-name as success. On success it copies the
 * credentials back into the properties as apiusername and apipassword. The finally block closes
 * the session on every return path, including the early return when the session cannot be opened.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.discovery.SANDiscoveryInterface;
import com.me.opstor.utils.NetAppSDKUtil;

import java.util.Properties;

import netapp.manage.NaAuthenticationException;
import netapp.manage.NaElement;

public class NetAppSDKRaidDiscovery implements SANDiscoveryInterface {
	private static SANLogger out = new SANLogger(NetAppSDKRaidDiscovery.class
			.getName());
	private String errorMsg = "";

	@Override
	public boolean discover(Properties moProps) {
		out.info("Inside NetAppAPIDiscovery.....");

		String ipAddress = moProps.getProperty("ipAddress");
		String username = "";
		String password = "";
		try {
			ipAddress = (String) moProps.get("ipAddress");
			username = (String) moProps.get("username");
			password = (String) moProps.get("password");

			// NetApp api to retrieve System name
			String[] apiCall = { "system-get-info" };
			try {
				// The return value is not kept; the getNaElement call below reads the static
				// NetAppSDKUtil.naServer instead.
				NetAppSDKUtil.getNaServer(ipAddress, username, password);
			} catch (Exception ex) {
				out.warning(" [ NetAppSDKRaidDiscovery] Exception while geting NaServer "
						+ ex.toString());
				out.throwing(ex);
				return false;
			}

			NaElement netAppEle = NetAppSDKUtil.getNaElement(
					NetAppSDKUtil.naServer, apiCall);

			out.info("[ NetAppSDKRaidDiscovery ] - NetApp System Info :: "
					+ netAppEle);

			// Any exception from the API call or from this lookup falls to the outer catch and
			// gives false.
			String naName = netAppEle.getChildByName("system-info")
					.getChildContent("system-name");

			if (naName != null && !naName.equals("")) {
				// Assuming username and password are proper

				moProps.setProperty("apiusername", username);
				moProps.setProperty("apipassword", password);
				return true;
			} else {
				out.warning("[ NetAppSDKRaidDiscovery ] - System name :: "
						+ naName);
				out.warning("[ NetAppSDKRaidDiscovery ] - System name not available so we unable to discover");
				return false;
			}

		} catch (Exception e) {
			out.info("Failure.....");
			out.warning("[ NetAppSDKRaidDiscovery - discover ] Problem while communicating through ontap Api. Error Message = "
					+ e.getMessage());
			// Only an authentication failure sets errorMsg, to an HTML fragment around a localized
			// message; other failures leave it as it was.
			if (e instanceof NaAuthenticationException) {
				errorMsg = "<br/>Error Description - <strong>"
						+ NmsUtil.GetString("opstor.server.discovery.sdkapierror1")
						+ "</strong>";
			}
			out.throwing(e);
			return false;
		} finally {
			try {
				NetAppSDKUtil.closeNaServer();
			} catch (Exception ex) {
				out.warning("[NetAppSDKRaidDiscovery] Exception while closing NaServer.");
				out.throwing(ex);
			}
			out.info("NetAppServer closed");
		}
	}

	@Override
	public String getErrorMsg() {
		return this.errorMsg;
	}
}
