/*
 * Returns performance monitor data from a new Fusion8xStorageUtil on each call, or null when
 * getConnection yields null. There is no try block here, so exceptions reach the caller.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.List;
import java.util.Vector;

public class Fusion8xAPIPoller implements StorageApiPollerInterface {

    private Fusion8xStorageUtil fsu;

    @Override
    public List<StorageDataCollectionObject> getData(Vector pdatas,StorageInstanceBuilder builder) {
        fsu = new Fusion8xStorageUtil(builder);
        String username = fsu.getConnection();
        if (username != null) {
            List<StorageDataCollectionObject> list = fsu.getPerformanceMonitors(pdatas);
            return list;
        }
        return null;
    }
}
