/*
 * Contract for the classes that StorageAPIPoller creates by reflection and asks for graph data.
 */
package com.me.opstor.utils.storageapi;

import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.List;
import java.util.Vector;

public interface StorageApiPollerInterface {
    public List<StorageDataCollectionObject> getData(Vector pds,StorageInstanceBuilder builder);

}
