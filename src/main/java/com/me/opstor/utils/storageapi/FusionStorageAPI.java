/*
 * Device API built on FusionStorageUtil that counts a non-null id from getConnection as connected.
 * testConnection and modelRaid each reconnect first, replacing hsu and deviceID, so every call
 * works from a fresh helper and neither needs an earlier call.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.common.SANLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FusionStorageAPI extends StorageApi {

    private final SANLogger out = new SANLogger(FusionStorageAPI.class.getName());
    private FusionStorageUtil hsu;
    private String deviceID;

    public FusionStorageAPI(Properties deviceProps) throws Exception {
        super(deviceProps);
    }

    @Override
    public void establishConnection() throws Exception  {
        hsu = new FusionStorageUtil(builder);
        deviceID = hsu.getConnection();
    }
    public boolean testConnection() throws Exception {
        establishConnection();
        // deviceID is overwritten on each connect, so a null id makes this false even after an
        // earlier success.
        if(deviceID != null)
            return true;
        return false;
    }



    @Override
    public int  modelRaid()  throws Exception{
        establishConnection();
        StorageObject obj = hsu.gethuaweiStorageObject();
        // Wraps the one fetched object in a list so handleStorageObjects can take it.
        List<StorageObject> storageObjects=new ArrayList<>();
        storageObjects.add(obj);
       return handleStorageObjects(storageObjects);

    }

    @Override
    public void setDefaultOrder() {
        // Appends ten Integer values in this fixed sequence to the inherited orderToHandleObjects
        // collection.
        orderToHandleObjects.add(Integer.valueOf(7));
        orderToHandleObjects.add(Integer.valueOf(3));
        orderToHandleObjects.add(Integer.valueOf(2));
        orderToHandleObjects.add(Integer.valueOf(5));
        orderToHandleObjects.add(Integer.valueOf(12));
        orderToHandleObjects.add(Integer.valueOf(8));
        orderToHandleObjects.add(Integer.valueOf(9));
        orderToHandleObjects.add(Integer.valueOf(13));
        orderToHandleObjects.add(Integer.valueOf(6));
        orderToHandleObjects.add(Integer.valueOf(24));


    }

}
