/*
 * Device API that creates its EMCUnityApiUtil as soon as it is constructed, then reuses that one
 * helper for both connection checks and RAID modelling.
 */
package com.me.opstor.utils.storageapi;

import java.util.Properties;

public class EMCUnityApi extends StorageApi {
    private EMCUnityApiUtil util = null;

    public EMCUnityApi(Properties deviceProps) throws Exception {
        super(deviceProps);
        // Called right after super(deviceProps), so util is set before any other method of this
        // object runs.
        establishConnection();
    }

    @Override
    public void establishConnection() throws Exception {
        util = new EMCUnityApiUtil(builder);
    }

    @Override
    public int modelRaid() throws Exception {
        StorageObject storageObjects = util.modelRaid();
        return handleStorageObject(storageObjects);
    }

    @Override

    public boolean testConnection() throws Exception {
        // Reports the flag held by the helper made at construction, without making a new
        // connection attempt.
        return util.isConnected;
    }

    @Override
    public void setDefaultOrder() {
        orderToHandleObjects.add(Integer.valueOf(4));
        orderToHandleObjects.add(Integer.valueOf(1));
        orderToHandleObjects.add(Integer.valueOf(7));
        orderToHandleObjects.add(Integer.valueOf(2));
        orderToHandleObjects.add(Integer.valueOf(8));
        orderToHandleObjects.add(Integer.valueOf(17));
        orderToHandleObjects.add(Integer.valueOf(15));
        orderToHandleObjects.add(Integer.valueOf(12));
        orderToHandleObjects.add(Integer.valueOf(6));
    }

}
