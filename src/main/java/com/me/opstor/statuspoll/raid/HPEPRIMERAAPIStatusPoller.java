/*
 * Status test that models an array through the StorageApi built from getMODetails, returning
 * modelRaid's result when it succeeds.
 */
package com.me.opstor.statuspoll.raid;

import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.me.opstor.common.SANLogger;
import com.me.opstor.utils.storageapi.HPEPRIMERAAPI;
import com.me.opstor.utils.storageapi.StorageAPIUtil;
import com.me.opstor.utils.storageapi.StorageApi;

public class HPEPRIMERAAPIStatusPoller implements UserTester {
        private static SANLogger out = new SANLogger(HPEPRIMERAAPIStatusPoller.class.getName());

        @Override
        public int test(ManagedObject mo, TopoAPI tapi) {
            try {
                StorageApi api = new HPEPRIMERAAPI(StorageAPIUtil.getInstance().getMODetails(mo));
                return api.modelRaid();
            } 
            catch (Exception e) {
                out.throwing(e);
            }
            // Reached only when construction or modelRaid throws. The status is read at this
            // point, after the failed attempt.
            return mo.getStatus();
        }
    }
