/*
 * Status test that models an array through an SMI-based StorageApi built from getMODetailsForSMI
 * and returns modelRaid's result as the status.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.smi.FujitsuStorageSMI;
import com.me.opstor.utils.storageapi.StorageAPIUtil;
import com.me.opstor.utils.storageapi.StorageApi;

public class FujitsuSMIStatuspoller implements UserTester {
        private static SANLogger out = new SANLogger(FujitsuSMIStatuspoller.class.getName());

        @Override
        public int test(ManagedObject mo, TopoAPI tapi) {
            // Read before the attempt, so a failure logs the exception and leaves the object's
            // previous status in place.
            int severity = mo.getStatus();
            try {
                StorageApi api = new FujitsuStorageSMI(StorageAPIUtil.getInstance().getMODetailsForSMI(mo));
                return api.modelRaid();
            } 
            catch (Exception e) {
                out.throwing(e);
            }
            return severity;
        }
    }
