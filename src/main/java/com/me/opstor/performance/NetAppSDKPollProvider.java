/*
 * Polling-framework entry point for NetApp arrays. The one-argument collectData returns at once
 * and runs the work on the storage scheduler. The two-argument overload finds the managed object
 * named by the first entry's parent and skips it if it is missing or unmanaged. It then gathers
 * the array's performance statistics into a table and hands that table, the whole batch and the
 * request timestamp to a NetAppSDKPoll instance. Failures are logged, not rethrown.
 */
package com.me.opstor.performance;

import com.adventnet.me.opmanager.server.StorageScheduler;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.ProtocolProvider;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.NetAppSDKPerformanceUtil;

import java.util.Hashtable;
import java.util.Vector;

public class NetAppSDKPollProvider implements ProtocolProvider {
    public static SANLogger out = new SANLogger(NetAppSDKPollProvider.class.getName());

    @Override
    public void collectData(Vector pollDatas) {
        out.info("[ NetAppSDKPollProvider - collectData ] Inside here");

        // Taken before scheduling, so handlePollData receives the time the poll was requested
        // rather than the time the background task runs.
        long timeVal = System.currentTimeMillis();
        if (pollDatas == null || pollDatas.size() == 0) {
            return;
        }

        try {
            StorageScheduler.getInstance().scheduleNow(new Runnable() {

                public void run() {
                    collectData(pollDatas, timeVal);
                }
            });
        } catch (Exception ex) {
            out.throwing(ex);
        }
    }


    public void collectData(Vector pollDatas, long timeVal) {
        TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        if (api == null) {
            return;
        }
        // The batch is treated as belonging to one device: only the first entry's parent name is
        // used. The vector must be non-empty; the one-argument overload checks this before
        // scheduling.
        PolledData pd = (PolledData) pollDatas.elementAt(0);
        String agent = pd.getParentObj();

        out.fine("NetAppSDKPollProvider --> Poll starts for[" + agent + "] at :" + System.currentTimeMillis());

        out.info("[ NetAppSDKPollProvider - collectData ] agent = " + agent);
        ManagedObject mObj = null;
        try {
            mObj = api.getByName(agent);
            if (mObj == null) {
                out.warning("[ NetAppSDKPollProvider - collectData ] No array MO available for agent - " + agent);
                return;
            }
            // An array that is present but unmanaged is skipped without contacting it.
            if (!mObj.getManaged()) {
                out.warning("[ NetAppSDKPollProvider - collectData ] Array is not managed by OpStor");
                return;
            }
            NetAppSDKPerformanceUtil perfUtil = new NetAppSDKPerformanceUtil();
            //collect the performance stats of the array into a hashtable
            Hashtable perfTable = perfUtil.collectPerfStats(mObj);
            NetAppSDKPoll netAppSDKPoll = new NetAppSDKPoll();
            netAppSDKPoll.handlePollData(mObj, agent, timeVal, perfTable, pollDatas);
            out.fine("NetAppSDKPollProvider --> Poll ends for[" + agent + "] at :" + System.currentTimeMillis());
        } catch (Exception ex) {
            out.warning("[ NetAppSDKPollProvider - collectData ] Exception while trying to collect data");
            out.throwing(ex);
        }
    }
}
