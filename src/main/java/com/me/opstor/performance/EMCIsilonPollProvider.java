package com.me.opstor.performance;

import com.adventnet.me.opmanager.server.StorageScheduler;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.ProtocolProvider;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.me.opstor.common.SANLogger;

import java.util.Vector;

public class EMCIsilonPollProvider implements ProtocolProvider
{
    public static SANLogger out = new SANLogger(EMCIsilonPollProvider.class.getName());

    public void collectData(Vector pds)
    {
        final Vector pdatas = pds;
        final long timeVal = System.currentTimeMillis();
        if(pdatas == null || pdatas.size() == 0) {
            return;
        }

        try {
            StorageScheduler.getInstance().scheduleNow(new Runnable() {

                @Override
                public void run() {
                    collectData(pdatas, timeVal);
                }
            });
        } catch (Exception ex) {
            out.throwing(ex);
        }
    }

    public void collectData(Vector pdatas, long timeVal)
    {
        out.fine("EMCIsilonPollProvider --> Poll starts at :" + System.currentTimeMillis());
        TopoAPI api = (TopoAPI)NmsUtil.getAPI("TopoAPI");

        if(api == null)
        {
            return;
        }
        PolledData pdata = (PolledData)pdatas.elementAt(0);
        String agent = pdata.getParentObj();
        ManagedObject mo = null;

        try
        {
            mo = api.getByName(agent);
            if(mo == null)
            {
                out.warning ("[EMCIsilonPollProvider collectData ]  : No raidMo available for agent " + agent);
                return;
            }
            EMCIsilonPoll poller = new EMCIsilonPoll();
            poller.handlePolledData(mo, agent, pdatas);
        }
        catch(Exception e) {
            out.throwing(e);
        }
        out.fine("EMCIsilonPollProvider --> Poll ends at :" + System.currentTimeMillis());
    }

}
