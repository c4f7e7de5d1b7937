/*
 * Device API that works through Fusion8xStorageUtil and treats a non-null id from getConnection as
 * a live connection. Both testConnection and modelRaid reconnect first, replacing fsu and
 * deviceID, so neither depends on an earlier call.
 */
package com.me.opstor.utils.storageapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Fusion8xAPI extends StorageApi {

    private Fusion8xStorageUtil fsu;
    private String deviceID;

    public Fusion8xAPI(Properties deviceProps) throws Exception {
        super(deviceProps);
    }

    @Override
    public void establishConnection() throws Exception  {
        fsu = new Fusion8xStorageUtil(builder);
        deviceID = fsu.getConnection();
    }
    public boolean testConnection() throws Exception {
        establishConnection();
        // deviceID is overwritten on every connect, so a null from getConnection gives false even
        // after an earlier success.
        if(deviceID != null)
            return true;
        return false;
    }



    @Override
    public int  modelRaid()  throws Exception{
        establishConnection();
        StorageObject obj = fsu.gethuaweiStorageObject();
        // The single fetched object is wrapped in a one-element list for handleStorageObjects.
        List<StorageObject> storageObjects=new ArrayList<>();
        storageObjects.add(obj);
        return handleStorageObjects(storageObjects);

    }

    @Override
    public void setDefaultOrder() {
        orderToHandleObjects.add(Integer.valueOf(7));
        orderToHandleObjects.add(Integer.valueOf(3));
        orderToHandleObjects.add(Integer.valueOf(2));
        orderToHandleObjects.add(Integer.valueOf(5));
        orderToHandleObjects.add(Integer.valueOf(8));
        orderToHandleObjects.add(Integer.valueOf(6));
    }

}
