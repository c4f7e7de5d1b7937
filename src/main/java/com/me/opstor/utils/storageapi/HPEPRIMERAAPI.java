/*
 * Device API built on HPEPRIMERAUtil that counts a non-null name from getConnection as connected.
 * testConnection and modelRaid each reconnect first, replacing hpu and devicename, so every call
 * starts from a new helper.
 */
package com.me.opstor.utils.storageapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class HPEPRIMERAAPI extends StorageApi {

    private HPEPRIMERAUtil hpu;
    private String devicename;

    public HPEPRIMERAAPI(Properties deviceProps) throws Exception {
        super(deviceProps);
    }

    @Override
    public void establishConnection() {
        hpu = new HPEPRIMERAUtil(builder);
        devicename = hpu.getConnection();
    }
    public boolean testConnection() throws Exception {
        establishConnection();
        if(devicename != null)
            return true;
        return false;
    }



    @Override
    public int  modelRaid()  throws Exception{
        establishConnection();
        StorageObject obj = hpu.getStorageObject();
        // The one fetched object goes into a one-element list for handleStorageObjects.
        List<StorageObject> storageObjects=new ArrayList<>();
        storageObjects.add(obj);
        return handleStorageObjects(storageObjects);

    }

    @Override
    public void setDefaultOrder() {
        // Appends seven Integer values in a fixed sequence to the inherited orderToHandleObjects
        // collection.
        orderToHandleObjects.add(Integer.valueOf(2));
        orderToHandleObjects.add(Integer.valueOf(7));
        orderToHandleObjects.add(Integer.valueOf(9));
        orderToHandleObjects.add(Integer.valueOf(15));
        orderToHandleObjects.add(Integer.valueOf(8));
        orderToHandleObjects.add(Integer.valueOf(6));
        orderToHandleObjects.add(Integer.valueOf(12));

    }

}
