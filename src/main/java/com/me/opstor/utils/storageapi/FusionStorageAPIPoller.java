/*
 * Returns performance monitor data from a new FusionStorageUtil on each call, or null when
 * getConnection gives null. Exceptions are not caught here, so they reach the caller.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.List;
import java.util.Vector;

public class FusionStorageAPIPoller implements StorageApiPollerInterface {

    private FusionStorageUtil hcu;

    @Override
    public List<StorageDataCollectionObject> getData(Vector pdatas,StorageInstanceBuilder builder) {
        hcu = new FusionStorageUtil(builder);
        String token = hcu.getConnection();
        if (token != null) {
            List<StorageDataCollectionObject> list = hcu.getPerformanceMonitors(pdatas);
            return list;
        }
        return null;
    }
}
