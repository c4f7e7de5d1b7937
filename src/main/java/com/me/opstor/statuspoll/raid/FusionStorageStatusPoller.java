/*
 * Status test that runs a modelling pass through the API object built from getMODetails, purely
 * for its side effects.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.storageapi.FusionStorageAPI;
import com.me.opstor.utils.storageapi.StorageAPIUtil;

public class FusionStorageStatusPoller implements UserTester {
        private static SANLogger out = new SANLogger(FusionStorageStatusPoller.class.getName());

        @Override
        public int test(ManagedObject mo, TopoAPI tapi) {
            try {
                FusionStorageAPI api = new FusionStorageAPI(StorageAPIUtil.getInstance().getMODetails(mo));
                api.modelRaid();
            } 
            catch (Exception e) {
                out.throwing(e);
            }
            // Returns 0 on every path, because modelRaid's result is ignored and failures are only
            // logged.
            return 0;
        }
    }
