/*
 * Hands a batch of polled data to a background task that looks up the batch's SMI details, creates
 * the poller class those details name, and passes its results to StorageAPIUtil for processing.
 * The one-argument entry point only timestamps and schedules; the two-argument method does the
 * work on the scheduler thread.
 */
package com.me.opstor.performance;

import com.adventnet.me.opmanager.server.StorageScheduler;
import com.adventnet.nms.poll.ProtocolProvider;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.storageapi.StorageAPIUtil;
import com.me.opstor.utils.storageapi.StorageApiPollerInterface;

import java.util.Properties;
import java.util.Vector;

public class StorageSMIPoller implements ProtocolProvider {
     static SANLogger out = new SANLogger(StorageSMIPoller.class.getName());
     private StorageAPIUtil storageApiUtil = StorageAPIUtil.getInstance();

    public void collectData( Vector pds){
        out.info("Inside StorageSMIPoller");
        // Taken before scheduling, so the processed data carries the time the poll was requested,
        // not the time the task ran.
        long timeVal = System.currentTimeMillis();
        final Vector pdatas = pds;
        try{
                if(pdatas==null || pdatas.size()==0)
                    return;
                StorageScheduler.getInstance().scheduleNow(new Runnable()  {
                    public void run(){
                        collectData(pdatas,timeVal);
                    }
            });
        }catch(Exception e){
            out.throwing(e);
        }
    }



    public void collectData(Vector pdatas,long timeVal){
        try{
            Properties moDetails = storageApiUtil.getMODetailsForSMI(pdatas);
            if(moDetails!=null && !moDetails.isEmpty()){
                StorageInstanceBuilder builder = new StorageInstanceBuilder(moDetails);
                // The poller class is picked at run time from the PollerName property and must
                // implement StorageApiPollerInterface with a public no-argument constructor; a
                // missing property or unloadable class ends in the catch below.
                StorageApiPollerInterface sap = (StorageApiPollerInterface)Class.forName(moDetails.get("PollerName").toString()).newInstance();
                storageApiUtil.processCollectedData(sap.getData(pdatas,builder),timeVal,builder.moName);
            } else {
                out.warning("moDetails is null or it is empty");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
