package com.me.opstor.statuspoll;

import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.Ping;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.SANDBUtil;

import java.util.HashMap;
import java.util.Properties;

/**
 * Status poller of a host (server) that an SMI-S array's modeller hands to HostDataModeller
 * (HPMSAArrayModeller.modelSMIHost, ThreeParSMICommonUtil.modelSMIHost): the host is up while it answers a ping
 * at its address; a change of its severity raises an event, as HbaStatusPoller does for the host's HBAs and ports
 * (which poll their own status).
 */
public class HostStatusPoller extends AbstractStorageStatusPoller implements UserTester {
	static SANLogger out = new SANLogger(HostStatusPoller.class.getName());

	public int test(final ManagedObject mObj, final TopoAPI topoApi) {
		final String source = mObj.getName();
		final String entity = source + "_Poll";
		int oldSeverity = -1;
		try {
			oldSeverity = SANDBUtil.getOldSeverity(source, entity);
		}
		catch (final Exception ex) {}
		String ipAddress = mObj instanceof TopoObject ? ((TopoObject) mObj).getIpAddress() : null;
		if (ipAddress == null || ipAddress.length() == 0) {
			ipAddress = mObj.getProperties().getProperty("ipAddress");
		}
		if (ipAddress == null || ipAddress.length() == 0) {
			out.warning("Host Status Poller :: No IP address for " + source);
			return oldSeverity;
		}
		final Properties props = new Properties();
		props.setProperty("hostName", ipAddress);
		props.setProperty("pingTimeout", "3");
		props.setProperty("pingRetries", "5");
		final boolean reachable = Ping.ping(props);
		final int hostSeverity = reachable ? 5 : 1;
		out.info("Host Status Poller :: MO Name : " + source + " IP : " + ipAddress + " Reachable : " + reachable);
		if (hostSeverity != oldSeverity && (hostSeverity != 5 || oldSeverity != -1)) {
			final HashMap<String, String> eventProps = new HashMap<String, String>();
			eventProps.put("category", "RAID");
			eventProps.put("severity", String.valueOf(hostSeverity));
			eventProps.put("sourceMoName", source);
			eventProps.put("moName", source);
			eventProps.put("eventMsg", reachable ? "HOST STATUS : OK" : "HOST STATUS : IP NOT REACHABLE");
			eventProps.put("sourceDisplayName", mObj.getDisplayName());
			eventProps.put("status", reachable ? "UP" : "DOWN");
			eventProps.put("componentName", "Host");
			generateEvent(eventProps);
		}
		return hostSeverity;
	}
}
