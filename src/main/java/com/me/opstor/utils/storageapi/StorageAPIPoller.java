/*
 * Entry point the polling framework calls with a batch of poll data. The batch is timestamped and
 * handed to StorageScheduler to run at once, off the caller's thread. The task then builds the
 * managed object's details and creates, by reflection, the poller class named in them. It passes
 * that poller's results on with the original timestamp.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.me.opmanager.server.StorageScheduler;
import com.adventnet.nms.poll.ProtocolProvider;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.Properties;
import java.util.Vector;

public class StorageAPIPoller implements ProtocolProvider{
    
    static SANLogger out = new SANLogger(StorageAPIPoller.class.getName());
    private StorageAPIUtil storageApiUtil = StorageAPIUtil.getInstance();

    @Override
    public void collectData(Vector pds) {
        out.info("Inside StorageAPIPoller");
        // Taken before scheduling, so stored data carries the time the poll was requested.
        long timeVal = System.currentTimeMillis();
        Vector pdatas = pds;
        if (pdatas != null && pdatas.size() != 0) {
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
    }
    
    public void collectData(Vector pdatas, long timeVal) {
    	try {
    		 Properties moDetails = storageApiUtil.getMODetails(pdatas);
    		 if(moDetails!=null && !moDetails.isEmpty()){
    		     StorageInstanceBuilder builder = new StorageInstanceBuilder(moDetails);
	            // PollerName must name a class with an accessible no-argument constructor that
	            // implements StorageApiPollerInterface. Otherwise this line throws, and the catch
	            // below only logs the error.
	            StorageApiPollerInterface sap   =  (StorageApiPollerInterface)Class.forName(moDetails.get("PollerName").toString()).newInstance();
	            storageApiUtil.processCollectedData(sap.getData(pdatas,builder), timeVal, builder.moName);
			}
			else{
			   out.warning("moDetails is null or it is empty");
			}
    	} catch (Exception e) {
    		out.warning("Exception occured in StorageAPIPoller, CollectData , Message : "+e.getMessage());
    		out.throwing(e);
    	}
    }
}
