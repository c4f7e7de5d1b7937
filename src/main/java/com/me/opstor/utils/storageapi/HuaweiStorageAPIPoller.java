/*
 * Polls performance data by creating a new HuaweiStorageApiUtil per call. A non-null getConnection
 * result allows fetching monitors for the poll entries; otherwise null is returned.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.List;
import java.util.Vector;

public class HuaweiStorageAPIPoller implements StorageApiPollerInterface
{

    private HuaweiStorageApiUtil hsu;

    @Override
    public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder)
    {
        hsu = new HuaweiStorageApiUtil(builder);

        // No exception handling here, so unchecked errors from the helper propagate to the caller.
        String username = hsu.getConnection();
        if(username!=null){
            List<StorageDataCollectionObject> list = hsu.getPerformanceMonitors(pdatas);
            return list;
        }
        return null;
    }
}
