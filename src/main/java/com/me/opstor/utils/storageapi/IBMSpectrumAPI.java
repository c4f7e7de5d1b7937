/*
 * Adapts the generic storage API to IBMSpectrumAPIUtil. The constructor gets the util for the
 * builder and authenticates at once. modelRaid hands the util's list of storage objects to
 * handleStorageObjects, and testConnection asks the util.
 */
package com.me.opstor.utils.storageapi;

import java.util.List;
import java.util.Properties;

public class IBMSpectrumAPI extends StorageApi {

    private IBMSpectrumAPIUtil util = null;

    public IBMSpectrumAPI(Properties deviceProps) throws Exception {

        super(deviceProps);
        establishConnection();
    }

    @Override
    public void establishConnection() throws Exception {

        // The util comes from getInstance rather than a constructor, and authentication runs each
        // time a connection is established.
        util = IBMSpectrumAPIUtil.getInstance(builder);
        util.authenticateSession();
    }

    @Override
    public int modelRaid() throws Exception {

        List<StorageObject> storageObjects = util.modelRaid();
        return handleStorageObjects(storageObjects);
    }

    @Override
    public boolean testConnection() throws Exception {

        return util.testConnection();
    }

    @Override
    public void setDefaultOrder() {

        orderToHandleObjects.add(3);
        orderToHandleObjects.add(4);
        orderToHandleObjects.add(1);
        orderToHandleObjects.add(2);
        orderToHandleObjects.add(7);
        orderToHandleObjects.add(19);
        orderToHandleObjects.add(8);
        orderToHandleObjects.add(9);
        orderToHandleObjects.add(6);
        orderToHandleObjects.add(24);
        orderToHandleObjects.add(5);
    }

}
