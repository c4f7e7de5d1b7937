/*
 * Declares storage inventory queries. Each query returns a list of string-to-string maps, one map
 * per record, and a capacity method condenses such a list into one map.
 */
package com.me.opstor.datacollector;

import java.util.List;
import java.util.Map;

public interface EMCVNXeHelper
{
    public List<Map<String, String>> getRaidInformation();
    
    public List<Map<String, String>> getRaidControllerInformation();
    
    public List<Map<String, String>> getControllerPortInfo();
    
    public List<Map<String, String>> getStoragePoolInfo();
    
    public List<Map<String, String>> getISCSIStorageInfo();
    
    public List<Map<String, String>> getVirtualDiskInfo();
    
    public List<Map<String, String>> getDiskInfo();
    
    public List<Map<String, String>> getNFSSharesInfo();
    
    public List<Map<String, String>> getCifsSharesInfo();
    
    /**
     * The parameter has the same shape as getStoragePoolInfo's result, but only one map comes back
     * rather than a list.
     */
    public Map<String, String> getRaidCapacity(final List<Map<String, String>> storagePoolMap);
    
    public void removeCommandFile(final String commandFileName);
}
