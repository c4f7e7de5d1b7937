/*
 * Adapts the generic storage API to INFINIStorageUtil without connecting in the constructor.
 * testConnection and modelRaid both call establishConnection first, which builds a new util and
 * stores the device ID it returns. Each of those calls therefore works on a fresh connection.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.common.SANLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class INFINIStorageAPI extends StorageApi {

    private final SANLogger out = new SANLogger(INFINIStorageAPI.class.getName());
    private INFINIStorageUtil isu;
    private String deviceID;

    public INFINIStorageAPI(Properties deviceProps) throws Exception {
        super(deviceProps);
    }

    @Override
    public void establishConnection() throws Exception {
        isu = new INFINIStorageUtil(builder);
        deviceID = isu.getConnection();
    }

    @Override
    public boolean testConnection() throws Exception {
        // The result depends only on whether getConnection returned a non-null device ID.
        establishConnection();
        if (deviceID != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int modelRaid() throws Exception {
        // The util yields one storage object, which is wrapped in a list for handleStorageObjects.
        establishConnection();
        StorageObject obj = isu.getStorageObject();
        List<StorageObject> storageObjects = new ArrayList<StorageObject>();
        storageObjects.add(obj);
        return handleStorageObjects(storageObjects);
    }

    @Override
    public void setDefaultOrder() {
        orderToHandleObjects.add(7);
        orderToHandleObjects.add(3);
        orderToHandleObjects.add(2);
        orderToHandleObjects.add(11);
        orderToHandleObjects.add(9);
        orderToHandleObjects.add(12);
        orderToHandleObjects.add(8);
        orderToHandleObjects.add(6);
        orderToHandleObjects.add(24);
        orderToHandleObjects.add(17);
    }
}
