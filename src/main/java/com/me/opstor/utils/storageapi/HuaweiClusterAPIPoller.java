/*
 * Polls performance data by building a new HuaweiClusterApiUtil per call. A non-null result from
 * getConnection permits fetching monitors for the poll entries; otherwise null is returned.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.List;
import java.util.Vector;

public class HuaweiClusterAPIPoller implements StorageApiPollerInterface
{

    private HuaweiClusterApiUtil hcu;

    @Override
    public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder)
    {
        hcu = new HuaweiClusterApiUtil(builder);

        // There is no try block here, so unchecked exceptions from the helper reach the caller
        // instead of becoming null.
        String username = hcu.getConnection();
        if(username!=null){
            List<StorageDataCollectionObject> list = hcu.getPerformanceMonitors(pdatas);
            return list;
        }
        return null;
    }
}
