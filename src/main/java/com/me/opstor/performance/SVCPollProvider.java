/*
 * Polling-framework entry point for IBM SVC-family arrays. collectData(Vector) schedules the
 * two-argument overload on the storage scheduler. The worker resolves the managed object, skips it
 * if missing or unmanaged, and branches on its modelId property. Model "68" goes to IBMV3X00Poll
 * and "64" to IBMSVCCLIPoll. Every other value, including none, gathers performance statistics
 * with SVCPerformanceUtil and passes them to SVCPoll.
 */
package com.me.opstor.performance;

import com.adventnet.me.opmanager.server.StorageScheduler;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.ProtocolProvider;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class SVCPollProvider implements ProtocolProvider {

    public static SANLogger out = new SANLogger(SVCPollProvider.class.getName());

    @Override
    public void collectData(Vector pollDatas) {
        out.info("[ SVCPollProvider - collectData ] ");
        // Captured for the scheduled task; only the default branch takes a timestamp, and it takes
        // the current time instead.
        final long timeVal = System.currentTimeMillis();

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
        // The vector must be non-empty; the device comes from the first entry's parent alone.
        PolledData pd = (PolledData) pollDatas.elementAt(0);
        String agent = pd.getParentObj();

        out.fine("[SVCPollProvider --> Poll starts for[" + agent + "] at :" + System.currentTimeMillis());
        out.info("[SVCPollProvider - collectData ] agent = " + agent);
        ManagedObject mObj = null;

        try {
            mObj = api.getByName(agent);
            if (mObj == null) {
                out.warning("[ SVCPollProvider - collectData ] No array MO available for agent - " + agent);
                return;
            }
            Properties moProps = mObj.getProperties();
            if (!mObj.getManaged()) {
                out.warning("[ SVCPollProvider - collectData ] Array is not managed by OpStor");
                return;
            }
            String modelid = moProps.getProperty("modelId");
            out.info("[SVCPollProvider - collectData ] model = " + modelid);
            // The null check sends a device without a modelId property to the default branch
            // instead of throwing.
            if (modelid != null && modelid.equals("68")) {
                IBMV3X00Poll poll = new IBMV3X00Poll();
                poll.handlePolledData(mObj, agent, pollDatas);
            } else if (modelid != null && modelid.equals("64")) {
                IBMSVCCLIPoll ibmsvcclipoller = new IBMSVCCLIPoll();
                ibmsvcclipoller.handlePollData(mObj, pollDatas);
            } else {
                SVCPerformanceUtil perfUtil = new SVCPerformanceUtil();
                Hashtable perfTable = null;
                // A statistics failure is logged and leaves perfTable null; SVCPoll is still
                // called below with that null table.
                try{
                    perfTable = perfUtil.collectPerfStats(mObj);
                }
                catch (Exception ex) {
                    out.warning("[ SVCPollProvider - collectData ] Exception while fetching the Performance Statistics. Message = " + ex.getMessage());
                    out.throwing(ex);
                }
                SVCPoll svcPoll = new SVCPoll();
                // Stamped with the time SVCPoll is called, not the request time captured by
                // collectData(Vector).
                svcPoll.handlePollData(mObj, agent, System.currentTimeMillis(), perfTable, pollDatas);
            }
        } catch (Exception ex) {
            out.warning("[ SVCPollProvider - collectData ] Exception while trying to collect data. Message = " + ex.getMessage());
            out.throwing(ex);
        }
        out.fine("SVCPollProvider --> Poll end for[" + agent + "] at :" + System.currentTimeMillis());
    }
}
