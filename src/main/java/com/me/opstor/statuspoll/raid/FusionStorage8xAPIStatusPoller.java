/*
 * Status test that models an array through the StorageApi built here from getMODetails and returns
 * the status produced by modelRaid.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.storageapi.Fusion8xAPI;
import com.me.opstor.utils.storageapi.StorageAPIUtil;

public class FusionStorage8xAPIStatusPoller implements UserTester {
        private static SANLogger out = new SANLogger(FusionStorage8xAPIStatusPoller.class.getName());

        @Override
        public int test(ManagedObject mo, TopoAPI tapi) {
            // Starts as the current status and is replaced only if modelRaid returns, so a failure
            // keeps the previous status.
            int status = mo.getStatus();
            try {
                Fusion8xAPI api = new Fusion8xAPI(StorageAPIUtil.getInstance().getMODetails(mo));
                status = api.modelRaid();
            } 
            catch (Exception e) {
                out.throwing(e);
            }
            return status;
        }
    }
