/*
 * Storage-API poller for NetApp ONTAP clusters. Each getData call builds a NetappOntapUtil from
 * the given builder and returns its performance monitor objects for the batch. On any exception it
 * logs and returns null, so callers must handle a null list.
 */
package com.me.opstor.performance;

import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;
import com.me.opstor.utils.storageapi.NetappOntapUtil;
import com.me.opstor.utils.storageapi.StorageApiPollerInterface;
import com.me.opstor.utils.storageapi.StorageDataCollectionObject;

import java.util.List;
import java.util.Vector;

public class OntapClusterPoller implements StorageApiPollerInterface{

  private NetappOntapUtil ontapUtil;
   private final SANLogger out = new SANLogger(OntapClusterPoller.class.getName());
  public OntapClusterPoller() {
  }
  @Override
  public List<StorageDataCollectionObject> getData(Vector pdatas, StorageInstanceBuilder builder) {
    try {
      // Replaced on every call, so the field only ever holds the util from the latest getData.
      ontapUtil = new NetappOntapUtil(builder);
      return ontapUtil.getPerformanceMonitors(pdatas);
    }
    catch(Exception e) {
      out.throwing(e);
    }
    return null;
  }
}
