/*
 * Models a storage array in one pass. A helper built from the device properties fetches each kind
 * of inventory as a list of string maps, and a DAO writes each list into one shared DataObject.
 * Each list is keyed by the RAID id that the first store call returns. After the disks are counted
 * and the capacity is derived from the storage pool list, the array's managed-object name is
 * looked up; when it resolves, health is updated for four entity kinds, alerts are pushed and the
 * capacity goes to a performance helper. The filled DataObject is then added and sent to
 * MonitorNotifier, and any Throwable turns the result into false.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.datacollector.EMCVNXeHelper;
import com.me.opstor.datacollector.EMCVNXeHelperImpl;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.vnxe.EMCVNXeDao;
import com.me.opstor.utils.vnxe.EMCVNXeDaoImpl;
import com.me.opstor.utils.vnxe.EMCVNXePerfHelper;
import com.me.opstor.utils.vnxe.EMCVNXePerfHelperImpl;
import com.me.opstor.utils.vnxe.EMCVNXeStatusPollHelper;
import com.me.opstor.utils.vnxe.EMCVNXeStatusPollHelperImpl;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public class EMCVNXeModeller implements SANDeviceModeller{

	/**
	 * Each modelData call creates the helpers and keeps them in these fields, so the instance
	 * holds the last call's collaborators. The status and performance helpers stay null unless an
	 * array name is found.
	 */
	private EMCVNXeHelper emcvnXeHelper = null;
	private EMCVNXeDao emcvnXeDao = null;
	private EMCVNXeStatusPollHelper emcvnXeStatusPollHelper = null;
	private EMCVNXePerfHelper emcvnXePerfHelper = null;
	private SANLogger out = new SANLogger(EMCVNXeModeller.class.getName());
	private String errorMsg = null;

@Override
	public boolean modelData(Properties deviceProps , TopoAPI topoApi ) {
		try {
			String modelId =  (String) deviceProps.getProperty("modelId");
			emcvnXeHelper = new EMCVNXeHelperImpl(deviceProps);
			emcvnXeDao = new EMCVNXeDaoImpl(deviceProps , topoApi);
			DataObject dataObject  = DataAccess.constructDataObject();
			List<Map<String,String>> raidInformation = emcvnXeHelper.getRaidInformation(); 
			// storeRaidInfo must run first, because the id it returns ties every later row
			// (controllers, ports, pools, shares and disks) to this array.
			long raidId = emcvnXeDao.storeRaidInfo(dataObject,raidInformation);
			List<Map<String,String>> raidControllerInfo =  emcvnXeHelper.getRaidControllerInformation();
			 emcvnXeDao.storeRaidControllerInfo(dataObject,raidControllerInfo,raidId);
			List<Map<String,String>> raidPortInfo =  emcvnXeHelper.getControllerPortInfo();
			emcvnXeDao.storePortInformation(dataObject,raidPortInfo,raidId);
			// The pool list is kept because getRaidCapacity derives the array capacity from it
			// further down.
			List<Map<String,String>> storagePoolList=  emcvnXeHelper.getStoragePoolInfo();
			emcvnXeDao.storeStoragePoolInfo(dataObject,storagePoolList,raidId);
			List<Map<String,String>> iscsiMap = emcvnXeHelper.getISCSIStorageInfo();
			emcvnXeDao.storeISCIInfo(dataObject,iscsiMap,raidId);
			List<Map<String,String>> virtualDiskInfo = emcvnXeHelper.getVirtualDiskInfo();
			emcvnXeDao.storeVirtualDisInfo(dataObject,virtualDiskInfo,raidId);
			List<Map<String,String>> nfsSharesInfo =  emcvnXeHelper.getNFSSharesInfo();
			emcvnXeDao.storeNfsSharesInfo(dataObject,nfsSharesInfo,raidId);
			List<Map<String,String>> cifsSharesInfo =  emcvnXeHelper.getCifsSharesInfo();
			emcvnXeDao.storeCifsSharesInfo(dataObject,cifsSharesInfo,raidId);
			List<Map<String,String>> diskInfo = emcvnXeHelper.getDiskInfo();
			emcvnXeDao.updateDiskInfo(dataObject,diskInfo,raidId,false);
			Map<String,String> raidInfo =  emcvnXeHelper.getRaidCapacity(storagePoolList);
			// The disk count is the number of disk maps fetched: 12 maps give noOfDisks "12", and
			// a null or empty list gives "0".
			if(diskInfo!=null && diskInfo.size()>0) {
				raidInfo.put("noOfDisks",String.valueOf(diskInfo.size()));
			} else {
				raidInfo.put("noOfDisks","0");
			}
			emcvnXeDao.updateRaidInformation(dataObject,raidInfo,raidId);
			// This looks up the managed-object name registered for raidId. When none is found, the
			// health, alert and capacity updates are skipped, but the inventory is still added.
			String arrayName = MODBUtil.getInstance().getMONameForId(raidId); 
			if(arrayName != null) {
				out.info("EMCVNXeModeller.modelData] Updating the health information :: Array Name :"+arrayName + " || model Id ::"+modelId);
				
				emcvnXeStatusPollHelper = new EMCVNXeStatusPollHelperImpl(arrayName , deviceProps);
				emcvnXePerfHelper = new EMCVNXePerfHelperImpl(arrayName , deviceProps);
				// Health is updated from the lists already fetched above. pushAlerts runs only
				// after all four updates.
				emcvnXeStatusPollHelper.updateHealthInfo(dataObject,raidInformation,"RAID");
				emcvnXeStatusPollHelper.updateHealthInfo(dataObject,raidControllerInfo,"RAID_CONTROLLER");
				emcvnXeStatusPollHelper.updateHealthInfo(dataObject,raidPortInfo,"RAID_CONTROLLER_PORT");
				emcvnXeStatusPollHelper.updateHealthInfo(dataObject,virtualDiskInfo,"VDISK");
				emcvnXeStatusPollHelper.pushAlerts();
				emcvnXePerfHelper.processRaidCapacityInfo(raidInfo);
			}
			// All rows gathered in dataObject are added in this one call. The same object then
			// goes to MonitorNotifier with fixed arguments.
			DataAccess.add(dataObject);
			MonitorNotifier.sendData(dataObject, 318, 0 , 2);
			return true;
		}catch(Throwable e) {
			out.throwing(e);
		}
		return false;
	}

	@Override
	public String getErrorMessage() {
		return errorMsg;
	}

}
