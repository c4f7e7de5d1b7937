/*
 * Builds a fresh EMCSymmetrixSMIUtil on each getData call and returns its performance monitor
 * results, or null after logging when any step throws.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.List;
import java.util.Vector;

public class EMCSymmetrixSMIPoller implements StorageApiPollerInterface {

    public static SANLogger out = new SANLogger(EMCSymmetrixSMIPoller.class.getName());
    private EMCSymmetrixSMIUtil symmetrixSMIUtil = null;

    public EMCSymmetrixSMIPoller() {
    }

    @Override
    public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder) {
        try {
            symmetrixSMIUtil = new EMCSymmetrixSMIUtil(builder);
            // statusPoll runs first, because its result is an argument to getPerformanceMonitors.
            return symmetrixSMIUtil.getPerformanceMonitors(pdatas, symmetrixSMIUtil.statusPoll());
        } catch (Exception e) {
            out.throwing(e);
            return null;
        }
    }
}
