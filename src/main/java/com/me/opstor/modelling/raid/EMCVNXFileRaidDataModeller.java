/*
 * Models a file-storage device along one of two paths, chosen by the modelId property. Both paths
 * collect everything into one DataObject, which is then added through DataAccess and sent via
 * MonitorNotifier. For modelId "53", EMCVNXFileUtil models the cluster first and, when that yields
 * an id, each component section in turn. For any other modelId, commands for the job are run
 * through EMCVNXFileHelper and the parsed EMCVNXFileInfo is written by the shared vnxUtil, after
 * which component status is checked. Any uncaught exception makes modelData return false and sets
 * errorMessage.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.EMCVNXFileCommands;
import com.me.opstor.utils.EMCVNXFileHelper;
import com.me.opstor.utils.EMCVNXFileInfo;
import com.me.opstor.utils.EMCVNXFileUtils;
import com.me.opstor.utils.SANDBUtil;
import com.me.opstor.utils.cli.EMCVNXFileUtil;

import java.util.List;
import java.util.Properties;

public class EMCVNXFileRaidDataModeller implements SANDeviceModeller {
    /**
     * Starts empty. A license failure stores a message key; any other failure stores the exception
     * message, or its toString when the message is null.
     */
    private String errorMessage = "";


    @Override
    public boolean modelData(Properties deviceProps, TopoAPI topoApi) {
        String hostname;
        String arrayName;
        EMCVNXFileInfo fileInfo = null;
        // Stays -1 unless getCluster sets it. A value of -1 skips every component section below.
        long clusterid = -1;

        try {


            DataObject dataObject = DataAccess.constructDataObject();

            // A missing modelId throws here, and the outer catch turns that into a false result.
            String jobData = (String) (deviceProps.getProperty("modelId"));

            if (jobData.equals("53")) {
                EMCVNXFileUtil util = EMCVNXFileUtil.getInstance(deviceProps, dataObject, true);
                clusterid = util.getCluster();
                if (clusterid != -1) {
                    try {
                        util.getControlStation();
                        out.info("Control station modelled");
                    } catch (Exception e) {
                        out.throwing(e);
                        out.info("Control station not modelled");
                    }
                    try {
                        util.getNAS();
                        out.info("NAS modelled");
                    } catch (Exception e) {
                        out.throwing(e);
                        out.info("NAS not modelled");
                    }
                    try {
                        // The same call models both kinds of data mover, selected by the argument
                        // "5" or "6". The call with "6" is the one logged as virtual data movers.
                        util.getDataMovers("5");
                        out.info("Data movers Modelled");
                    } catch (Exception e) {
                        out.throwing(e);
                        out.info("Data movers not Modelled");
                    }try {
                        util.getDataMovers("6");
                        out.info("Virtual Data movers Modelled");
                    } catch (Exception e) {
                        out.throwing(e);
                        out.info("Virtual Data movers not Modelled");
                    }


                    try {
                        util.getFileSystem();

                        out.info("File System Modelled");
                    } catch (Exception e) {
                        out.throwing(e);
                        out.info("File System not Modelled");
                    }


                    try {
                        util.getStorageVolume();

                        out.info("Storage Volume Modelled");
                    } catch (Exception e) {
                        out.throwing(e);
                        out.info("Storage Volume not Modelled");
                    }


                    try {
                        util.getStoragePool();

                        out.info("Storage Pool Modelled");
                    } catch (Exception e) {
                        out.throwing(e);
                        out.info("Storage Pool not Modelled");
                    }

                    // Unlike the other sections, disk modelling has no local catch. A failure here
                    // skips disk groups and storing the DataObject, and makes modelData return
                    // false.
                    util.getDisk();

                    out.info("Disk Modelled");
                    try {
                        util.getDiskGroups();

                        out.info("Disk Groups Modelled");
                    } catch (Exception e) {
                        out.throwing(e);
                        out.info("Disk Groups not Modelled");
                    }
                }

                // Stored and sent even when the cluster id is -1 and no component was modelled.
                DataAccess.add(util.dataObject);
                MonitorNotifier.sendData(util.dataObject, 318, 0, 2);
            } else {

                deviceProps.getProperty("username");
                deviceProps.getProperty("password");
                // Falls back to the name property when hostname is absent. arrayName also falls
                // back to name, but it is replaced by parentMObj below before it is used.
                hostname = deviceProps.getProperty("hostname") == null ? deviceProps.getProperty("name") : deviceProps.getProperty("hostname");

                arrayName = deviceProps.getProperty("arrayName") == null ? deviceProps.getProperty("name") : deviceProps.getProperty("arrayName");
                String jobID = deviceProps.getProperty("modelId");

                // fileInfo is null when fetching failed. storeVNXFileInformation reads its lists,
                // so that case ends in the outer catch with a false result.
                fileInfo = fetchInformationFromVNX(deviceProps, jobID);
                storeVNXFileInformation(dataObject, fileInfo, topoApi, deviceProps);
                // The device id used for the status check is looked up from parentMObj, not from
                // the arrayName derived above.
                arrayName = (String) deviceProps.get("parentMObj");
                checkDeviceStatus(dataObject, arrayName, fileInfo);
                DataAccess.add(dataObject);
                MonitorNotifier.sendData(dataObject, 318, 0, 2);
            }
        } catch (SANLicenseException e) {
            // The message key replaces any earlier message, and the early return skips the final
            // true.
            out.warning("[ EMCVNXFileRaidDataModeller - modelData ] License limit exceeded exception. Message = " + e.getMessage());
            errorMessage = "opstor.admin.license.disk.limit.exceeded";
            return false;
        } catch (Exception e) {
            out.warning("[ EMCVNXFileRaidDataModeller - modelData ] Exception while storing EMC VNX File Information. Message = " + e.getMessage());
            out.throwing(e);
            errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            return false;
        }
        return true;
    }

    /**
     * Builds the command list for the job id, runs it through EMCVNXFileHelper and parses all
     * responses into one EMCVNXFileInfo. Any Throwable, errors included, is logged and swallowed,
     * so the caller gets null instead of an exception.
     */
    private EMCVNXFileInfo fetchInformationFromVNX(Properties deviceProps, String jobID) {
        EMCVNXFileHelper sshHelper;
        EMCVNXFileInfo vnxFileInfo = null;
        try {
            out.info("[EMCVNXFileRaidModeller - fetchInformationFromVNX] Initializing SSH Util");
            List<String> commandList = EMCVNXFileCommands.getModellingCmd(jobID);
            out.info("[EMCVNXFileRaidModeller - fetchInformationFromVNX] Command about to execute :" + commandList);

            sshHelper = new EMCVNXFileHelper(deviceProps);
            // The return value is ignored, so the responses must stay inside the helper. For that
            // reason parseAllInformation takes no argument and must follow this call.
            sshHelper.getCommandResponseMap(commandList);
            vnxFileInfo = sshHelper.parseAllInformation();
        } catch (Throwable e) {
            out.throwing(e);
            out.warning("[EMCVNXFileRaidModeller - fetchInformationFromVNX] Exception while Fetching the information : Message:" + e.getMessage());
        }
        return vnxFileInfo;
    }

    /**
     * Writes the parsed data into the DataObject through the shared vnxUtil, starting with the
     * managed-object entry for the array. The core component lists are always passed on. The link
     * tables and the optional lists are added only when they are non-null, so the parser may leave
     * those unset.
     */
    private void storeVNXFileInformation(DataObject dataObject, EMCVNXFileInfo fileInfo, TopoAPI topoApi, Properties moProps) throws Exception {

        /**
         * ManagedObject Constraint
         * StorageArray
         */
        vnxUtil.addManagedObjectInfo(dataObject, topoApi, moProps);
        vnxUtil.addControlStationInfo(dataObject, fileInfo.contolStationList);
        vnxUtil.addDataMoverInfo(dataObject, fileInfo.dataMoverList);
        vnxUtil.addVirtualDataMoverInfo(dataObject, fileInfo.virtualDataMoverList);
        vnxUtil.addStoragePoolInfo(dataObject, fileInfo.storagePoolList);
        if (fileInfo.storagePoolFSLink != null) {
            vnxUtil.addpoolFSLink(dataObject, fileInfo.storagePoolFSLink);
        }
        if (fileInfo.storageVolumeLink != null) {
            vnxUtil.addpoolVolumeLink(dataObject, fileInfo.storageVolumeLink);
        }
        vnxUtil.addFileSystemInfo(dataObject, fileInfo.fileSystemList);
        if (fileInfo.fsDiskLink != null) {
            vnxUtil.addfsDiskLink(dataObject, fileInfo.fsDiskLink);
        }
        vnxUtil.addDiskInfo(dataObject, fileInfo.diskList);

        vnxUtil.addVolumeInfo(dataObject, fileInfo.volumeList);

        if (fileInfo.replicationSessionList != null) {
            vnxUtil.addReplicateInfo(dataObject, fileInfo.replicationSessionList);
        }

        if (fileInfo.mirrorViewSyncList != null) {
            vnxUtil.addMirrorViewInfo(dataObject, fileInfo.mirrorViewSyncList);
        }

        if (fileInfo.environmentStatusList != null) {
            vnxUtil.addEnvironmentInfo(dataObject, fileInfo.environmentStatusList);
        }
        if (fileInfo.deduplicationList != null) {
            vnxUtil.addDeduplicationInfo(dataObject, fileInfo.deduplicationList);
        }
        if (fileInfo.checkPointList != null) {
            vnxUtil.addCheckPointtInfo(dataObject, fileInfo.checkPointList);
        }
        if (fileInfo.cifsList != null) {
            vnxUtil.addCIFSInfo(dataObject, fileInfo.cifsList);
        }
        if (fileInfo.attachedStorageList != null) {
            vnxUtil.addStorageEnvironmentInfo(dataObject, fileInfo.attachedStorageList);
        }
    }

    /**
     * Looks up the device id for the array's MO name. Only when status entries were parsed does it
     * have vnxUtil check every component's status against that id. Exceptions are logged and not
     * rethrown, so a failed status check does not stop the DataObject from being stored.
     */
    private void checkDeviceStatus(DataObject dataObject, String arrayName, EMCVNXFileInfo fileInfo) {
        long deviceId = SANDBUtil.getDeviceIdFromMOName(arrayName);

        try {
            if ((fileInfo.statusInfoList != null) && fileInfo.statusInfoList.size() > 0) {
                vnxUtil.checkAllComponentStatus(dataObject, fileInfo.statusInfoList, deviceId + "", arrayName);
            }

        } catch (Exception e) {
            out.throwing(e);
            out.warning("EMCVNXFileRaidModeller : modelData] Exception while checking control station status : Message:" + e.getMessage());
        }
    }

    /**
     * Created with true and used by both storeVNXFileInformation and checkDeviceStatus. It belongs
     * to each instance, unlike the static logger.
     */
    private EMCVNXFileUtils vnxUtil = new EMCVNXFileUtils(true);

    static SANLogger out = new SANLogger(EMCVNXFileRaidDataModeller.class.getName());

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
