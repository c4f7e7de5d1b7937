/*
 * Adapts a device helper to the StorageApi lifecycle. The constructor connects at once,
 * testConnection asks the helper for the platform version, and modelRaid passes the helper's
 * single storage object to the inherited handler. setDefaultOrder fills the inherited order list.
 */
package com.me.opstor.utils.storageapi;

import java.util.Properties;

public class IsilonAPI extends StorageApi{

    private IsilonAPIUtil isi = null;

    /**
     * Initializing Isilon API
     *
     * @param deviceProps Device details
     * @throws Exception
     */
    public IsilonAPI(Properties deviceProps) throws Exception {
        super(deviceProps);
        // Connecting here means isi is set before testConnection or modelRaid can run, and any
        // exception from the login propagates out of the constructor.
        establishConnection();
    }

    @Override
    public void establishConnection() throws Exception {
        isi = new IsilonAPIUtil(builder);
        isi.getSessionForUser();
    }

    @Override
    public boolean testConnection() throws Exception {
        return isi.getPlatformVersion();
    }

    @Override
    public int modelRaid() throws Exception {
        StorageObject storageObjects = isi.modelRaid();
        return handleStorageObject(storageObjects);
    }

    @Override
    public void setDefaultOrder(){
        orderToHandleObjects.add(Integer.valueOf(3));
        orderToHandleObjects.add(Integer.valueOf(7));
        orderToHandleObjects.add(Integer.valueOf(17));
        orderToHandleObjects.add(Integer.valueOf(5));
        orderToHandleObjects.add(Integer.valueOf(8));
        orderToHandleObjects.add(Integer.valueOf(12));
        orderToHandleObjects.add(Integer.valueOf(18));
    }
}
