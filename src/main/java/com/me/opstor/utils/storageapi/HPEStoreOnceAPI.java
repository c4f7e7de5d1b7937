/*
 * Device API built on HPEStoreOnceUtil that counts a non-null name from getConnection as
 * connected. testConnection and modelRaid each reconnect first, replacing hsu and devicename, so
 * each call works from a new helper.
 */
package com.me.opstor.utils.storageapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class HPEStoreOnceAPI extends StorageApi {

    private HPEStoreOnceUtil hsu;
    private String devicename;

    public HPEStoreOnceAPI(Properties deviceProps) throws Exception {
        super(deviceProps);
    }

    @Override
    public void establishConnection() {
        hsu = new HPEStoreOnceUtil(builder);
        devicename = hsu.getConnection();
    }
    public boolean testConnection()throws Exception {
        establishConnection();
        // devicename is rewritten on each connect, so a later null gives false even after an
        // earlier success.
        if(devicename != null)
            return true;
        return false;
    }



    @Override
    public int  modelRaid()  throws Exception{
        establishConnection();
        StorageObject obj = hsu.getStorageObject();
        // Wraps the single fetched object in a list, the form that handleStorageObjects takes.
        List<StorageObject> storageObjects=new ArrayList<>();
        storageObjects.add(obj);
        return handleStorageObjects(storageObjects);

    }

    @Override
    public void setDefaultOrder() {
        orderToHandleObjects.add(Integer.valueOf(4));
        orderToHandleObjects.add(Integer.valueOf(2));
        orderToHandleObjects.add(Integer.valueOf(7));
        orderToHandleObjects.add(Integer.valueOf(9));
        orderToHandleObjects.add(Integer.valueOf(8));
        orderToHandleObjects.add(Integer.valueOf(1));
        orderToHandleObjects.add(Integer.valueOf(5));
    }

}
