package com.me.opstor.utils.vnxe;

import com.adventnet.persistence.DataObject;

import java.util.List;
import java.util.Map;

/**
 * Data access object for store information.
 *
 */
public interface EMCVNXeDao
{
    /**
     * Used for store raid information.
     * 
     * @param dataObject
     * @param raidInfo
     */
    public long storeRaidInfo(DataObject dataObject, List<Map<String, String>> raidInfo);
    
    /**
     * Used for store raid controller information.
     * 
     * @param dataObject
     * @param controllerInfo
     * @param raidId
     */
    public void storeRaidControllerInfo(DataObject dataObject, List<Map<String, String>> controllerInfo, long raidId);
    
    /**
     * Used for store Port information.
     * 
     * @param dataObject
     * @param portInfo
     * @param raidId
     */
    public void storePortInformation(DataObject dataObject, List<Map<String, String>> portInfo, long raidId);
    
    /**
     * Used for store Storage pool information.
     * 
     * @param dataObject
     * @param poolInfo
     * @param raidId
     */
    public void storeStoragePoolInfo(DataObject dataObject, List<Map<String, String>> poolInfo, long raidId);
    
    /**
     * Used for store ISCI information.
     * 
     * @param dataObject
     * @param iscsiInfo
     * @param raidId
     */
    public void storeISCIInfo(DataObject dataObject, List<Map<String, String>> iscsiInfo, long raidId);
    
    /**
     * Used for store VDisk information.
     * 
     * @param dataObject
     * @param vdiskInfo
     * @param raidId
     */
    public void storeVirtualDisInfo(DataObject dataObject, List<Map<String, String>> vdiskInfo, long raidId);
    
    /**
     * Used to update the disk information
     * @param dataObject-dataobject
     * @param diskInfo-diskInfo
     * @param raidId-raidId
     * @throws Exception
     */
    public void updateDiskInfo(DataObject dataObject, List<Map<String, String>> diskInfo, long raidId, boolean isUpdate) throws Exception;
    
    /**
     * used for Store Nfs shares info.
     * 
     * @param dataObject-dataobject
     * @param nfsShareInfo-nfsShareInfo
     * @param raidId-raidId
     */
    public void storeNfsSharesInfo(DataObject dataObject, List<Map<String, String>> nfsShareInfo, long raidId);
    
    /**
     * used for Store Cifs Shares Info
     * 
     * @param dataObject-dataobject
     * @param cifsShareInfo-cifsShareInfo
     * @param raidId
     */
    public void storeCifsSharesInfo(DataObject dataObject, List<Map<String, String>> cifsShareInfo, long raidId);
    
    /**
     * used for update raid Information
     * 
     * @param dataObject-dataobject.
     * @param generalSystemInfo-generalSystemInfo
     * @param raidId-raidId
     */
    public void updateRaidInformation(DataObject dataObject, Map<String, String> generalSystemInfo, long raidId);

}
