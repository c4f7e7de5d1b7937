/*
 * Collects performance statistics for a storage array on a background scheduler thread. The
 * one-argument collectData only queues the work and returns. The two-argument overload does the
 * work: it looks up the array object named by the first polled item's parent, stops if that object
 * is missing or unmanaged, fetches a statistics table through the performance utility, and passes
 * the table with the whole batch to the poll handler.
 */
package com.me.opstor.performance;

import com.adventnet.me.opmanager.server.StorageScheduler;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.ProtocolProvider;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.HDSSMIPerformanceUtil;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides methods to collect the data for the configured polling interval
 * 
 * 
 */
public class HDSSMIPollProvider implements ProtocolProvider {

	public static SANLogger out = new SANLogger(HDSSMIPollProvider.class.getName());

	public HDSSMIPollProvider() {}

	/**
	 * Returns at once for a null or empty batch. Otherwise the call time is captured and the real
	 * collection is queued on the storage scheduler, so the caller never waits for the array. An
	 * exception while scheduling is only logged.
	 */
	public void collectData(final Vector pds) {
		out.info("[ HDSSMIPollProvider - collectData ] Inside here");
		final long timeVal = System.currentTimeMillis();
		final Vector pollDatas = pds;

		if ((pollDatas == null) || (pollDatas.size() == 0)) {
			return;
		}
		try {
			StorageScheduler.getInstance().scheduleNow(new Runnable() {
				public void run() {
					collectData(pollDatas, timeVal);
				}

			});
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * Assumes a non-empty vector. Only the first element's parent name selects the array, and
	 * every element is then handed to the handler as one batch.
	 */
	public void collectData(Vector pollDatas, long timeVal) {
		TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		if (topoApi == null) {
			return;
		}
		PolledData polledData = (PolledData) pollDatas.elementAt(0);
		String agent = polledData.getParentObj();
		out.fine("HDSSMIPollProvider --> Poll starts  for[" + agent + "] at :" + System.currentTimeMillis());
		out.info("[ HDSSMIPollProvider - collectData ] agent = " + agent);
		ManagedObject arrayMO = null;
		try {
			arrayMO = topoApi.getByName(agent);
			if (arrayMO == null) {
				out.warning("[ HDSSMIPollProvider - collectData ] No array MO available for agent - " + agent);
				return;
			}
			arrayMO.getProperties();
			if (!arrayMO.getManaged()) {
				out.warning("[ HDSSMIPollProvider - collectData ] Array is not managed by OpStor");
				return;
			}
			HDSSMIPerformanceUtil perfUtil = new HDSSMIPerformanceUtil();
			// If collectPerfStats throws, perfTable stays null and the handler is still called, so
			// it must cope with a null table.
			Hashtable perfTable = null;
			try {
				out.info("[ HDSSMIPerformanceUtil - collectData ] arrayMO : " + arrayMO);
				perfTable = perfUtil.collectPerfStats(arrayMO);
				out.info("[ HDSSMIPerformanceUtil - collectData ] perfTable : " + perfTable);
			} catch (Exception e) {
				out.warning("[ HDSSMIPerformanceUtil - collectData ] Exception while fetching the Performance Statistics. Message = " + e.getMessage());
				out.throwing(e);
			}
			HDSSMIPoll hdsPoll = new HDSSMIPoll();
			// The handler gets the time of this call, not the timeVal captured when the work was
			// queued.
			hdsPoll.handlePollData(arrayMO, agent, System.currentTimeMillis(), perfTable, pollDatas);
		} catch (Exception e) {
			out.warning("[ HDSSMIPollProvider - collectData ] Exception while trying to collect data. Message = " + e.getMessage());
			out.throwing(e);
		}
		out.fine("HDSSMIPollProvider --> Poll ends  for[" + agent + "] at :" + System.currentTimeMillis());
	}
}
