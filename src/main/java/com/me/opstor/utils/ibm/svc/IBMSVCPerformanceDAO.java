/*
 * Storage contract for IBM SVC performance data. It reads the last polled statistics for nodes,
 * MDisks and VDisks, writes new samples into a DataObject, and tracks which dump files have been
 * processed.
 */
package com.me.opstor.utils.ibm.svc;

import com.adventnet.persistence.DataObject;

import java.util.List;
import java.util.Map;

public interface IBMSVCPerformanceDAO {
    /**
     * Statistics are exchanged as string-to-string maps and looked up by cluster id plus element
     * name.
     */
    public Map<String, String> getLastPolledNodeIOStatistics(long clusterId, String nodeName) throws IBMSVCException.IBMSVCDataAccessException;

    public Map<String, String> getLastPolledMDiskStatistics(long clusterId, String mdiskName) throws IBMSVCException.IBMSVCDataAccessException;

    public Map<String, String> getLastPolledVDiskStatistics(long clusterId, String vdiskName) throws IBMSVCException.IBMSVCDataAccessException;

    /**
     * The isUpdate flag chooses between updating an existing row and adding a new one. Unlike the
     * read methods, this declares the base exception type.
     */
    public void updateNodeIOStatistics(DataObject dObject, long clusterId, String nodeId, long timeInMillis, Map<String, String> ioStat,
	    boolean isUpdate) throws IBMSVCException;

    public void updateMDiskStatistics(DataObject dObject, long clusterId, String mdiskId, long timeInMillis, Map<String, String> mdiskStat,
	    boolean isUpdate) throws IBMSVCException;

    /**
     * Dump-file methods take the cluster id as a String, unlike the long clusterId used by the
     * statistics methods.
     */
    public List<String> getLastProcesseDumpFile(String clusterId) throws IBMSVCException.IBMSVCDataAccessException;

    public void addProcessedDumpFiles(DataObject dobject, String clusterId, List<String> dumpFiles) throws IBMSVCException.IBMSVCDataAccessException;
}
