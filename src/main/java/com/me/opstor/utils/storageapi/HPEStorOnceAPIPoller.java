/*
 * Fetches performance monitor data through a new HPEStoreOnceUtil on each call, storing it in hsu.
 * A null from getConnection returns null without fetching, and exceptions are not caught here.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.List;
import java.util.Vector;

public class HPEStorOnceAPIPoller  implements StorageApiPollerInterface{

        private HPEStoreOnceUtil hsu;

        @Override
        public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder)
        {
            hsu = new HPEStoreOnceUtil(builder);
            String username = hsu.getConnection();
            if(username != null) {
                List<StorageDataCollectionObject> list = hsu.getPerformanceMonitors(pdatas);
                return list;
            }
            return null;

        }


}
