/*
 * Status test that models an array through the StorageApi built from getMODetails and returns
 * modelRaid's result as the new status.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.storageapi.NimbleApi;
import com.me.opstor.utils.storageapi.StorageAPIUtil;
import com.me.opstor.utils.storageapi.StorageApi;

public class HPENimbleStatusPoller implements UserTester {
        private static SANLogger out = new SANLogger(HPENimbleStatusPoller.class.getName());

        @Override
        public int test(ManagedObject mo, TopoAPI tapi) {
            // Captured before the attempt, so a failure returns the unchanged current status after
            // logging.
            int severity = mo.getStatus();
            try {
                StorageApi api = new NimbleApi(StorageAPIUtil.getInstance().getMODetails(mo));
                return api.modelRaid();
            } 
            catch (Exception e) {
                out.throwing(e);
            }
            return severity;
        }
    }
