/*
 * Fetches performance monitor data through a new FujitsuSMIUtil on each call, after first testing
 * the connection. A failed test or any exception yields null, and exceptions are logged.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.List;
import java.util.Vector;

public class FujitsuStorageApiPoller  implements StorageApiPollerInterface
{
    private FujitsuSMIUtil fsu;
    private final SANLogger out = new SANLogger(FujitsuStorageApiPoller.class.getName());

    @Override
    public List<StorageDataCollectionObject> getData(Vector pdatas,StorageInstanceBuilder builder)
    {
        try {
            fsu = new FujitsuSMIUtil(builder);
            boolean isconntected = fsu.testConnection();
            // A failed connection test skips getPerformanceMonitors entirely.
            if(!isconntected)
                return null;
            List<StorageDataCollectionObject> list = fsu.getPerformanceMonitors(pdatas);
            return list;
        } catch (Exception e) {
            out.throwing(e);
            return null;
        }
    }


}
