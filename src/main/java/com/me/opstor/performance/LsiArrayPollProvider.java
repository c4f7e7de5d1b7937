/*
 * Collects performance statistics from an LSI RAID array on a background scheduler thread. The
 * worker finds the RAID object named by the first polled item's parent and checks that it is
 * managed. It then builds an SMcli performance command from the object's user properties or a
 * fallback, and reads a timeout from the controller children. Next it runs the command,
 * regenerates it and retries once if the reply is unusable, and parses the reply. Only a
 * successful parse reaches the poll handler.
 */
package com.me.opstor.performance;

import com.adventnet.me.opmanager.server.StorageScheduler;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.ProtocolProvider;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.SmCliPerfInfo;
import com.me.opstor.utils.SmCliUtil;

import java.util.Vector;

/**
 * Collects performance statistics of LSI RAID arrays during polling.
 */
public class LsiArrayPollProvider implements ProtocolProvider {

	public static SANLogger out = new SANLogger(LsiArrayPollProvider.class.getName());
	public static int debugEnableCtr = 0;

	/**
	 * Returns for a null or empty batch. Otherwise it queues the worker with the time of this call
	 * and returns without waiting.
	 */
	public void collectData(final Vector pds) {
		out.fine("In CollectData : ");
		final long timeVal = System.currentTimeMillis();
		final Vector pdatas;

		pdatas = pds;

		if ((pdatas == null) || (pdatas.size() == 0)) {
			return;
		}
		try {
			StorageScheduler.getInstance().scheduleNow(new Runnable() {
				public void run() {
					collectData(pdatas, timeVal);
				}
			});
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * Assumes a non-empty vector. Only the first element's parent name selects the RAID, and the
	 * whole vector is passed on.
	 */
	public void collectData(Vector pdatas, long timeVal) {
		TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		if (api == null) {
			return;
		}
		PolledData pdata = (PolledData) pdatas.elementAt(0);
		String agent = pdata.getParentObj();
		out.fine("LsiArrayPollProvider --> Poll starts  for[" + agent + "] at :" + System.currentTimeMillis());
		out.fine("In CollectData : agent : " + agent);
		ManagedObject raidMo = null;
		try {
			raidMo = api.getByName(agent);
			if (raidMo == null) {
				out.warning("Poll : No raidMo available for agent " + agent);
				return;
			}
			if (!raidMo.getManaged()) {
				out.warning(" RAID is in unmanaged state.No need to collect performance statistics");
				return;
			}
			String cmdPrefix = null, command = null, cmdType = null, perfCommand = null;
			try {
				cmdPrefix = raidMo.getUserProperty("CMD_PFX");
				command = raidMo.getUserProperty("CMD");
				cmdType = raidMo.getUserProperty("CMD_TYPE");
				// With all three properties set, a show type yields, for command "X", the text
				// "set session performanceMonitorInterval=60 performanceMonitorIterations=1; show
				// X performanceStats;". Any other type builds a save-to-file form instead.
				if ((cmdPrefix != null) && (command != null) && (cmdType != null)) {
					if (cmdType.equals("show")) {
						StringBuffer tmp = new StringBuffer("set session performanceMonitorInterval=60 performanceMonitorIterations=1; show ");
						tmp.append(command);
						tmp.append(" performanceStats;");
						perfCommand = tmp.toString();
					} else {
						StringBuffer tmp = new StringBuffer("set session performanceMonitorInterval=60 performanceMonitorIterations=1; save ");
						tmp.append(command);
						tmp.append(" performanceStats file=\\\"FiLE\\\";");
						perfCommand = tmp.toString();
					}
				} else {
					out.warning("One of the following is null. Command Prefix = " + cmdPrefix + ". Command = " + command + ". Command Type = " + cmdType);
					perfCommand = SmCliUtil.setPerfCommand(raidMo, raidMo.getName());
					out.info("[ LsiArrayPollProvider - collectData ] Working performance command = " + perfCommand);
					// A command containing the text "null" is treated as built from a missing part
					// and ends the poll.
					if (perfCommand == null || perfCommand.indexOf("null") != -1) {
						out.warning("[ LsiArrayPollProvider - collectData ] Performance command or part of it is null.");
						return;
					}
				}
			} catch (Exception e) {
				out.warning("[ LsiArrayPollProvider - collectData ] Exception while trying to retrieve the Performance Command from MO");
				out.throwing(e);
			}
			String[] ch = raidMo.getChildrenKeys();
			// The controllers are the RAID object's children. Without any, no data is collected.
			if ((ch == null) || (ch.length == 0)) {
				out.warning("[ LsiArrayPollProvider - collectData ] Poll : No CONTROLLER(s) available for RAID : " + agent + " Data Collection Not Done !");
				return;
			}
			// The timeout defaults to 60000. Each controller with a parseable timeout property
			// overrides it, so the last such controller wins. A controller name that does not
			// resolve throws into the outer catch.
			int timeout = 60000;
			String[] SPAddress = new String[ch.length];
			for (int i = 0; i < ch.length; i++) {
				String controllerName = ch[i];
				out.finest("CONTROLLER = " + controllerName);

				TopoObject motopo = (TopoObject) api.getByName(controllerName);
				SPAddress[i] = motopo.getIpAddress();
				try {
					timeout = Integer.parseInt(motopo.getProperties().getProperty("timeout"));
				} catch (Exception e) {
					out.warning("[ LsiArrayPollProvider - collectData ] Exception while trying to retrieve the timeout property");
					out.throwing(e);
				}
			}
			try {
				String resp = null;
				try {
					resp = SmCliUtil.getPerformanceResponse(raidMo.getName(), cmdPrefix, perfCommand, timeout);
					// A null, blank or invalid reply triggers one retry with a freshly generated
					// command. The retry's reply is used as is, without checking it again.
					if ((resp == null) || (resp.trim().isEmpty()) || (!(SmCliUtil.isValidPerfStatResponse(resp)))) {
						out.warning("[ LsiArrayPollProvider - collectData ] Performance Output is invalid. Response = " + resp);
						perfCommand = SmCliUtil.setPerfCommand(raidMo, raidMo.getName());
						resp = SmCliUtil.getPerformanceResponse(raidMo.getName(), cmdPrefix, perfCommand, timeout);
					}
				} catch (Exception e) {
					out.warning("[ LsiArrayPollProvider - collectData ] Exception while trying to retrieve the performance statistics");
					out.throwing(e);
				}
				SmCliPerfInfo smCliPerfInfo = new SmCliPerfInfo();
				smCliPerfInfo.raidName = raidMo.getName();
				// The handler gets the timeVal captured when the poll was queued. This return,
				// like the early returns, skips the closing poll-ends log line.
				if (smCliPerfInfo.parse(resp)) {
					LsiArrayPoll lsiArrayPoll = new LsiArrayPoll();
					lsiArrayPoll.handlePollData(raidMo, agent, timeVal, smCliPerfInfo, pdatas);
					return;
				} else {
					out.warning("INVALID response Received : parse failed:  Performance Stats Processing Terminated");
				}
			} catch (Exception e) {
				out.warning("LsiArrayPollProvider::::collectData()::::Unable to establish a CLI connection with the raid" + raidMo.getName());
				out.throwing(e);
			}
		} catch (Exception ex) {
			out.warning("[ LsiArrayPollProvider - collectData ] Error : LSI RAID Polling : " + ex.getMessage());
			out.throwing(ex);
		}
		out.fine("LsiArrayPollProvider --> Poll ends  for[" + agent + "] at :" + System.currentTimeMillis());
	}
}
