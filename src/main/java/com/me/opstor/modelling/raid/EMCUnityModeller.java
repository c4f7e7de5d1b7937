/*
 * Models a storage device along one of two paths, chosen by the modelId property. For modelId "65"
 * it drives EMCUnityUtil over a DataObject. The cluster is modelled first, and only if that yields
 * an id other than -1 are the component sections run, each in its own try so one failure does not
 * stop the rest. Any other modelId delegates to EMCUnityApi.modelRaid.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.cli.EMCUnityUtil;
import com.me.opstor.utils.storageapi.EMCUnityApi;
import com.me.opstor.utils.storageapi.StorageApi;

import java.util.Properties;

/**
 * Modeller for EMCUnity Server
 */
public class EMCUnityModeller implements SANDeviceModeller {

	private static SANLogger out = new SANLogger(EMCUnityModeller.class.getName());
	private String errMsg = "";
	private EMCUnityUtil util = null;
	
	/**
	 * modelData method is invoked when modeling is triggered
	 */
	@Override
	public boolean modelData(Properties deviceProps, TopoAPI topoApi) {
		
		boolean isDeviceModelled = false;
		// A null modelId takes the API path, because the comparison is made on the constant.
		String modelId = deviceProps.getProperty("modelId");
		if ("65".equals(modelId)) {
			try {
				DataObject dataObject = DataAccess.constructDataObject();
				
				util = EMCUnityUtil.getInstance(deviceProps, dataObject, true);
				
				long clusterId = util.getCluster();		
				// An id of -1 skips all sections, but the DataObject is still stored and sent
				// below and the result stays false.
				if (clusterId != -1) {
					try {
						util.getPort();
						out.info("Port modelled");
					} catch (Exception e) {
						out.throwing(e);
						out.info("Port not modelled");
					}
					try {
						util.getDisk();
						out.info("DISK modelled");
					} catch (Exception e) {
						out.throwing(e);
						out.info("DISK not modelled");
					}
					try {
						util.getLun();
						out.info("Lun modelled");
					} catch (Exception e) {
						out.throwing(e);
						out.info("Lun not modelled");
					}
					try {
						util.getHost();
						out.info("Host modelled");
					} catch (Exception e) {
						out.throwing(e);
						out.info("Host not modelled");
					}
					try {
						util.getStoragePool();
						out.info("StoragePool modelled");
					} catch (Exception e) {
						out.throwing(e);
						out.info("StoragePool not modelled");
					}
					
					// Not caught locally: if the connection test throws, the outer catch sets the
					// result to false and appends the exception to errMsg.
					util.testConnection();
					String moName = MODBUtil.getInstance().getMONameForId(clusterId);
					// On success errMsg is overwritten with the cluster's moName, so
					// getErrorMessage returns that entry instead of an error.
					errMsg = "moName="+moName+",";
					isDeviceModelled = true;
				}
				else {
					out.info("Cluster is not modelled so skipping the modelling process");
				}
				DataAccess.add(util.dataObject);
				MonitorNotifier.sendData(util.dataObject, 318, 0, 2);
				// Each collected name is set managed only when modelling succeeded and unmanaged
				// otherwise. A failure for one name is ignored, so the loop still reaches the
				// rest.
				for (String monames : util.moNameList) {
					try {
						topoApi.setManaged(monames, isDeviceModelled);
					} catch (Exception e) {
						//Nothing to Handle
					}
				}
			} catch (Exception e) {
				errMsg += e.toString() + "\n";
				out.throwing(e);
				isDeviceModelled = false;
			}
		} else {
			try {
	
				StorageApi storageApi = new EMCUnityApi(deviceProps);
				storageApi.modelRaid();
				isDeviceModelled = true;
	
			} catch (Exception e) {
				errMsg += "Problem while Modelling EMC Unity";
				out.throwing(e);
			}
		}
		out.info(" Modelling completed ");
		return isDeviceModelled;
	}

	/**
	 * getErrorMessage() method is used to show the error while modelling device
	 */
	@Override
	public String getErrorMessage() {
		return errMsg;
	}
}
