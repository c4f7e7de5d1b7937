/*
 * Fetches performance data through a new HitachiSMIUtil built from the instance builder. The
 * helper's connection test must pass before it is asked for monitors for the poll entries. A
 * failed test or any exception yields null, and exceptions are logged rather than rethrown.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.List;
import java.util.Vector;

public class HitachiStorageApiPoller implements StorageApiPollerInterface
{

    private HitachiSMIUtil hsu;

    private final SANLogger out = new SANLogger(HitachiStorageApiPoller.class.getName());

    @Override
    public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder)
    {
        try {
            // The helper is rebuilt on each call, so the field holds only the most recent call's
            // helper.
            hsu = new HitachiSMIUtil(builder);
            boolean isconntected = hsu.testConnection();
            if(!isconntected){
                return null;
            }

            List<StorageDataCollectionObject> list = hsu.getPerformanceMonitors(pdatas);

            return list;
        } catch (Exception ex) {
            // Falls through to the null return below, so callers see the same null as a failed
            // connection.
            out.throwing(ex);
        }
        return null;
    }

}
