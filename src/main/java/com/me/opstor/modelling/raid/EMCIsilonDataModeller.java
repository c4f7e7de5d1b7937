/*
 * Models a clustered storage device into one DataObject and then persists it. modelData loads the
 * device metadata for the modelId and hands it, with the properties and TopoAPI, to
 * EMCIsilonModellerDAOUtil. It then calls that util's model methods in a fixed order, and each one
 * fills the same DataObject. Cluster information is required: if it throws, nothing is stored and
 * the result is false. Each later section has its own try block, so a failing section is logged
 * and skipped while the rest are still modelled, added through DataAccess and sent via
 * MonitorNotifier.
 */
package com.me.opstor.modelling.raid;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.MonitorNotifier;
import com.me.opstor.common.SANLogger;
import com.me.opstor.common.metadata.device.Model;
import com.me.opstor.license.SANLicenseException;
import com.me.opstor.modelling.SANDeviceModeller;
import com.me.opstor.utils.EMCIsilonModellerDAOUtil;
import com.me.opstor.utils.MetaDataXMLUtil;

import java.util.Properties;

public class EMCIsilonDataModeller implements SANDeviceModeller {
	private static SANLogger out = new SANLogger(EMCIsilonDataModeller.class.getName());
	/**
	 * Null until a failure occurs; it is then set to the exception message, which may itself be
	 * null.
	 */
	private String errorMsg = null;
	/**
	 * Static, so metadata loaded by one call is shared by all instances and is reused by a later
	 * call whose properties carry no modelId.
	 */
	private static Model deviceMetadata;

	@Override
	public boolean modelData(Properties deviceProps, TopoAPI topoApi) {
		boolean isModelled = false;
		try {
			String modelId = deviceProps.getProperty("modelId");
			if (deviceProps != null && modelId != null) {
				deviceMetadata = MetaDataXMLUtil.loadDeviceMetadata(modelId);
			}
			DataObject dataObject = DataAccess.constructDataObject();
			EMCIsilonModellerDAOUtil emcIsilonDao = new EMCIsilonModellerDAOUtil(deviceProps, topoApi, deviceMetadata);
			// Unlike the sections below, this call has no local catch: an exception here goes
			// straight to the outer catch, so nothing is added or sent.
			emcIsilonDao.modelClusterInfo(dataObject);
			try {
				emcIsilonDao.modelClusterSnapshotInfo(dataObject);
			} catch (Exception e) {
				out.warning("[EMCIsilonDataModeller.modelData] Error while modelling Cluster Snapshot info.. Error : " + e.getMessage());
				out.throwing(e);
			}
			try {
				emcIsilonDao.modelNodeInfo(dataObject);
			} catch (Exception e) {
				out.warning("[EMCIsilonDataModeller.modelData] Error while modelling Node info.. Error : " + e.getMessage());
				out.throwing(e);
			}
			try {
				emcIsilonDao.modelSMBShares(dataObject);
			} catch (Exception e) {
				out.warning("[EMCIsilonDataModeller.modelData] Error while modelling SMB Shares info.. Error : " + e.getMessage());
				out.throwing(e);
			}
			try {
				emcIsilonDao.modelNFSExports(dataObject);
			} catch (Exception e) {
				out.warning("[EMCIsilonDataModeller.modelData] Error while modelling NFS Exports info.. Error : " + e.getMessage());
				out.throwing(e);
			}
			try {
				emcIsilonDao.modelNetworkRules(dataObject);
			} catch (Exception e) {
				out.warning("[EMCIsilonDataModeller.modelData] Error while modelling Network rules info.. Error : " + e.getMessage());
				out.throwing(e);
			}
			try {
				emcIsilonDao.modelNetworkPools(dataObject);
			} catch (Exception e) {
				out.warning("[EMCIsilonDataModeller.modelData] Error while modelling Network pools info.. Error : " + e.getMessage());
				out.throwing(e);
			}
			try {
				emcIsilonDao.modelNetowrkInterfaces(dataObject);
			} catch (Exception e) {
				out.warning("[EMCIsilonDataModeller.modelData] Error while modelling Network interfaces info.. Error : " + e.getMessage());
				out.throwing(e);
			}
			try {
				emcIsilonDao.modelDiskInfo(dataObject);
			} catch (Exception e) {
				out.warning("[EMCIsilonDataModeller.modelData] Error while modelling Disk info.. Error : " + e.getMessage());
				out.throwing(e);
			}
			try {
				emcIsilonDao.modelChassisInfo(dataObject);
			} catch (Exception e) {
				out.warning("[EMCIsilonDataModeller.modelData] Error while modelling Chassis info.. Error : " + e.getMessage());
				out.throwing(e);
			}
			// Runs only after every section has been attempted, so the stored object holds
			// whichever parts succeeded.
			DataAccess.add(dataObject);
			MonitorNotifier.sendData(dataObject, 318, 0, 2);
			isModelled = true;
		} catch (SANLicenseException e) {
			isModelled = false;
			errorMsg = e.getMessage();
			out.warning("[ EMCIsilonDataModeller - modelData ] License Exception while modelling the device. Message = " + e.getMessage());
			out.throwing(e);
		} catch (Exception e) {
			isModelled = false;
			errorMsg = e.getMessage();
			out.warning("[ EMCIsilonDataModeller - modelData ] Exception while modelling the device. Message = " + e.getMessage());
			out.throwing(e);
		}
		return isModelled;
	}

	@Override
	public String getErrorMessage() {
		return errorMsg;
	}
}
