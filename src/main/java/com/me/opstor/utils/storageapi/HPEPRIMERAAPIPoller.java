/*
 * Returns performance monitor data from a new HPEPRIMERAUtil on each call, or null when
 * getConnection gives null. Nothing is caught here, so exceptions reach the caller.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.List;
import java.util.Vector;

public class HPEPRIMERAAPIPoller implements StorageApiPollerInterface {

    private HPEPRIMERAUtil hpu;

    @Override
    public List<StorageDataCollectionObject> getData(Vector pdatas,StorageInstanceBuilder builder) {
        hpu = new HPEPRIMERAUtil(builder);
        String username = hpu.getConnection();
        if (username != null) {
            List<StorageDataCollectionObject> list = hpu.getPerformanceMonitors(pdatas);
            return list;
        }
        return null;
    }
}
