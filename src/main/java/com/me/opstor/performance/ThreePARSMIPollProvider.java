/*
 * Follows the same flow as the SMI poller. The one-argument entry point drops null or empty
 * batches, stamps the time and schedules the two-argument method. That method resolves SMI details
 * for the batch, instantiates the poller class they name and passes its data, with the stamp and
 * the MO name, to StorageAPIUtil for processing. Each run builds its own StorageAPIUtil and logs
 * how long collection took.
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

public class ThreePARSMIPollProvider implements ProtocolProvider {
    public static SANLogger out =  new SANLogger(ThreePARSMIPollProvider.class.getName());

    public void collectData( Vector pds){
        final Vector pollDatas =pds;
        if(pollDatas== null || pollDatas.size()==0){
            return;
        }
        final long timeVal = System.currentTimeMillis();
        try{
            StorageScheduler.getInstance().scheduleNow(new Runnable()  {
                public void run(){
                    collectData(pollDatas,timeVal);}});
        }catch(Exception e){out.throwing(e);}
    }

    public void collectData(Vector pdatas,long timeVal){
        try{
            long startTime = System.currentTimeMillis();
            // A fresh utility per run, so no state in it carries over between scheduled runs.
            StorageAPIUtil storageApiUtil = new StorageAPIUtil();
            Properties moDetails = storageApiUtil.getMODetailsForSMI(pdatas);
            if(moDetails!=null && !moDetails.isEmpty()){ 
            StorageInstanceBuilder builder = new StorageInstanceBuilder(moDetails); 
            StorageApiPollerInterface sap = (StorageApiPollerInterface)Class.forName(moDetails.get("PollerName").toString()).newInstance();  
            storageApiUtil.processCollectedData(sap.getData(pdatas,builder),timeVal,builder.moName); 
            }else{ 
             out.warning("moDetails is null or it is empty");  
            }
            // Elapsed time is whole seconds by integer division, so 2500 ms logs as 2; the moid
            // shows as null when no details were found.
            out.info("Time Taken for DataCollection ( "+(moDetails!=null ? moDetails.getProperty("moid") : null)+"):: is :: "+((System.currentTimeMillis()-startTime)/1000)+" secs");
        }catch(Exception e){e.printStackTrace();}
    }
}
