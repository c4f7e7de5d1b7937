/*
 * Connects to a cluster device through the StorageApi base, building a fresh HuaweiClusterApiUtil
 * from the inherited builder on every connect and keeping the ID it returns. testConnection and
 * modelRaid both reconnect first. modelRaid wraps the helper's single storage object in a list and
 * returns what the inherited handleStorageObjects gives back for it. setDefaultOrder fills the
 * inherited order list with ten type ids.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.common.SANLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class HuaweiClusterAPI extends StorageApi {

    private final SANLogger out = new SANLogger(PureStorageAPI.class.getName());
    private String deviceID;
    private HuaweiClusterApiUtil hsu;

    public HuaweiClusterAPI(Properties deviceProps) throws Exception {

        super(deviceProps);
    }

    @Override
    public void establishConnection() throws Exception {

        hsu = new HuaweiClusterApiUtil(builder);
        // A null result marks the connection as failed, which testConnection checks.
        deviceID = hsu.getConnection();
    }

    @Override
    public boolean testConnection() throws Exception {

        // Reconnecting on each test means deviceID reflects only this attempt, not an earlier
        // success.
        establishConnection();
        if (deviceID != null) {
            return true;
        }
        return false;
    }

    @Override
    public int modelRaid() throws Exception {

        // hsu is assigned only in establishConnection, so calling this before any connect would
        // otherwise dereference null.
        establishConnection();
        StorageObject obj = hsu.gethuaweiStorageObject();
        List<StorageObject> storageObjects = new ArrayList<StorageObject>();
        // The helper supplies one object, so the handled list always has exactly one element.
        storageObjects.add(obj);
        return handleStorageObjects(storageObjects);
    }

    @Override
    public void setDefaultOrder() {

        // storage object type ids, in the order they are handled
        orderToHandleObjects.add(1);
        orderToHandleObjects.add(2);
        orderToHandleObjects.add(7);
        orderToHandleObjects.add(3);
        orderToHandleObjects.add(14);
        orderToHandleObjects.add(17);
        orderToHandleObjects.add(18);
        orderToHandleObjects.add(5);
        orderToHandleObjects.add(23);
        orderToHandleObjects.add(12);

    }

}
