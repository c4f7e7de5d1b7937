/*
 * Holds the values collected for one graph: a list of instance-name and value pairs, plus flags
 * that describe those values.
 */
package com.me.opstor.utils.storageapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageDataCollectionObject {

    public String graphName;
    private List<Map> data;
    public boolean isBytes;
    public Boolean isSaveAbsolutes;
    public boolean isNumeric=true;
    public StorageDataCollectionObject(String graphName){
        this.graphName=graphName;
    }
    
    public StorageDataCollectionObject(String graphName,boolean isNumeric){
        this.graphName=graphName;
        this.isNumeric=isNumeric;
    }
    
    /**
     * The list is created on the first add, so getDataList returns null until then. Each entry is
     * a new map keyed InstanceName and InstanceValue, and repeated names are kept as separate
     * entries.
     */
    public void addMapToList(String instanceName,Object instanceValue){
        if(data==null){
            data = new ArrayList<Map>();
        }
        Map dataMap =new HashMap();
        dataMap.put("InstanceName", instanceName);
        dataMap.put("InstanceValue", instanceValue);
        data.add(dataMap);
    }
        
    public List<Map> getDataList(){
        return data;
    }

    public void setSaveAbsolutes(Boolean isSaveAbsolutes) {
        this.isSaveAbsolutes  = isSaveAbsolutes;
    }
    
    
}
