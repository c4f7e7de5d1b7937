/*
 * Declares queries for performance statistics, each returning record lists grouped under string
 * keys, plus steps that act on dump files and temporary files.
 */
package com.me.opstor.datacollector;

import com.adventnet.persistence.DataObject;
import com.me.opstor.utils.ibm.svc.IBMSVCException;

import java.util.List;
import java.util.Map;

public interface IBMSVCPerformanceDC
{
    /**
     * Nests one level deeper than the other two queries, so each outer key leads to its own map of
     * record lists.
     */
    Map<String, Map<String, List<Map<String, String>>>> getNodeStatistics();
    
    Map<String, List<Map<String, String>>> getVirtualDiskStatistics();
    
    Map<String, List<Map<String, String>>> getManagedDiskStatistics();
    
    void updateProcessedDumpFiles(DataObject dumpFilesDO) throws IBMSVCException.IBMSVCDataAccessException;
    
    void deleteTempFiles();
}
