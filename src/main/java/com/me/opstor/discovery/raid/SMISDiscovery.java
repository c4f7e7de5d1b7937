/*
 * Discovers an SMI-S device by creating an SMISDataCollectorImpl from the properties and returning
 * its pingDevice result. A construction failure, caught as any Throwable, returns false at once
 * without setting errorMsg. A failed ping is mapped by its message text to a localized HTML
 * errorMsg. The markers are checked in this order: connection failed, access denied, invalid
 * namespace, XML error, and the first match wins.
 */
package com.me.opstor.discovery.raid;

import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.datacollector.SMISDataCollector;
import com.me.opstor.datacollector.SMISDataCollectorImpl;
import com.me.opstor.discovery.SANDiscoveryInterface;

import java.util.Properties;

public class SMISDiscovery implements SANDiscoveryInterface {

	static SANLogger out = new SANLogger(SMISDiscovery.class.getName());

	private String errorMsg = "";

	/**
	 * Replaced on each discover call, so it keeps the collector from the last call, including one
	 * whose ping failed.
	 */
	private SMISDataCollector collector = null;

	@Override
	public boolean discover(Properties moProps) {

		boolean isDeviceReachable = false;

		try {
			collector = new SMISDataCollectorImpl(moProps, null);
		} catch (Throwable e) {
			out.info("[ SMISDiscovery - discover ] Exception while instantiating the SMISDataCollectorImpl. Message = "
					+ e.getMessage());
			out.throwing(e);
			return false;
		}

		try {
			isDeviceReachable = collector.pingDevice();
		} catch (Exception ex) {
			out.warning("[ SMISDiscovery - discover ] Exception while discoverying the SMIS device. Message = "
					+ ex.getMessage());

			// A null message skips the mapping, and a message with no known marker leaves errorMsg
			// unchanged. Either way the method returns false.
			if (ex.getMessage() != null) {
				if (ex.getMessage().indexOf("CIMCLIENT_ERR_CONNECTION_FAILED") != -1) {
					errorMsg = "<br/><ol><STRONG>"
							+ NmsUtil
									.GetString("opstor.server.discovery.error.checklist")
							+ "</STRONG><li>"
							+ NmsUtil
									.GetString("opstor.server.discovery.smierror1")
							+ "</li><li>"
							+ NmsUtil
									.GetString("opstor.server.discovery.smierror2")
							+ "</li></ol>";
				} else if (ex.getMessage().indexOf("CIM_ERR_ACCESS_DENIED") != -1) {
					errorMsg = "<br/>"
							+ NmsUtil
									.GetString("opstor.server.discovery.smierror3");

				} else if (ex.getMessage().indexOf("CIM_ERR_INVALID_NAMESPACE") != -1) {
					errorMsg = "<br/>"
							+ NmsUtil
									.GetString("opstor.server.discovery.smierror4");

				} else if (ex.getMessage().indexOf("XMLERROR") != -1) {
					errorMsg = "<STRONG>"
							+ NmsUtil
									.GetString("opstor.server.discovery.error.checklist")
							+ "<align='left'></STRONG><ol><li>"
							+ NmsUtil
									.GetString("opstor.server.discovery.smierror1")
							+ "</li><li>"
							+ NmsUtil.GetString("opstor.server.discovery.smierror2")
							+ " </li><li>"
							+ NmsUtil.GetString("opstor.server.discovery.smierror3")
							+ "</li><li>"
							+ NmsUtil.GetString("opstor.server.discovery.smierror4")
							+ " </li></ol></align>";
				}
			}

			out.throwing(ex);
		}
		out.info("[ SMISDiscovery - discover ] Is device reachable?"
				+ isDeviceReachable);
		return isDeviceReachable;
	}

	@Override
	public String getErrorMsg() {
		return this.errorMsg;
	}
}
